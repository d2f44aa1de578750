/*
 * Reacts when the pattern view reports input. Only a complete pattern opens a progress dialog on
 * the owner and starts importShop, and ImportCallback later dismisses that dialog.
 */
package com.jaldaren.feibao.shopping.popup;

import android.app.ProgressDialog;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.mview.LocusPassWordView;

class PasswordCompleteListener implements LocusPassWordView.PasswordInputListener {

	final ShopPasswordPopup owner;
	
	PasswordCompleteListener(ShopPasswordPopup owner) {
		this.owner = owner;
	}
	
	@Override
	public void onComplete(String password, boolean complete) {
		if (complete) {
			owner.progressDialog = ProgressDialog.show(owner.activity, owner.activity.getResources().getString(R.string.dialog_prompt), "店铺导入中，请稍后...");
			owner.importShop(password);
		}
	}

}
