/*
 * Fills StoreDetailActivity's product list from the store products reply. Every outcome, errors
 * included, ends the list's refresh and hides the loading spinner. Status 1 clears the current
 * adapter and hands the reply to showStoreProducts.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.shopping.adapter.StoreProAdapter;
import com.jaldaren.feibao.shopping.bean.ShopGoodsBean;
import com.jaldaren.feibao.shopping.bean.StoreProBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

class StoreProductsCallback extends HttpRequestCallBack<StoreProBean> {
	final StoreDetailActivity activity;

	StoreProductsCallback(StoreDetailActivity storedetailactivity, Parser parser,
			Class class1) {
		super(parser, class1);
		activity = storedetailactivity;
	}

	@Override
	protected void handleError(HttpException httpexception, String s) {
		LogUtils.e("TAG", (new StringBuilder("handleError() msg:")).append(s)
				.toString(), httpexception);
		Toast.makeText(activity, "\u68c0\u67e5\u4e00\u4e0b\u60a8\u7684\u7f51\u7edc\u5457",
				Toast.LENGTH_SHORT).show();
		activity.listView.stopRefresh();
		activity.loadingProgress.setVisibility(View.GONE);
	}

	@Override
	protected void handleResult(HttpResponseInfo<StoreProBean> httpresponseinfo) {
		StoreProBean storeprobean = httpresponseinfo.result;
		int i = storeprobean.getStatus();
		if (i == 1) {
			activity.adapter.clearData();
			activity.showStoreProducts(storeprobean);
		} else if (i == 0) {
			Toast.makeText(activity, R.string.toast_nodata, Toast.LENGTH_SHORT)
					.show();
			List<ShopGoodsBean> list = new ArrayList<>();
			list.add(new ShopGoodsBean());
			activity.adapter.clearData();
			activity.adapter = new StoreProAdapter(activity);
			activity.listView.setAdapter(activity.adapter);
			activity.adapter.addData(list);
			activity.adapter.setFirst(false);
			activity.adapter.setEmpty(true, activity.headerView.getHeight()
					+ activity.topLayout.getHeight());
		} else if (i == -1) {
			Toast.makeText(activity, "\u67e5\u8be2\u5931\u8d25",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "\u67e5\u8be2\u5931\u8d25",
					Toast.LENGTH_SHORT).show();
		}
		activity.listView.stopRefresh();
		activity.loadingProgress.setVisibility(View.GONE);
	}
}
