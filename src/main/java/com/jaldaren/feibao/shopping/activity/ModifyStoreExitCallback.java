/*
 * Password-popup listener that ModifyStoreCallback creates on status -999; after an import it
 * finishes the ModifyStoreActivity that the callback holds.
 */
package com.jaldaren.feibao.shopping.activity;

import com.jaldaren.feibao.shopping.popup.ShopPasswordPopup;

class ModifyStoreExitCallback implements ShopPasswordPopup.ImportListener {
	final ModifyStoreCallback modifyCallback;

	ModifyStoreExitCallback(ModifyStoreCallback modifyCallback) {
		this.modifyCallback = modifyCallback;
	}

	@Override
	public void onImported() {
		modifyCallback.activity.finish();
	}
}
