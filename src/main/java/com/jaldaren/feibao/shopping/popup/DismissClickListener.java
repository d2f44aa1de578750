/*
 * Click handler that closes the owning ShopPasswordPopup's window; bindListeners attaches it to
 * the cancel button.
 */
package com.jaldaren.feibao.shopping.popup;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final ShopPasswordPopup owner;
	
	DismissClickListener(ShopPasswordPopup owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		owner.window.dismiss();
		
	}

}
