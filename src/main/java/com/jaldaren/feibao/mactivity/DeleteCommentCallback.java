/*
 * Handles the server reply to deleting a discovery post from DiscoverCommentActivity. On status 1
 * the post's id is removed from the discovery and collection fragments, and from
 * DiscoverMyselfActivity when the post is the user's own; then the activity closes. Any other
 * status, or a network error, clears the busy flag, hides the progress bar and shows a toast.
 */
package com.jaldaren.feibao.mactivity;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.discover.DiscoverFragment;
import com.jaldaren.feibao.discover.DiscoveryCollectionFragment;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class DeleteCommentCallback extends HttpRequestCallBack<BaseBean> {
	final DiscoverCommentActivity activity;
	DeleteCommentCallback(DiscoverCommentActivity activity, Parser parser, Class clazz){
		super(parser,clazz);
		this.activity = activity;
	}
	@Override
	protected void handleResult(HttpResponseInfo<BaseBean> response) {
		int status = response.result.getStatus();
		activity.progressBar.setVisibility(View.GONE);
		if (status == 1) {
			// Every list that may show the post drops it by id before the activity finishes, so no
			// screen keeps the deleted entry.
			DiscoveryCollectionFragment.getInstance(null).removeItem(activity.detailData.getId());
			DiscoverFragment.newInstance(null).removeItem(activity.detailData.getId());
			if(activity.isMyself){
				DiscoverMyselfActivity.instance.removeItem(activity.detailData.getId());
			}
			activity.finish();
			Toast.makeText(activity.context, "删除成功！", Toast.LENGTH_LONG).show();
		} else {
			// DeleteConfirmListener set busy to true before the request; clearing it here lets the
			// user try again.
			activity.busy = false;
			activity.progressBar.setVisibility(View.GONE);
			Toast.makeText(activity.context, "删除失败！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void handleError(HttpException error, String msg) {
		LogUtils.e("TAG", "handleError() msg:" + msg, error);
		activity.busy = false;
		activity.progressBar.setVisibility(View.GONE);
		Toast.makeText(activity.context, R.string.network_error, Toast.LENGTH_SHORT).show();
	}
}
