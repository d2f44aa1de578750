/*
 * Click handler on TagInputPopup's background layout that hides the soft keyboard. It passes the
 * clicked view's window token to the input method service and skips the call when that service is
 * null.
 */
package com.jaldaren.feibao.shopping.popup;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardClickListener implements View.OnClickListener {

	final TagInputPopup owner;
	
	HideKeyboardClickListener(TagInputPopup activity) {
		this.owner = activity;
	}
	
	@Override
	public void onClick(View view) {
		InputMethodManager imm = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}
