/*
 * Opens the detail of a recommended store on tap. It takes the ImportShopInfoBean at the tapped
 * position from recommendAdapter and passes it to openStoreDetail().
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jaldaren.feibao.shopping.bean.ImportShopInfoBean;

class StoreItemClickListener2 implements AdapterView.OnItemClickListener {
    final AllStoreActivity activity;

    StoreItemClickListener2(AllStoreActivity allStoreActivity) {
        activity = allStoreActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImportShopInfoBean bean = activity.recommendAdapter.getItem(position);
        activity.openStoreDetail(bean);
    }
}
