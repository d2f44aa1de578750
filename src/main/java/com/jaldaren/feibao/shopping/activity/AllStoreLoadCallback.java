/*
 * Receives the reply to a store list request for AllStoreActivity and updates its list UI.
 * loadType is fixed at construction and tells which list gesture to finish: 0 ends a refresh and
 * stamps the refresh time, 1 ends a load-more, and any other value touches neither. Both the error
 * and the result path hide the loading spinner. Both then show the empty-list layout and turn off
 * pull-to-load-more, unless storeAdapter exists and holds at least one row.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.shopping.bean.StoreBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

import java.util.Date;

class AllStoreLoadCallback extends HttpRequestCallBack<StoreBean> {
	final AllStoreActivity activity;
	/**
	 * Chooses which list gesture the switch statements below finish once the request ends.
	 */
	private final int loadType;

	AllStoreLoadCallback(AllStoreActivity allstoreactivity, Parser parser,
						 Class class1, int i) {
		super(parser, class1);
		activity = allstoreactivity;
		loadType = i;
	}

	@Override
	protected void handleError(HttpException httpexception, String s) {
		LogUtils.e("TAG",
				(new StringBuilder("handleError() msg:")).append(s).toString(),
				httpexception);
		activity.loadingProgress.setVisibility(View.GONE);
		Toast.makeText(activity, "\u68c0\u67e5\u4e00\u4e0b\u60a8\u7684\u7f51\u7edc\u5457",
				Toast.LENGTH_SHORT).show();
		switch (loadType) {
			case 0:
				// The time is cut to whole seconds before it is formatted, so the shown refresh
				// time drops the milliseconds; e.g. 1234567 ms becomes 1234 s, then 1234000 ms.
				long l = System.currentTimeMillis() / 1000L;
				activity.listView.stopRefresh();
				activity.listView.setRefreshTime(activity.dateFormat
						.format(new Date(1000L * l)));
				break;
			case 1:
				activity.listView.stopLoadMore();
				break;
		}
		if (activity.storeAdapter != null && activity.storeAdapter.getCount() > 0) {
			activity.layoutEmptyList.setVisibility(View.GONE);
			activity.listView.setPullLoadEnable(true);
		} else {
			activity.layoutEmptyList.setVisibility(View.VISIBLE);
			activity.listView.setPullLoadEnable(false);
		}
	}

	@Override
	protected void handleResult(HttpResponseInfo<StoreBean> httpresponseinfo) {
		StoreBean storebean = httpresponseinfo.result;
		activity.loadingProgress.setVisibility(View.GONE);
		// Status 1 hands the store list and loadType to showStoreList; 0 and -1 each show a toast,
		// and any other value adds no rows.
		int i = storebean.getStatus();
		if (i == 1)
			activity.showStoreList(storebean.getInfo(), loadType);
		else if (i == 0)
			Toast.makeText(activity, R.string.toast_nodata, Toast.LENGTH_SHORT)
					.show();
		else if (i == -1)
			Toast.makeText(activity, "\u67e5\u8be2\u5931\u8d25",
					Toast.LENGTH_SHORT).show();
		// This check runs after showStoreList, so the empty layout and the load-more flag reflect
		// the rows just added.
		if (activity.storeAdapter != null && activity.storeAdapter.getCount() > 0) {
			activity.layoutEmptyList.setVisibility(View.GONE);
			activity.listView.setPullLoadEnable(true);
		} else {
			activity.layoutEmptyList.setVisibility(View.VISIBLE);
			activity.listView.setPullLoadEnable(false);
		}
		// viewListTop is shown only when the adapter exists and is not empty.
		if (activity.storeAdapter != null && !activity.storeAdapter.isEmpty())
			activity.viewListTop.setVisibility(View.VISIBLE);
		else
			activity.viewListTop.setVisibility(View.GONE);
		switch (loadType) {
			case 0:
				long l = System.currentTimeMillis() / 1000L;
				activity.listView.stopRefresh();
				activity.listView.setRefreshTime(activity.dateFormat
						.format(new Date(1000L * l)));
				break;

			case 1:
				activity.listView.stopLoadMore();
				break;
		}
	}
}
