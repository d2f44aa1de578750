/*
 * Processes the reply to MyPosterActivity's poster-list request in refresh mode (loadMode 0) or
 * load-more mode (1). Status 1 hides the empty view and passes the posters to showPosters. Status
 * 0 turns off load-more; on a refresh it also clears the list and shows the empty view. Status -1
 * shows a failure toast. Both replies and errors hide the loading view and stop the pull gesture
 * for the mode.
 */
package com.jaldaren.feibao.mactivity;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.MyPosterBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

import java.util.Date;

/**
 * 我的海报列表响应回调
 *
 */
class MyPosterListCallback extends HttpRequestCallBack<MyPosterBean> {
	final MyPosterActivity activity;
	private final int loadMode;

	MyPosterListCallback(MyPosterActivity context, Parser parser, Class mClass, int loadMode) {
		super(parser, mClass);
		this.activity = context;
		this.loadMode = loadMode;
	}

	@Override
	protected void handleResult(HttpResponseInfo<MyPosterBean> responseInfo) {
		MyPosterBean myPosterBean = responseInfo.result;
		int status = myPosterBean.getStatus();
		activity.loadingView.setVisibility(View.GONE);

		if (status == 1) {
			activity.emptyLayout.setVisibility(View.GONE);
			activity.showPosters(loadMode, myPosterBean.getInfo());
		} else if (status == 0) {
			Toast.makeText(activity, R.string.toast_nodata, Toast.LENGTH_SHORT).show();
			// Only a refresh clears the posters already shown; an empty load-more page keeps them.
			if (loadMode == 0) {
				activity.emptyLayout.setVisibility(View.VISIBLE);
				// Guards against a poster list that was never created before the adapter is
				// notified.
				if (activity.posters != null) {
					activity.posters.clear();
					activity.posterAdapter.notifyDataSetChanged();
				}
			}
			activity.listView.setPullLoadEnable(false);
		} else if (status == -1) {
			Toast.makeText(activity, "查询失败", Toast.LENGTH_SHORT).show();
		}

		switch (loadMode) {
		case 0: // refresh
			activity.listView.stopRefresh();
			// The refresh time is stamped only when a reply arrives; handleError keeps the
			// previous time.
			activity.listView.setRefreshTime(activity.dateFormat.format(new Date()));
			break;
		case 1: // load more
			activity.listView.stopLoadMore();
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleError(HttpException e, String msg) {
		switch (loadMode) {
		case 0: // refresh
			activity.listView.stopRefresh();
			break;
		case 1: // load more
			activity.listView.stopLoadMore();
			break;
		default:
			break;
		}

		activity.loadingView.setVisibility(View.GONE);
		Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
		LogUtils.e("TAG", "handleError() msg:" + msg, e);
	}
}
