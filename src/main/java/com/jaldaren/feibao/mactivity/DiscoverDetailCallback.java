/*
 * Handles the reply carrying a discovery post's details for DiscoverCommentActivity. Statuses 1
 * and 0 both pass the bean to activity.handleDetail and show the detail header. Status -10
 * replaces the screen with the deleted view, and any other status shows a failure toast. The
 * progress bar is hidden first in every case. The shared timestamp is then updated and the
 * commentList spinner matching loadType is stopped, just as DiscoverCommentsCallback does.
 */
package com.jaldaren.feibao.mactivity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.DiscoverDetailBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

import java.util.Date;

class DiscoverDetailCallback extends HttpRequestCallBack<DiscoverDetailBean> {
	// 0: refresh, 1: load next page
	private final int loadType;
	
	final DiscoverCommentActivity activity;
	private final Context context;
	DiscoverDetailCallback(DiscoverCommentActivity activity, Parser parser, Class clazz, Context context, int loadType){
		super(parser,clazz);
		this.activity = activity;
		this.context = context;
		this.loadType = loadType;
	}
	
	@Override
	protected void handleResult(HttpResponseInfo<DiscoverDetailBean> response) {
		DiscoverDetailBean bean = response.result;
		activity.progressBar.setVisibility(View.GONE);
		int status = bean.getStatus();
		if (status == 1) {
			activity.handleDetail(context, bean);
			activity.detailHeaderView.setVisibility(View.VISIBLE);
		} else if (status == 0) {
			activity.handleDetail(context, bean);
			activity.detailHeaderView.setVisibility(View.VISIBLE);
		} else if (status == -10) {
			// Hiding the list, header and bottom bar leaves only the deleted view on screen.
			activity.deletedView.setVisibility(View.VISIBLE);
			activity.commentList.setVisibility(View.GONE);
			activity.detailHeaderView.setVisibility(View.GONE);
			activity.bottomLayout.setVisibility(View.GONE);
		} else  {
			Toast.makeText(activity.context, "查询失败", Toast.LENGTH_SHORT).show();
		} 
		activity.timestamp = System.currentTimeMillis() / 1000;
		switch (loadType) {
		case 0:
			activity.commentList.stopRefresh();
			activity.commentList.setRefreshTime(activity.dateFormat.format(new Date(activity.timestamp * 1000L)));
			break;
		case 1:
			activity.commentList.stopLoadMore();
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleError(HttpException error, String msg) {
		// Hidden before anything else, so a failed request does not leave the progress bar
		// visible.
		activity.progressBar.setVisibility(View.GONE);
		switch (loadType) {
		case 0:
			activity.commentList.stopRefresh();
			activity.commentList.setRefreshTime(activity.dateFormat.format(new Date(activity.timestamp * 1000L)));
			break;
		case 1:
			activity.commentList.stopLoadMore();
			break;
		default:
			break;
		}
		LogUtils.e("TAG", "handleError() msg:" + msg, error);
		Toast.makeText(activity.context, R.string.network_error, Toast.LENGTH_SHORT).show();
	}
}
