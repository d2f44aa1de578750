/*
 * Posts a multipart form to uploadPath through a static RestTemplate on an AsyncTask background
 * thread. Text fields and file paths are collected into a LinkedMultiValueMap and sent with a
 * multipart/form-data header using string and form converters, and the string response goes to the
 * callback's onSuccess. REST and encoding failures go to onFailure with a short message. Both
 * callbacks run on the background thread, because the work is done in doInBackground.
 */
package com.torrevan.framework.http.request;

import android.os.AsyncTask;

import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpSpringCallBack;
import com.torrevan.framework.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class UploadRequestTask<T> extends AsyncTask<Void, Void, Object> {

	/**
	 * Shared by every task; the static block below sets its timeouts once, when the class loads.
	 */
	private static RestTemplate restTemplate = new RestTemplate();

	private HttpSpringCallBack<T> callBack;
	private Map<String, String> bodyParams;
	private Map<String, String> fileParams;

	static {
		// Both connect and read timeouts are set to 30000 ms.
		ClientHttpRequestFactory requestFactory = restTemplate.getRequestFactory();
		// Only a simple or HttpComponents factory is configured; any other factory is left as it is.
		if (requestFactory instanceof SimpleClientHttpRequestFactory) {
			((SimpleClientHttpRequestFactory) requestFactory).setConnectTimeout(30000);
			((SimpleClientHttpRequestFactory) requestFactory).setReadTimeout(30000);
		} else if (requestFactory instanceof HttpComponentsClientHttpRequestFactory) {
			((HttpComponentsClientHttpRequestFactory) requestFactory).setReadTimeout(30000);
			((HttpComponentsClientHttpRequestFactory) requestFactory).setConnectTimeout(30000);
		}
	}

	/**
	 * Target URL for exchange; like the other fields, it is set only by the constructor.
	 */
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
			// The linked map keeps insertion order, so text fields are sent first, then files.
			MultiValueMap<String, Object> postParameters = new LinkedMultiValueMap<String, Object>();
			if (bodyParams != null) {
				for (String key : bodyParams.keySet()) {
					// Re-reads the value's default-charset bytes as ISO-8859-1, so each byte
					// becomes one char; e.g. a two-byte UTF-8 character becomes two chars, and
					// writing them as ISO-8859-1 gives back the original two bytes.
					postParameters.add(key, new String(bodyParams.get(key).getBytes(), "iso-8859-1"));
				}
			}
			if (fileParams != null) {
				for (String key : fileParams.keySet()) {
					// Each file value is passed to FileSystemResource as given.
					FileSystemResource res = new FileSystemResource(fileParams.get(key));
					postParameters.add(key, res);
				}
			}
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.MULTIPART_FORM_DATA);
			HttpEntity<Object> requestEntity = new HttpEntity<Object>(postParameters, headers);
			// The converters on the shared template are replaced on every run: one reads the
			// String response, and FormHttpMessageConverter writes the MultiValueMap as multipart.
			List messageConverters = new ArrayList();
			StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter();
			messageConverters.add(stringHttpMessageConverter);
			messageConverters.add(new FormHttpMessageConverter());
			restTemplate.setMessageConverters(messageConverters);
			// exchange blocks until the reply arrives; connection errors, timeouts and, with the
			// default error handler, non-2xx statuses surface as RestClientException.
			ResponseEntity<String> response = restTemplate.exchange(uploadPath, HttpMethod.POST, requestEntity, String.class);
			LogUtils.i("TAG", response.getBody());
			// onSuccess runs on this background thread, not on the UI thread.
			callBack.onSuccess(response);
			return response;
		} catch (RestClientException e) {
			callBack.onFailure(new HttpException(e), "网络不给力！");
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			callBack.onFailure(new HttpException(e), "网络编码异常！");
			e.printStackTrace();
		}
		// Reached only after a failure was reported to the callback; onPostExecute is not
		// overridden, so the return value is not used by this class.
		return null;
	}

}
