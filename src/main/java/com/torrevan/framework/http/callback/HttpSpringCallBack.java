/*
 * Typed callback for Spring RestTemplate responses: onSuccess parses the body into T with the
 * Parser and passes both the ResponseEntity and the object to handleResult, while onFailure
 * forwards straight to handleError.
 */
package com.torrevan.framework.http.callback;

import com.torrevan.framework.http.parser.Parser;

import org.springframework.http.ResponseEntity;

/**
 * 统一处理Http请求回调数据
 */
public abstract class HttpSpringCallBack<T> {

	private Parser parser;
	private Class<T> targetType;

	public HttpSpringCallBack(Parser parser, Class<T> targetType) {
		this.parser = parser;
		this.targetType = targetType;
	}

	public void onFailure(Exception error, String msg) {
		handleError(error, msg);
	}

	public void onSuccess(ResponseEntity<String> responseInfo) {
		// A null response is dropped silently and neither hook runs.
		if (responseInfo != null) {
			try {
				T obj = null;
				if (parser != null) {
					obj = (T) parser.parserResult(responseInfo.getBody(), targetType);
				}
				handleResult(responseInfo, obj);
			} catch (Exception ex) {
				// Any exception from parsing or from handleResult becomes this generic retry
				// message.
				handleError(ex, "操作失败，请重试");
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Requets handled
	 */
	protected abstract void handleResult(ResponseEntity<String> resposeInfo, T t);

	/**
	 * On error
	 */
	protected abstract void handleError(Exception error, String msg);

}
