/*
 * Finishes ModifyStoreActivity once the shop password popup that ModifyShopCallBack opens reports
 * an import.
 */
package com.jaldaren.feibao.shopping.activity;

import com.jaldaren.feibao.shopping.popup.ShopPasswordPopup;

class LoadingFinishListener implements ShopPasswordPopup.ImportListener {
	final ModifyShopCallBack parent;
	LoadingFinishListener(ModifyShopCallBack a){
		parent = a;
	}
	@Override
	public void onImported() {
		parent.activity.finish();
	}
}
