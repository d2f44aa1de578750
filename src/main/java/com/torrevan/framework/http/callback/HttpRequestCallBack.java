/*
 * Adapts an xUtils string callback into a typed one: a successful body is logged, turned into T by
 * the Parser and wrapped with the raw response for handleResult. A null response, request failures
 * and any exception thrown while parsing or inside handleResult all end in handleError, so
 * subclasses implement only those two hooks.
 */
package com.torrevan.framework.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

/**
 * 统一处理Http请求回调数据
 */
public abstract class HttpRequestCallBack<T> extends RequestCallBack<String> {

	private Parser parser;
	private Class<T> targetType;

	public HttpRequestCallBack(Parser parser, Class<T> targetType) {
		this.parser = parser;
		this.targetType = targetType;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		handleError(error, msg);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		if (responseInfo != null) {
			try {
				T obj = null;
				// With no parser, handleResult still runs, with a null object.
				if (parser != null) {
					LogUtils.i("httpResult", responseInfo.result);
					obj = (T) parser.parserResult(responseInfo.result, targetType);
				}
				handleResult(new HttpResponseInfo<T>(responseInfo, obj));
			} catch (Exception ex) {
				// Wraps the exception's cause, not the exception itself; the message carries the
				// raw body for diagnosis.
				handleError(new HttpException(ex.getCause()), "数据格式异常" + responseInfo.result);
			}
		} else {
			handleError(new HttpException("ResponseInfo is null"), "响应结果为空");
		}
	}

	/**
	 * Requets handled
	 */
	protected abstract void handleResult(HttpResponseInfo<T> resposeInfo);

	/**
	 * On error
	 */
	protected abstract void handleError(HttpException error, String msg);

}
