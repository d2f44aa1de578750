/*
 * Handles a page of comments for DiscoverCommentActivity's pull-to-refresh list. Status 1 updates
 * the count text and enables loading more when the post has over 15 comments; it then passes the
 * data and loadType to activity.handleComments. Status 0 disables loading more, -10 swaps the
 * screen for the deleted view, and other codes show a failure toast. The activity's timestamp is
 * then set in seconds, and the spinner for loadType is stopped; a refresh also shows that time.
 */
package com.jaldaren.feibao.mactivity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.DiscoverCommentBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

import java.util.Date;

class DiscoverCommentsCallback extends HttpRequestCallBack<DiscoverCommentBean> {
	// 0: refresh, 1: load next page
	private final int loadType;
	
	final DiscoverCommentActivity activity;
	private final Context context;
	DiscoverCommentsCallback(DiscoverCommentActivity activity, Parser parser, Class clazz, Context context, int loadType){
		super(parser,clazz);
		this.activity = activity;
		this.context = context;
		this.loadType = loadType;
	}
	
	@Override
	protected void handleResult(HttpResponseInfo<DiscoverCommentBean> response) {
		DiscoverCommentBean bean = response.result;
		// Pull-to-refresh is turned back on for every reply, whatever its status.
		activity.commentList.setPullRefreshEnable(true);
		int status = bean.getStatus();
		if (status == 1) {
			activity.commentCountView.setText("评论了" + bean.getInfo().getTotal() + "条");
			String commentNum = activity.detailData.getCommentNum();
			// The count is a string. A null value or one containing "null" skips parsing; "16"
			// enables loading more, while "15" leaves it as it was.
			if (commentNum != null && !commentNum.contains("null") && Integer.parseInt(commentNum) > 15) {
				activity.commentList.setPullLoadEnable(true);
			}
			activity.handleComments(context, bean.getInfo(), loadType);
		} else if (status == 0) {
			activity.commentList.setPullLoadEnable(false);
			Toast.makeText(activity.context, R.string.toast_nodata, Toast.LENGTH_SHORT).show();
		} else if (status == -10) {
			activity.deletedView.setVisibility(View.VISIBLE);
			activity.commentList.setVisibility(View.GONE);
			activity.detailHeaderView.setVisibility(View.GONE);
			activity.bottomLayout.setVisibility(View.GONE);
		} else  {
			Toast.makeText(activity.context, "查询失败", Toast.LENGTH_SHORT).show();
		} 
		// Kept in whole seconds and multiplied by 1000L for Date, so the shown time is precise
		// only to the second.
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
		switch (loadType) {
		case 0:
			activity.commentList.stopRefresh();
			// The timestamp is not updated on error, so the refresh time keeps the moment of the
			// last handled reply.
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
