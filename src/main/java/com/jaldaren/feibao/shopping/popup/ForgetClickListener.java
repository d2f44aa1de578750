/*
 * Click handler for the underlined forget-password text in ShopPasswordPopup. It only shows the
 * forget_pwd string resource as a short toast and starts nothing else.
 */
package com.jaldaren.feibao.shopping.popup;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;

class ForgetClickListener implements View.OnClickListener {

	final ShopPasswordPopup owner;
	
	ForgetClickListener(ShopPasswordPopup owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		Toast.makeText(owner.activity, R.string.forget_pwd, Toast.LENGTH_SHORT).show();
	}

}
