/*
 * Item click listener that opens the tapped store's detail through
 * AllStoreActivity.openStoreDetail.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jaldaren.feibao.shopping.bean.ImportShopInfoBean;

class StoreItemClickListener implements AdapterView.OnItemClickListener {
	final AllStoreActivity activity;

	StoreItemClickListener(AllStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The first two list positions are not stores, so position 2 maps to adapter item 0 and
		// positions 0 and 1 are ignored.
		if (position - 2 >= 0) {
			ImportShopInfoBean shopInfo = activity.storeAdapter.getItem(position - 2);
			activity.openStoreDetail(shopInfo);
		}
	}
}
