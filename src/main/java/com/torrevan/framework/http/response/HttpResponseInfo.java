/*
 * Pairs the parsed object with the xUtils ResponseInfo it came from. getStringResult returns the
 * raw body text.
 */
package com.torrevan.framework.http.response;

import com.lidroid.xutils.http.ResponseInfo;

/**
 * 请求结果：解析后的对象和原始数据
 */
public class HttpResponseInfo<T> {

	public T result;

	private ResponseInfo<String> responseInfo;

	public HttpResponseInfo(ResponseInfo<String> responseInfo, T result) {
		this.responseInfo = responseInfo;
		this.result = result;
	}

	public String getStringResult() {
		return responseInfo.result;
	}
}
