/*
 * Static entry points for network calls: send runs one xUtils request described by
 * HttpRequestParams and returns its handler, and upload starts an UploadRequestTask on an
 * AsyncTask and returns it.
 */
package com.torrevan.framework.http.request;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.torrevan.framework.http.callback.HttpSpringCallBack;
import com.torrevan.framework.utils.LogUtils;

import java.util.Map;

public class HttpRequest{

	/**
	 * 将根据HttpRequestParams中的RequestTimeOut而创建不同的HttpUtils对象
	 */
	public static <T> HttpHandler<String> send(HttpRequestParams requestParams) {
		HttpUtils httpUtils = null;
		int timeOut = requestParams.getRequestTimeOut();
		// Timeouts of 4000 ms or less, including the 0 set by the shorter HttpRequestParams
		// constructors, use the no-arg HttpUtils; e.g. 10000 is passed through.
		if (timeOut <= 4000) {
			httpUtils = new HttpUtils();
		} else {
			httpUtils = new HttpUtils(timeOut);
		}
		// Both expiries are set to zero so that responses are not reused from the HTTP cache.
		httpUtils.configDefaultHttpCacheExpiry(0);
		httpUtils.configCurrentHttpCacheExpiry(0);
		LogUtils.i("request_url", requestParams.getRequestUrl());
		HttpHandler<String> httpHandler = httpUtils.send(requestParams.getRequestMethod(), requestParams.getRequestUrl(),
				requestParams.getRequestParams(), requestParams.getmRequestCallBack());
		return httpHandler;
	}

	/**
	 * 上传文件
	 */
	public static <T> UploadRequestTask<T> upload(String uploadPath, Map<String, String> bodyParams, Map<String, String> fileParams,
			HttpSpringCallBack<T> callBack) {
		UploadRequestTask<T> task = new UploadRequestTask<T>(uploadPath, bodyParams, fileParams, callBack);
		// execute runs doInBackground off the calling thread; the returned task lets callers
		// cancel or query it.
		task.execute();
		return task;
	}
}
