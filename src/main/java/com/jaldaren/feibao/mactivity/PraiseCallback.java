/*
 * Handles the reply to praising a discovery post in DiscoverCommentActivity. On status 1 the post
 * is marked praised, its praise count goes up by one and is shown with the selected icon. The new
 * count is then pushed to the discovery and collection fragments, and to DiscoverMyselfActivity
 * for the user's own post. Statuses -1 and -621 only show a toast, -10 switches to the deleted
 * view, and a network error shows a toast.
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

class PraiseCallback extends HttpRequestCallBack<BaseBean> {
	final DiscoverCommentActivity activity;
	PraiseCallback(DiscoverCommentActivity activity, Parser parser, Class clazz){
		super(parser,clazz);
		this.activity = activity;
	}
	@Override
	protected void handleResult(HttpResponseInfo<BaseBean> response) {
		int status = response.result.getStatus();
		if (status == 1) {
			Toast.makeText(activity.context, "赞成功", Toast.LENGTH_SHORT).show();
			activity.dingImage.setImageResource(R.drawable.discover_ding_s);
			activity.detailData.setIsPraise("1");
			// The count is held as a string, so it is parsed, incremented and turned back into
			// text, e.g. "7" becomes "8".
			activity.detailData.setPraiseTimes((Integer.parseInt(activity.detailData.getPraiseTimes()) + 1) + "");
			activity.dingCountView.setText(activity.detailData.getPraiseTimes());
			DiscoverFragment.newInstance(null).updatePraise(activity.detailData.getId(), activity.detailData.getPraiseTimes());
			DiscoveryCollectionFragment.getInstance(null).updatePraise(activity.detailData.getId(), activity.detailData.getPraiseTimes());
			if(activity.isMyself){
				// DiscoverMyselfActivity takes the count as an int, so the updated string is
				// parsed again here.
				DiscoverMyselfActivity.instance.updatePraise(activity.detailData.getId(), Integer.parseInt(activity.detailData.getPraiseTimes()));
			}
		} else if (status == -1) {
			Toast.makeText(activity.context, "赞失败", Toast.LENGTH_SHORT).show();
		} else if (status == -10) {
			activity.deletedView.setVisibility(View.VISIBLE);
			activity.commentList.setVisibility(View.GONE);
			activity.detailHeaderView.setVisibility(View.GONE);
			activity.bottomLayout.setVisibility(View.GONE);
		} else if (status == -621) {
			Toast.makeText(activity.context, "已赞过", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void handleError(HttpException error, String msg) {
		Toast.makeText(activity.context, R.string.network_error, Toast.LENGTH_SHORT).show();
	}
}
