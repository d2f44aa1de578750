/*
 * Handles the server reply for one page of bill records in PosterExchangeRemActivity's
 * pull-to-refresh list. A refresh clears the adapter first, and new items are then appended. The
 * last item's id is stored in the activity's lastId. Pull-to-load stays on only while full pages
 * of 20 come back. The empty view is then set by the adapter's count, and the spinner matching
 * loadType is stopped; a network error stops that spinner and shows a toast.
 */
package com.jaldaren.feibao.mactivity;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.bean.BillListItemBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class BillListCallback extends HttpRequestCallBack<BillListItemBean> {
	// 0: refresh, otherwise: load next page
	private final int loadType;
	final PosterExchangeRemActivity activity;
	BillListCallback(PosterExchangeRemActivity activity, Parser parser, Class clazz, int loadType){
		super(parser,clazz);
		this.activity = activity;
		this.loadType = loadType;
	}
	@Override
	protected void handleResult(HttpResponseInfo<BillListItemBean> response) {
		BillListItemBean bean = response.result;
		int status = bean.getStatus();
		if (status == 1) {
			if (loadType == 0) {
				activity.recordAdapter.clear();
			}
			if (bean.getInfo() != null && !bean.getInfo().isEmpty()) {
				// Taken from the final element, so lastId always tracks the newest item appended
				// to the adapter.
				activity.lastId = bean.getInfo().get(bean.getInfo().size() - 1).getId();
				activity.recordAdapter.addData(bean.getInfo());
			}
			// A short page, e.g. 12 items, or a null list is treated as the last page, so
			// pull-to-load is turned off; exactly 20 leaves it on.
			if (bean.getInfo() == null || 
					bean.getInfo().size() < 20) {
				activity.recordList.setPullLoadEnable(false);
			
			} else {
				activity.recordList.setPullLoadEnable(true);
			}
		} else if (status == 0) {
			activity.recordList.setPullLoadEnable(false);
		}
		// Checked after both branches, so a refresh that clears the adapter and returns nothing
		// still shows the empty view.
		if (activity.recordAdapter.getCount() > 0) {
			activity.emptyView.setVisibility(View.GONE);
		} else {
			activity.emptyView.setVisibility(View.VISIBLE);
		}

		// Only the spinner matching loadType is stopped; stopping the wrong one would leave the
		// list stuck in its loading state.
		if (loadType == 0) {
			activity.recordList.stopRefresh();
		} else {
			activity.recordList.stopLoadMore();
		}
		
	}

	@Override
	protected void handleError(HttpException error, String msg) {
		if (loadType == 0) {
			activity.recordList.stopRefresh();
		} else {
			activity.recordList.stopLoadMore();
		}
		LogUtils.e("TAG", "handleError() msg:" + msg, error);
		Toast.makeText(activity, "请检查您的网络", Toast.LENGTH_SHORT).show();	
	}
	

}
