/*
 * Handles the response to the private-key request and reports the outcome to the caller's Handler.
 * A non-null bean first has its usable key derived by Signer.decodePrivateKey, stored on the bean
 * with setKeyValue, and is then posted with what 1. A null result and a network error are both
 * posted as what 0, with no object.
 */
package com.jaldaren.feibao.db;

import android.os.Handler;
import android.os.Message;

import com.jaldaren.feibao.bean.PrivateKeyBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

/**
 * 私钥请求回调
 * */
class PrivateKeyCallback extends HttpRequestCallBack<PrivateKeyBean> {
	// 操作结果handler
	private final Handler  handler;

	/**
	 * 构造方法
	 * @param parser
	 *            解析对像
	 * @param cls
	 * @param handler
	 */
	PrivateKeyCallback(Parser parser, Class cls,Handler handler) {
		super(parser, cls);
		this.handler=handler;
	}
	
    @Override
	protected void handleResult(HttpResponseInfo<PrivateKeyBean> info) {
		PrivateKeyBean result = info.result;
		if (result != null) {

			// The key is derived before the message is built, so the handler receives a bean whose
			// key value is already set.
			String key = Signer.decodePrivateKey(result.getPrivate_key());
			result.setKeyValue(key);
			Message messge = new Message();
			messge.what = 1;
			messge.obj = result;
			handler.sendMessage(messge);
		}else{
			Message messge = new Message();
			messge.what = 0;
			handler.sendMessage(messge);
		}

	}

    @Override
	protected void handleError(HttpException error, String msg) {
		 // The error is logged and then reported with the same what 0 that a null result gets.
		 LogUtils.e("TAG", "handleError() msg:" + msg, error);
		 Message messge = new Message();
		 messge.what = 0;
		 handler.sendMessage(messge);
	}
	
}
