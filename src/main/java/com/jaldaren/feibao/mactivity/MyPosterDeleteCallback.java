/*
 * Handles the server reply to deleting one of the user's posters. Status 1 removes the poster this
 * callback was built with from MyPosterActivity's list. Any other status, or a network error,
 * leaves the list as it is and shows a toast.
 */
package com.jaldaren.feibao.mactivity;

import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.MyPosterInfoBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

/**
 * 删除海报响应回调
 *
 */
class MyPosterDeleteCallback extends HttpRequestCallBack<BaseBean> {
	final MyPosterActivity activity;
	/**
	 * The poster the request was about. Keeping it here lets the success path remove exactly that
	 * item without reading anything from the response.
	 */
	private final MyPosterInfoBean posterInfo;

	MyPosterDeleteCallback(MyPosterActivity context, Parser parser, Class mClass, MyPosterInfoBean posterInfo) {
		super(parser, mClass);
		this.activity = context;
		this.posterInfo = posterInfo;
	}

	@Override
	protected void handleResult(HttpResponseInfo<BaseBean> responseInfo) {
		BaseBean baseBean = responseInfo.result;
		int status = baseBean.getStatus();
		if (status == 1) {
			activity.removePosterFromList(posterInfo);
		} else {
			Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void handleError(HttpException e, String msg) {
		LogUtils.e("TAG", "handleError() msg:" + msg, e);
		Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT)
				.show();
	}
}
