/*
 * Handles the pre-exchange lookup for PosterExchangeActivity. On status 1 it shows the user's
 * points and stores three fields of the returned PreExchange on the activity. On every reply and
 * on every error it dismisses the progress dialog if there is one.
 */
package com.jaldaren.feibao.mactivity;

import com.jaldaren.feibao.bean.PreExchange;
import com.jaldaren.feibao.bean.PreExchangeBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class PreExchangeCallback extends HttpRequestCallBack<PreExchangeBean> {
	final PosterExchangeActivity activity;

	PreExchangeCallback(PosterExchangeActivity context, Parser parser,
						Class mClass) {
		super(parser, mClass);
		this.activity = context;
	}

	@Override
	protected void handleResult(
			HttpResponseInfo<PreExchangeBean> responseInfo) {
		PreExchangeBean preExchangeBean = responseInfo.result;
		if (preExchangeBean.getStatus() == 1) {
			PreExchange preExchange = preExchangeBean.getInfo();
			String point = preExchange.getIntegral();
			activity.showPoints(point);

			// The start time, end time and status are copied into pendingText, pendingId and
			// pendingType as they are. Other statuses keep the previous values.
			activity.pendingText = preExchange.getStartTime();
			activity.pendingId = preExchange.getEndTime();
			activity.pendingType = preExchange.getStatus();
		}

		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}

	@Override
	protected void handleError(HttpException e, String msg) {
		LogUtils.e("TAG", "handleError() msg:" + msg, e);
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}
}
