/*
 * After the password popup reports an import, this reloads the activity's Shop row whose storeid
 * equals shopId from the app database and then calls showShop.
 */
package com.jaldaren.feibao.shopping.activity;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.Shop;
import com.jaldaren.feibao.shopping.popup.ShopPasswordPopup;
import com.lidroid.xutils.db.sqlite.Selector;

class ShopLoadCallback implements ShopPasswordPopup.ImportListener {
	final MyShopInfoCallback owner;

	ShopLoadCallback(MyShopInfoCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onImported() {
		try {
			this.owner.activity.shop = (Shop) SystemApplication.getInstance().dbUtils
					.findFirst(Selector.from(Shop.class).where("storeid", "=", this.owner.activity.shopId));
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.owner.activity.showShop();
	}
}
