/*
 * Handles the reply to MessageListActivity's message request for pull-to-refresh (loadMode 0) and
 * load-more (loadMode 1). A reply hides the progress bar and passes status-1 data to showMessages;
 * other statuses show a toast. It then sets the function bar and load-more from the adapter's item
 * count and ends the gesture that matches the mode. An error ends the gesture and asks the user to
 * check the network.
 */
package com.jaldaren.feibao.mactivity;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.MessageBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

import java.util.Date;

/**
 * 消息列表回调
 *
 */
class MessageListCallback extends HttpRequestCallBack<MessageBean> {
	final MessageListActivity activity;
	/**
	 * Picks which pull gesture is stopped and is passed on to showMessages. A value other than 0
	 * or 1 stops no gesture.
	 */
	private final int loadMode;

	MessageListCallback(MessageListActivity context, Parser parser, Class mClass, int loadMode) {
		super(parser, mClass);
		this.activity = context;
		this.loadMode = loadMode;
	}

	@Override
	protected void handleResult(HttpResponseInfo<MessageBean> responseInfo) {
		LogUtils.i("TAG", responseInfo.getStringResult());
		activity.progressBar.setVisibility(View.GONE);
		MessageBean messageBean = responseInfo.result;

		int status = messageBean.getStatus();
		if (status == 1) {
			activity.showMessages(messageBean.getInfo(), loadMode);
		} else if (status == 0) {
			Toast.makeText(activity, R.string.toast_nodata, Toast.LENGTH_SHORT).show();
		} else if (status == -1) {
			Toast.makeText(activity, "查询失败了", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "查询失败了", Toast.LENGTH_SHORT).show();
		}

		// Runs after showMessages, so the count includes the new data. A missing or empty adapter
		// hides the function controls and turns off load-more, since there is nothing to act on or
		// page past.
		if (activity.adapter != null && activity.adapter.getCount() > 0) {
			activity.functionText.setVisibility(View.VISIBLE);
			activity.functionLayout.setVisibility(View.VISIBLE);
			activity.listView.setPullLoadEnable(true);
		} else {
			activity.functionText.setVisibility(View.INVISIBLE);
			activity.functionLayout.setVisibility(View.INVISIBLE);
			activity.listView.setPullLoadEnable(false);
		}

		switch (loadMode) {
		case 0: // refresh
			// Cuts the time to whole seconds before formatting; for example, 12345 ms becomes 12
			// s, which is formatted as 12000 ms.
			long refreshTime = System.currentTimeMillis() / 1000;
			activity.listView.stopRefresh();
			activity.listView.setRefreshTime(activity.dateFormat.format(new Date(refreshTime * 1000)));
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
		LogUtils.e("TAG", "handleError() msg:" + msg, e);
		activity.progressBar.setVisibility(View.GONE);
		switch (loadMode) {
		case 0: // refresh
			long refreshTime = System.currentTimeMillis() / 1000;
			activity.listView.stopRefresh();
			activity.listView.setRefreshTime(activity.dateFormat.format(new Date(refreshTime * 1000)));
			break;
		case 1: // load more
			activity.listView.stopLoadMore();
			break;
		default:
			break;
		}

		Toast.makeText(activity, "检查一下您的网络呗", Toast.LENGTH_SHORT).show();
	}
}
