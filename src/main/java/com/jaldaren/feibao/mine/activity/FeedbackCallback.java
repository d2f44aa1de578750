/*
 * Turns the reply to a feedback submission into a toast for FeedbackActivity and hides its spinner
 * in every case. Status 1 shows success and finishes the activity, and -999 reports a signature
 * error. Any other status reports failure without closing, so the user can submit again. Network
 * errors are logged and show a generic toast.
 */
package com.jaldaren.feibao.mine.activity;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

/**
 * 客户反馈回调
 *
 */
class FeedbackCallback extends HttpRequestCallBack<BaseBean> {

	final FeedbackActivity activity;

	@SuppressWarnings("rawtypes")
	FeedbackCallback(FeedbackActivity activity, Parser parser, Class cls) {
		super(parser, cls);
		this.activity = activity;
	}

	@Override
	protected void handleResult(HttpResponseInfo<BaseBean> responseInfo) {
		activity.loadingProgress.setVisibility(View.GONE);
		BaseBean bean = responseInfo.result;
		if (bean.getStatus() == 1) {
			Toast.makeText(activity, "反馈成功了呢", Toast.LENGTH_SHORT).show();
			// Only success closes the page; on every other outcome the typed text stays in place.
			activity.finish();
		} else if (bean.getStatus() == -999) {
			Toast.makeText(activity, "签名错误", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "反馈失败了哦", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void handleError(HttpException error, String msg) {
		LogUtils.e("TAG", "handleError() msg:" + msg, error);
		Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
		activity.loadingProgress.setVisibility(View.GONE);
	}
}
