/*
 * Routes a tap on a row of the store list to the activity: the row position picks a store from the
 * activity's popularityAdapter, and that store is opened through openStoreDetail.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jaldaren.feibao.shopping.bean.ImportShopInfoBean;

class AllStoreItemClickListener
	implements android.widget.AdapterView.OnItemClickListener {
	final AllStoreActivity activity;

	AllStoreItemClickListener(AllStoreActivity allstoreactivity) {
		super();
		activity = allstoreactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		ImportShopInfoBean importshopinfobean = activity.popularityAdapter
				.getItem(i);
		activity.openStoreDetail(importshopinfobean);
	}
}
