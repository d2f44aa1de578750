/*
 * Password-popup listener that finishes the activity held by its ChangePasswordCallBack once the
 * popup reports a successful import.
 */
package com.jaldaren.feibao.shopping.activity;

import com.jaldaren.feibao.shopping.popup.ShopPasswordPopup;

class ExitCallback implements ShopPasswordPopup.ImportListener {
	final ChangePasswordCallBack host;

	ExitCallback(ChangePasswordCallBack host) {
		this.host = host;
	}

	@Override
	public void onImported() {
		host.activity.finish();
	}
}
