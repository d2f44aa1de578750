package com.torrevan.framework.http.request;

import android.os.AsyncTask;

import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpSpringCallBack;
import com.torrevan.framework.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.core.a.f;
import org.springframework.http.HttpMethod;
import org.springframework.http.a.g;
import org.springframework.http.a.k;
import org.springframework.http.a.p;
import org.springframework.http.c;
import org.springframework.http.converter.c_2;
import org.springframework.http.i;
import org.springframework.http.l;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.d;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class UploadRequestTask<T> extends AsyncTask<Void, Void, Object> {

	/**
	 * Shared by every task. The timeouts set in the static block and the converter list replaced
	 * in doInBackground therefore apply to all uploads.
	 */
	private static RestTemplate restTemplate = new RestTemplate();

	private HttpSpringCallBack<T> callBack;
	private Map<String, String> bodyParams;
	private Map<String, String> fileParams;

	static {
		g requestFactory = restTemplate.a();
		// Only a factory of type p or k is configured; any other factory is left as it is.
		if (requestFactory instanceof p) {
			((p) requestFactory).a(30000);
			((p) requestFactory).b(30000);
		} else if (requestFactory instanceof k) {
			((k) requestFactory).b(30000);
			((k) requestFactory).a(30000);
		}
	}

	private String uploadPath = null;

	public UploadRequestTask(String uploadPath, Map<String, String> bodyParams, Map<String, String> fileParams, HttpSpringCallBack<T> callBack) {
		this.uploadPath = uploadPath;
		this.bodyParams = bodyParams;
		this.fileParams = fileParams;
		this.callBack = callBack;
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			d postParameters = new LinkedMultiValueMap<String, Object>();
			if (bodyParams != null) {
				for (String key : bodyParams.keySet()) {
					// Each value is encoded with the platform default charset and the bytes are
					// re-read as ISO-8859-1. With UTF-8 as the default, "中" becomes three one-byte
					// characters.
					postParameters.add(key, new String(bodyParams.get(key).getBytes(), "iso-8859-1"));
				}
			}
			if (fileParams != null) {
				for (String key : fileParams.keySet()) {
					// Each file value is passed to f as given.
					f res = new f(fileParams.get(key));
					postParameters.add(key, res);
				}
			}
			org.springframework.http.d headers = new org.springframework.http.d();
			headers.a(i.m);
			c<Object> requestEntity = new c<Object>(postParameters, headers);
			List messageConverters = new ArrayList();
			c_2 stringHttpMessageConverter = new c_2();
			messageConverters.add(stringHttpMessageConverter);
			messageConverters.add(new org.springframework.http.converter.f());
			restTemplate.a(messageConverters);
			l<String> response = restTemplate.a(uploadPath, HttpMethod.POST, requestEntity, String.class);
			LogUtils.i("TAG", response.b());
			// This runs on the AsyncTask background thread, so callback handlers run there too,
			// not on the UI thread.
			callBack.onSuccess(response);
			return response;
		} catch (RestClientException e) {
			// Failures call onFailure with a user-facing message, and the method then returns
			// null.
			callBack.onFailure(new HttpException(e), "网络不给力！");
			e.printStackTrace();
		} catch (MalformedURLException e) {
			callBack.onFailure(new HttpException(e), "网络地址异常！");
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			callBack.onFailure(new HttpException(e), "网络编码异常！");
			e.printStackTrace();
		}
		return null;
	}

}
