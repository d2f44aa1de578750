/*
 * Applies the initial favorite state that SharePopup requests when it is built. On status 1, the
 * reply's info field becomes the popup's favoriteFlag and the collect button is redrawn.
 */
package com.jaldaren.feibao.popup;

import com.jaldaren.feibao.bean.OptionBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class FavoriteStatusCallback extends HttpRequestCallBack<OptionBean> {
	final SharePopup owner;

	FavoriteStatusCallback(SharePopup owner,Parser parser,Class beanClass) {
		super(parser,beanClass);
		this.owner = owner;
	}

	@Override
	protected void handleResult(HttpResponseInfo<OptionBean> resultInfo) {
		LogUtils.e("TAG", resultInfo.getStringResult());
		OptionBean result = resultInfo.result;
		// Any other status, or a network error, leaves in place the flag passed to the SharePopup
		// constructor.
		if (result.getStatus() == 1) {
			owner.favoriteFlag = result.getInfo();
			owner.updateCollectState();
		}
	}

	@Override
	protected void handleError(HttpException exception, String msg) {
		LogUtils.e("TAG", "handleError() msg:" + msg, exception);
	}

}
