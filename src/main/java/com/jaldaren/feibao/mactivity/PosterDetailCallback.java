/*
 * Receives the poster detail reply for PosterDetailsPicActivity. On a reply it hides the loading
 * spinner and passes the bean's info to showDetail. On an error it hides the spinner and shows a
 * network toast.
 */
package com.jaldaren.feibao.mactivity;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.PosterDetailBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class PosterDetailCallback extends HttpRequestCallBack<PosterDetailBean> {

	final PosterDetailsPicActivity activity;

	PosterDetailCallback(PosterDetailsPicActivity context, Parser parser, Class mClass) {
		super(parser, mClass);
		this.activity = context;
	}

	@Override
	protected void handleResult(
	        HttpResponseInfo<PosterDetailBean> responseInfo) {
		PosterDetailBean posterDetailBean = responseInfo.result;
		// Hides the spinner before showDetail runs, so the detail views appear without it.
		activity.loadingProgress.setVisibility(View.GONE);
		activity.showDetail(posterDetailBean.getInfo());
	}

	@Override
	protected void handleError(HttpException e, String msg) {
		LogUtils.e("TAG", "handleError() msg:" + msg, e);
		activity.loadingProgress.setVisibility(View.GONE);
		// This toast uses the application-wide context held by SystemApplication, not the
		// activity.
		Toast.makeText(SystemApplication.getInstance().context,
		        R.string.network_error, Toast.LENGTH_SHORT).show();
	}
}
