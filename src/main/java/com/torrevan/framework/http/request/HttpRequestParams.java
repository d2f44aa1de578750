/*
 * Bundles what HttpRequest.send needs for one xUtils request: method, URL, callback, timeout and a
 * RequestParams built from the charset. Those four values are fixed at construction, while the
 * query, body, header and entity methods all delegate to the wrapped RequestParams and return
 * this, so they can be chained before the object is sent. Getters return the fields or query the
 * wrapped RequestParams.
 */
package com.torrevan.framework.http.request;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torrevan.framework.http.callback.HttpRequestCallBack;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public class HttpRequestParams {

	/**
	 * 请求类型
	 */
	private final HttpMethod mRequestMethod;
	/**
	 * 请求地址
	 */
	private final String mRequestUrl;
	/**
	 * 请求参数
	 */
	private final RequestParams mRequestParams;
	/**
	 * 请求回调
	 */
	private final HttpRequestCallBack<?> mRequestCallBack;
	/**
	 * 单位：毫秒
	 */
	private final int mRequestTimeOut;

	/**
	 * 
	 * @param requestMethod
	 *            请求类型
	 * @param requestUrl
	 *            请求地址
	 * @param httpRequestCallBack
	 *            请求回调
	 * @param stringCharset
	 *            字符集
	 * @param timeOut
	 *            网络链接等待时间
	 */
	public HttpRequestParams(HttpMethod requestMethod, String requestUrl, HttpRequestCallBack<?> httpRequestCallBack, String stringCharset,
			int timeOut) {
		this.mRequestMethod = requestMethod;
		this.mRequestUrl = requestUrl;
		this.mRequestCallBack = httpRequestCallBack;
		// Each instance gets its own RequestParams, so parameters and headers added later belong
		// to this request only.
		this.mRequestParams = new RequestParams(stringCharset);
		// HttpRequest.send ignores values up to 4000 ms and uses the library default, so only
		// larger timeouts take effect.
		this.mRequestTimeOut = timeOut;
	}

	public HttpRequestParams(HttpMethod requestMethod, String requestUrl, HttpRequestCallBack<?> httpRequestCallBack, String stringCharset) {
		// Timeout 0 makes send use the no-arg HttpUtils.
		this(requestMethod, requestUrl, httpRequestCallBack, stringCharset, 0);
	}

	public HttpRequestParams(HttpMethod requestMethod, String requestUrl, HttpRequestCallBack<?> httpRequestCallBack) {
		// A null charset is passed straight to RequestParams.
		this(requestMethod, requestUrl, httpRequestCallBack, null, 0);
	}

	public RequestParams getRequestParams() {
		return mRequestParams;
	}

	public HttpMethod getRequestMethod() {
		return mRequestMethod;
	}

	public String getRequestUrl() {
		return mRequestUrl;
	}

	public int getRequestTimeOut() {
		return mRequestTimeOut;
	}

	/**
	 * This is the callback send registers with HttpUtils; it is whatever the constructor received,
	 * null included.
	 */
	public HttpRequestCallBack<?> getmRequestCallBack() {
		return mRequestCallBack;
	}

	/**
	 * The charset is not stored here; it is read back from the wrapped RequestParams.
	 */
	public String getCharset() {
		return mRequestParams.getCharset();
	}

	/**
	 * Every mutator below changes the shared RequestParams in place and returns this, so calls
	 * chain on one object.
	 */
	public HttpRequestParams setContentType(String contentType) {
		mRequestParams.setContentType(contentType);
		return this;
	}

	public HttpRequestParams addHeader(Header header) {
		mRequestParams.addHeader(header);
		return this;
	}

	public HttpRequestParams addHeader(String name, String value) {
		mRequestParams.addHeader(name, value);
		return this;
	}

	public HttpRequestParams addHeaders(List<Header> headers) {
		mRequestParams.addHeaders(headers);
		return this;
	}

	/**
	 * Unlike the addHeader variants, these call RequestParams.setHeader, following the usual HTTP
	 * client split between appending and replacing a header.
	 */
	public HttpRequestParams setHeader(Header header) {
		mRequestParams.setHeader(header);
		return this;
	}

	public HttpRequestParams setHeader(String name, String value) {
		mRequestParams.setHeader(name, value);
		return this;
	}

	public HttpRequestParams setHeaders(List<Header> headers) {
		mRequestParams.setHeaders(headers);
		return this;
	}

	/**
	 * Query parameters are kept apart from body parameters inside RequestParams and returned by
	 * getQueryStringParams.
	 */
	public HttpRequestParams addQueryStringParameter(String name, String value) {
		mRequestParams.addQueryStringParameter(name, value);
		return this;
	}

	public HttpRequestParams addQueryStringParameter(NameValuePair nameValuePair) {
		mRequestParams.addQueryStringParameter(nameValuePair);
		return this;
	}

	public HttpRequestParams addQueryStringParameter(List<NameValuePair> nameValuePairs) {
		mRequestParams.addQueryStringParameter(nameValuePairs);
		return this;
	}

	public HttpRequestParams addBodyParameter(String key, String value) {
		mRequestParams.addBodyParameter(key, value);
		return this;
	}

	public HttpRequestParams addBodyParameter(NameValuePair nameValuePair) {
		mRequestParams.addBodyParameter(nameValuePair);
		return this;
	}

	public HttpRequestParams addBodyParameter(List<NameValuePair> nameValuePairs) {
		mRequestParams.addBodyParameter(nameValuePairs);
		return this;
	}

	/**
	 * File overloads pass the part to RequestParams, optionally with a MIME type and a charset.
	 */
	public HttpRequestParams addBodyParameter(String key, File file) {
		mRequestParams.addBodyParameter(key, file);
		return this;
	}

	public HttpRequestParams addBodyParameter(String key, File file, String mimeType) {
		mRequestParams.addBodyParameter(key, file, mimeType);
		return this;
	}

	public HttpRequestParams addBodyParameter(String key, File file, String mimeType, String charset) {
		mRequestParams.addBodyParameter(key, file, mimeType, charset);
		return this;
	}

	/**
	 * length is the byte count the stream supplies and fileName the name sent with that part.
	 */
	public HttpRequestParams addBodyParameter(String key, InputStream stream, long length, String fileName) {
		mRequestParams.addBodyParameter(key, stream, length, fileName);
		return this;
	}

	public HttpRequestParams addBodyParameter(String key, InputStream stream, long length, String fileName, String mimeType) {
		mRequestParams.addBodyParameter(key, stream, length, fileName, mimeType);
		return this;
	}

	/**
	 * A ready-made entity is handed to RequestParams; how it combines with body parameters added
	 * earlier is decided there.
	 */
	public HttpRequestParams setBodyEntity(HttpEntity bodyEntity) {
		mRequestParams.setBodyEntity(bodyEntity);
		return this;
	}

	/**
	 * The body entity comes from RequestParams, built from what was added to it.
	 */
	public HttpEntity getEntity() {
		return mRequestParams.getEntity();
	}

	public List<NameValuePair> getQueryStringParams() {
		return mRequestParams.getQueryStringParams();
	}

	public List<RequestParams.HeaderItem> getHeaders() {
		return mRequestParams.getHeaders();
	}

}
