/*
 * Called when ShopPasswordPopup reports an import. It reloads the shop matching the activity's
 * shopId from the local database into MyShopActivity.shop, then redraws it with showShop().
 */
package com.jaldaren.feibao.shopping.activity;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.Shop;
import com.jaldaren.feibao.shopping.popup.ShopPasswordPopup;
import com.lidroid.xutils.db.sqlite.Selector;

class ShopLoadListener implements ShopPasswordPopup.ImportListener {

    final ShopSettingCallback callback;

    ShopLoadListener(ShopSettingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onImported() {
        try {
            // A failing query is printed and leaves shop unchanged; showShop() runs in either
            // case.
            callback.activity.shop = SystemApplication.getInstance().dbUtils.findFirst(Selector.from(Shop.class).where("storeid", "=", callback.activity.shopId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.activity.showShop();
    }

}
