/*
 * Handles the HTTP reply for the activity's list of the user's own discoveries. A loadType of "0"
 * marks a refresh and anything else a load-more. Status 1 hands the server info to onListLoaded.
 * On a refresh, any other status, or a network error, clears the server and display entities and
 * calls mergeLocalCache with the status, or with -100 on error. A refresh also stamps the refresh
 * time, and every path ends the list view's refresh or load-more indicator.
 */
package com.jaldaren.feibao.mactivity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.DiscoverMyselfBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

import java.util.Date;

class DiscoverMyselfCallBack extends
		HttpRequestCallBack<DiscoverMyselfBean> {

	final DiscoverMyselfActivity activity;
	private final Context context;
	private final String loadType;

	DiscoverMyselfCallBack(DiscoverMyselfActivity activity, Parser parser,
			 Class tclass, Context context,
			String loadType) {
		super(parser, tclass);
		this.activity = activity;
		this.context = context;
		this.loadType = loadType;
	}

	@Override
	protected void handleResult(HttpResponseInfo<DiscoverMyselfBean> info) {
		DiscoverMyselfBean bean = info.result;

		activity.loadingProgress.setVisibility(View.GONE);

		int status = bean.getStatus();
		if (status == 1) {
			activity.onListLoaded(context, bean.getInfo(), loadType);
		} else if (status == 0) {
			// On status 0, pull-to-load-more is turned off for both refreshes and load-mores,
			// before loadType is checked.
			activity.listView.setPullLoadEnable(false);
			if (loadType.equals("0")) {
				// The lists are cleared only when serverEntities exists, but mergeLocalCache runs
				// either way with the raw status code.
				if (activity.serverEntities != null) {
					activity.serverEntities.clear();
					activity.displayEntities.clear();
					activity.adapter.setData(activity.displayEntities);
				}
				activity.mergeLocalCache(status);
			} else {
				Toast.makeText(activity, R.string.toast_nodata, Toast.LENGTH_SHORT)
						.show();
			}
		} else if (status == -1) {
			if (loadType.equals("0")) {
				if (activity.serverEntities != null) {
					activity.serverEntities.clear();
					activity.displayEntities.clear();
					activity.adapter.setData(activity.displayEntities);
				}
				activity.mergeLocalCache(status);
			} else {
				Toast.makeText(activity, "查询失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (loadType.equals("0")) {
				if (activity.serverEntities != null) {
					activity.serverEntities.clear();
					activity.displayEntities.clear();
					activity.adapter.setData(activity.displayEntities);
				}
				activity.mergeLocalCache(status);
			} else {
				Toast.makeText(activity, "查询失败", Toast.LENGTH_SHORT).show();
			}

		}

		if (loadType.equals("0")) {
			// The timestamp is kept in whole seconds and multiplied back to milliseconds for
			// display, so the sub-second part is lost. For example, 5999 ms becomes 5 s and is
			// shown as 5000 ms.
			activity.timestamp = System.currentTimeMillis() / 1000l;
			activity.listView.setRefreshTime(activity.dateFormat
					.format(new Date(activity.timestamp * 1000l)));
			activity.listView.stopRefresh();
		} else {
			activity.listView.stopLoadMore();
		}
	}

	@Override
	protected void handleError(HttpException exception, String msg) {
		LogUtils.e("TAG", "handleError() msg:" + msg, exception);
		// Both the refresh and load-more indicators are stopped, whichever one started the
		// request.
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
		activity.loadingProgress.setVisibility(View.GONE);
		Toast.makeText(activity, R.string.network_error,
				Toast.LENGTH_SHORT).show();
		if (loadType.equals("0")) {
			if (activity.serverEntities != null) {
				activity.serverEntities.clear();
				activity.displayEntities.clear();
				activity.adapter.setData(activity.displayEntities);
			}
			// -100 is passed in place of a server status, so mergeLocalCache can tell a network
			// error apart from the codes handleResult forwards.
			activity.mergeLocalCache(-100);
		}
	}
}
