/*
 * Handles the server's reply to the push-ID binding request sent from PushMessageReceiver: when
 * the reply status is 1 the "isBind" preference is set to true, and the reply message is logged in
 * either case.
 */
package com.jaldaren.feibao.receiver;

import com.jaldaren.feibao.bean.BaseBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;
import com.susie.susielibrary.prefs.PrefsUtils;

class BindResultCallback extends HttpRequestCallBack<BaseBean> {
	final PushMessageReceiver receiver;

	BindResultCallback(PushMessageReceiver pushMessageReceiver,
			Parser jsonParser, Class baseBeanClass) {
		super(jsonParser, baseBeanClass);
		this.receiver = pushMessageReceiver;
	}

	@Override
	protected void handleResult(HttpResponseInfo<BaseBean> responseInfo) {
		BaseBean info = responseInfo.result;
		// Only status 1 writes the flag; any other status leaves whatever value was stored
		// earlier.
		if (info.getStatus() == 1) {
			PrefsUtils.put("isBind", true);
		}
		LogUtils.i("JPush", info.getMessage() + "");
	}

	@Override
	protected void handleError(HttpException error, String msg) {

	}
}
