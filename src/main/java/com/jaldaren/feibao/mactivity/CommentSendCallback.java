/*
 * Handles the server reply to sending a comment from CommentAtivity, reading and writing that
 * activity's fields directly. Every outcome first hides the activity's loading progress. Failures
 * make functionLayout clickable again so the user can send again. Success and status -10 close the
 * screen.
 */
package com.jaldaren.feibao.mactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BaseBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class CommentSendCallback extends HttpRequestCallBack<BaseBean> {

	final CommentAtivity activity;

	CommentSendCallback(CommentAtivity activity, Parser parser, Class cls) {
		super(parser, cls);
		this.activity = activity;
	}

	@Override
	protected void handleResult(HttpResponseInfo<BaseBean> responseInfo) {
		BaseBean result = responseInfo.result;
		activity.loadingProgress.setVisibility(View.GONE);
		// Status 1 is success and -10 closes the screen with a long notice. Status -1 and any
		// status not listed get the same failure handling. The -10 case still hands RESULT_OK back
		// to the caller.
		switch (result.getStatus()) {
		case 1:
			Toast.makeText(activity.context, "发送成功", Toast.LENGTH_SHORT).show();
			// isOut picks the exit path: open DiscoverCommentActivity for dataId and then finish,
			// or return RESULT_OK to the screen that started this one.
			if (activity.isOut) {
				Intent intent = null;
				intent = new Intent(activity, DiscoverCommentActivity.class);
				intent.putExtra("data", activity.dataId);
				intent.putExtra("ping", true);
				intent.putExtra("ismyslef", activity.isMyself);
				intent.putExtra("animition", false);
				activity.startActivity(intent);
				activity.finish();
			} else {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
			break;
		case -1:
			activity.functionLayout.setClickable(true);
			Toast.makeText(activity.context, "发送失败", Toast.LENGTH_SHORT).show();
			break;
		case -10:
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			// The application context is used because the activity was finished on the line above.
			Toast.makeText(
					SystemApplication.getInstance().context,
					"原文已石沉大海，请刷新", Toast.LENGTH_LONG).show();
			break;
		default:
			activity.functionLayout.setClickable(true);
			Toast.makeText(activity.context, "发送失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void handleError(HttpException error, String msg) {
		activity.loadingProgress.setVisibility(View.GONE);
		LogUtils.e("TAG", "handleError() msg:" + msg, error);
		activity.functionLayout.setClickable(true);
		Toast.makeText(activity.context, R.string.network_error, Toast.LENGTH_SHORT)
				.show();
	}

}
