/*
 * Sends HTTP requests through Apache Commons HttpClient and wraps the status, headers and parsed
 * JSON reply in an HttpResponse. Each entry point builds a method object from the verb, adds the
 * caller's headers, attaches a body for put and post, then runs it on a fresh client set up from
 * AppConfig's timeouts and optional proxy. The two post overloads differ in reply shape: one sends
 * a JSON object and parses an object, the other sends an empty body and parses an array.
 * requestStream and uploadFiles also arm a RequestTimeoutTask on OssUploader.mainHandler before
 * executing and cancel it afterwards, sharing the static OssUploader.ossError slot.
 */
package oss.lenovows.com;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;

import com.jaldaren.feibao.bean.UploadImageBean;
import com.jaldaren.feibao.commons.OssUploader;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.json.JSONArray;
import org.json.JSONObject;

import oss.lenovows.com.exception.BadGatewayException;
import oss.lenovows.com.exception.BadRequestException;
import oss.lenovows.com.exception.ConflictException;
import oss.lenovows.com.exception.GatewayTimeoutException;
import oss.lenovows.com.exception.InternalServerErrorException;
import oss.lenovows.com.exception.NotFoundException;
import oss.lenovows.com.exception.RequestTimeoutTask;
import oss.lenovows.com.exception.ServiceUnavailableException;
import oss.lenovows.com.exception.UnauthorizedRequestException;

/**
 * Silences Android lint's default-locale warning, which the toLowerCase() calls used to match
 * verbs would otherwise raise.
 */
@SuppressLint("DefaultLocale")
public class HttpUtil {

	/**
	 * Sends body as a JSON string and expects a JSON object reply, read back through getJsonBody.
	 */
	public static HttpResponse post(String url, Map<String, String> headers,
			JSONObject body) throws Exception {
		return HttpUtil.request(url, "post", headers, body);
	}

	/**
	 * This overload sends an empty JSON entity and expects a JSON array reply, read through
	 * getJsonArrayBody rather than getJsonBody.
	 */
	public static HttpResponse post(String url, Map<String, String> headers)
			throws Exception {
		return HttpUtil.requestArray(url, "post", headers);
	}

	/**
	 * The status code is not checked here, so a 4xx or 5xx reply still comes back as an ordinary
	 * HttpResponse for the caller to inspect.
	 */
	private static HttpResponse request(String url, String method,
			Map<String, String> headers, JSONObject body) throws Exception {
		if (url == null || method == null) {
			throw new Exception("parameter url or method is null!");
		}
		HttpMethodBase methodBase = null;
		// The verb is matched case-insensitively and must be one of put, post, get or delete,
		// because every later step works on methodBase.
		if (method.toLowerCase().equals("put")) {
			methodBase = new PutMethod(url);
		} else if (method.toLowerCase().equals("post")) {
			methodBase = new PostMethod(url);
		} else if (method.toLowerCase().equals("get")) {
			methodBase = new GetMethod(url);
		} else if (method.toLowerCase().equals("delete")) {
			methodBase = new DeleteMethod(url);
		}
		// Request headers are encoded as UTF-8 instead of the library's US-ASCII default.
		methodBase.getParams().setHttpElementCharset("UTF-8");
		// Caller headers go in first; the two fixed headers below are added rather than
		// substituted, so a caller's own Content-type is sent alongside this one.
		if (headers != null) {
			Set<String> keys = headers.keySet();
			for (String key : keys) {
				methodBase.addRequestHeader(key, headers.get(key));
			}
		}
		methodBase.addRequestHeader("Content-type", "application/json");
		methodBase.addRequestHeader("charset", "UTF-8");
		// Only put and post can carry an entity, which is why the cast to EntityEnclosingMethod is
		// limited to them; get and delete go out without a body.
		if (method.toLowerCase().equals("put")
				|| method.toLowerCase().equals("post")) {
			// A null body becomes an empty string, so a put or post always has an entity, of
			// length zero in that case.
			String requestBody = "";
			if (body != null) {
				requestBody = body.toString();
			}
			RequestEntity entity = new StringRequestEntity(requestBody,
					"application/json", "UTF-8");
			((EntityEnclosingMethod) methodBase).setRequestEntity(entity);
		}
		// A new client per call pools no connections between requests; with the current AppConfig
		// values it waits 3000 ms to connect and 120000 ms for data.
		HttpClient client = new HttpClient();
		HttpConnectionManagerParams connectionParams = client
				.getHttpConnectionManager().getParams();
		connectionParams.setConnectionTimeout(AppConfig.connectTimeout);
		connectionParams.setSoTimeout(AppConfig.soTimeout);
		if (AppConfig.useProxy) {
			HostConfiguration config = new HostConfiguration();
			config.setProxy(AppConfig.proxyHost, AppConfig.proxyPort);
			client.setHostConfiguration(config);
		}
		try {
		// Blocks until the status line and headers arrive or a timeout fires; an exception leaves
		// through the finally block below.
		int httpCode = client.executeMethod(methodBase);

		HttpResponse httpResponse = new HttpResponse();
		httpResponse.setStatusCode(httpCode);
		Header[] hs = methodBase.getResponseHeaders();
		// Each header name keeps one value: if the server repeats a name, such as two Set-Cookie
		// lines, put keeps only the later one.
		Map<String, String> headersMap = new HashMap<String, String>();
		for (int i = 0; i < hs.length; i++) {
			headersMap.put(hs[i].getName(), hs[i].getValue());
		}
		httpResponse.setHeaders(headersMap);

		String httpBody = methodBase.getResponseBodyAsString();
		// An empty body leaves jsonBody unset, and a body that is not a JSON object, such as an
		// HTML error page, sets it to null, so getJsonBody needs a null check either way.
		if (httpBody != null && !httpBody.equals("")) {
			JSONObject json;
			try {
				json = new JSONObject(httpBody);
			} catch (Exception e) {
				json = null;
			}
			httpResponse.setJsonBody(json);
		}
		return httpResponse;
		} finally {
		// The connection is released after the body has been read into a string, or when the call fails.
		methodBase.releaseConnection();
		methodBase.abort();
		}
	}

	/**
	 * Same flow as request, but put and post always send an empty JSON entity and the reply is
	 * parsed as a JSON array.
	 */
	private static HttpResponse requestArray(String url, String method,
			Map<String, String> headers) throws Exception {
		if (url == null || method == null) {
			throw new Exception("parameter url or method is null!");
		}
		HttpMethodBase methodBase = null;
		if (method.toLowerCase().equals("put")) {
			methodBase = new PutMethod(url);
		} else if (method.toLowerCase().equals("post")) {
			methodBase = new PostMethod(url);
		} else if (method.toLowerCase().equals("get")) {
			methodBase = new GetMethod(url);
		} else if (method.toLowerCase().equals("delete")) {
			methodBase = new DeleteMethod(url);
		}
		methodBase.getParams().setHttpElementCharset("UTF-8");
		if (headers != null) {
			Set<String> keys = headers.keySet();
			for (String key : keys) {
				methodBase.addRequestHeader(key, headers.get(key));
			}
		}
		methodBase.addRequestHeader("Content-type", "application/json");
		methodBase.addRequestHeader("charset", "UTF-8");
		if (method.toLowerCase().equals("put")
				|| method.toLowerCase().equals("post")) {
			RequestEntity entity = new StringRequestEntity("",
					"application/json", "UTF-8");
			((EntityEnclosingMethod) methodBase).setRequestEntity(entity);
		}
		HttpClient client = new HttpClient();
		HttpConnectionManagerParams connectionParams = client
				.getHttpConnectionManager().getParams();
		connectionParams.setConnectionTimeout(AppConfig.connectTimeout);
		connectionParams.setSoTimeout(AppConfig.soTimeout);
		if (AppConfig.useProxy) {
			HostConfiguration config = new HostConfiguration();
			config.setProxy(AppConfig.proxyHost, AppConfig.proxyPort);
			client.setHostConfiguration(config);
		}
		try {
		int httpCode = client.executeMethod(methodBase);

		HttpResponse httpResponse = new HttpResponse();
		httpResponse.setStatusCode(httpCode);
		Header[] hs = methodBase.getResponseHeaders();
		Map<String, String> headersMap = new HashMap<String, String>();
		for (int i = 0; i < hs.length; i++) {
			headersMap.put(hs[i].getName(), hs[i].getValue());
		}
		httpResponse.setHeaders(headersMap);

		String httpBody = methodBase.getResponseBodyAsString();
		// The raw reply is written to the Android log at info level; String.valueOf prints "null"
		// when there is no body.
		Log.i("TAGTAG", String.valueOf(httpBody));
		// Only a top-level JSON array is accepted; an object reply leaves jsonArrayBody null, and
		// this method never fills jsonBody.
		if (httpBody != null && !httpBody.equals("")) {
			JSONArray json;
			try {
				json = new JSONArray(httpBody);
			} catch (Exception e) {
				json = null;
			}
			httpResponse.setJsonArrayBody(json);
		}
		return httpResponse;
		} finally {
		methodBase.releaseConnection();
		methodBase.abort();
		}
	}

	/**
	 * Streams inputStream as the body of a put or post with the caller's content type, while a
	 * timeout callback waits on OssUploader's main handler.
	 */
	public static HttpResponse requestStream(String url, String method,
			Map<String, String> headers, InputStream inputStream,
			String contentType, Handler handler) throws Exception {
		if (url == null || method == null) {
			throw new Exception("parameter url or method is null!");
		}
		HttpMethodBase methodBase = null;
		if (method.toLowerCase().equals("put")) {
			methodBase = new PutMethod(url);
		} else if (method.toLowerCase().equals("post")) {
			methodBase = new PostMethod(url);
		} else if (method.toLowerCase().equals("get")) {
			methodBase = new GetMethod(url);
		} else if (method.toLowerCase().equals("delete")) {
			methodBase = new DeleteMethod(url);
		}
		methodBase.getParams().setHttpElementCharset("UTF-8");
		if (headers != null) {
			Set<String> keys = headers.keySet();
			for (String key : keys) {
				methodBase.addRequestHeader(key, headers.get(key));
			}
		}
		methodBase.addRequestHeader("Content-type", contentType);
		methodBase.addRequestHeader("charset", "UTF-8");
		if (method.toLowerCase().equals("put")
				|| method.toLowerCase().equals("post")) {
			// A length of -1 marks the size as unknown, so the body goes out with chunked transfer
			// encoding and the stream is read to its end.
			RequestEntity entity = new InputStreamRequestEntity(inputStream, -1L);
			((EntityEnclosingMethod) methodBase).setContentChunked(true);
			((EntityEnclosingMethod) methodBase).setRequestEntity(entity);
		}
		HttpClient client = new HttpClient();
		HttpConnectionManagerParams connectionParams = client
				.getHttpConnectionManager().getParams();
		connectionParams.setConnectionTimeout(AppConfig.connectTimeout);
		connectionParams.setSoTimeout(AppConfig.soTimeout);
		if (AppConfig.useProxy) {
			HostConfiguration config = new HostConfiguration();
			config.setProxy(AppConfig.proxyHost, AppConfig.proxyPort);
			client.setHostConfiguration(config);
		}
		// Schedule a task that handles the request if it runs past the timeout
		OssUploader.ossError = new RequestTimeoutTask(methodBase, handler,
				false);
		// Fires after OssUploader.timeoutMs milliseconds on the main handler unless it is removed
		// first.
		OssUploader.mainHandler.postDelayed(OssUploader.ossError,
				OssUploader.timeoutMs);
		int httpCode = client.executeMethod(methodBase);
		// Once the response headers arrive the pending task is cancelled and the slot cleared, so
		// the timeout does not cover reading the body.
		OssUploader.mainHandler.removeCallbacks(OssUploader.ossError);
		OssUploader.ossError = null;
		HttpResponse httpResponse = new HttpResponse();
		httpResponse.setStatusCode(httpCode);
		Header[] hs = methodBase.getResponseHeaders();
		Map<String, String> headersMap = new HashMap<String, String>();
		for (int i = 0; i < hs.length; i++) {
			headersMap.put(hs[i].getName(), hs[i].getValue());
		}
		httpResponse.setHeaders(headersMap);

		String httpBody = methodBase.getResponseBodyAsString();
		// A body that is not a JSON object leaves jsonBody unset and prints the parse error, so
		// callers again see null.
		if (httpBody != null && !httpBody.equals("")) {
			JSONObject json;
			try {
				json = new JSONObject(httpBody);
				httpResponse.setJsonBody(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The connection is released only on this normal path, after the body has been read into a
		// string.
		methodBase.releaseConnection();
		methodBase.abort();
		return httpResponse;
	}

	/**
	 * Uploads local files as a multipart put or post, one part per UploadImageBean, with the same
	 * timeout callback as requestStream but true as the task's last argument.
	 */
	public static HttpResponse uploadFiles(String url, String method,
			Map<String, String> headers, List<UploadImageBean> inputStreams,
			Handler handler) throws Exception {
		if (url == null || method == null) {
			throw new Exception("parameter url or method is null!");
		}
		HttpMethodBase methodBase = null;
		if (method.toLowerCase().equals("put")) {
			methodBase = new PutMethod(url);
		} else if (method.toLowerCase().equals("post")) {
			methodBase = new PostMethod(url);
		} else if (method.toLowerCase().equals("get")) {
			methodBase = new GetMethod(url);
		} else if (method.toLowerCase().equals("delete")) {
			methodBase = new DeleteMethod(url);
		}
		methodBase.getParams().setHttpElementCharset("UTF-8");
		if (headers != null) {
			Set<String> keys = headers.keySet();
			for (String key : keys) {
				methodBase.addRequestHeader(key, headers.get(key));
			}
		}
		// No Content-type header is added: HttpClient takes it from the multipart entity, which
		// carries the generated part boundary.
		methodBase.addRequestHeader("charset", "UTF-8");
		if (method.toLowerCase().equals("put")
				|| method.toLowerCase().equals("post")) {

			// Each bean becomes one file part named by getKey and read from the path in
			// getLocalUrl; FilePart's constructor throws FileNotFoundException if that file is
			// missing, before any network call. An empty list gives a multipart body with no
			// parts.
			FilePart[] parts = new FilePart[inputStreams.size()];
			for (int i = 0; i < inputStreams.size(); i++) {
				UploadImageBean bean = inputStreams.get(i);
				String path = bean.getLocalUrl();
				File file = new File(path);
				FilePart filePart = new FilePart(bean.getKey(), file);
				parts[i] = filePart;
				Log.i("TAGTAG", bean.getKey() + "===" + file.getAbsolutePath());
			}
			// A FilePart array can serve as a Part array directly, since Java arrays are
			// covariant.
			Part[] part;
			part = parts;
			MultipartRequestEntity entity = new MultipartRequestEntity(part,
					methodBase.getParams());
			((EntityEnclosingMethod) methodBase).setRequestEntity(entity);
		}
		HttpClient client = new HttpClient();
		HttpConnectionManagerParams connectionParams = client
				.getHttpConnectionManager().getParams();
		connectionParams.setConnectionTimeout(AppConfig.connectTimeout);
		connectionParams.setSoTimeout(AppConfig.soTimeout);
		if (AppConfig.useProxy) {
			HostConfiguration config = new HostConfiguration();
			config.setProxy(AppConfig.proxyHost, AppConfig.proxyPort);
			client.setHostConfiguration(config);
		}
		// Schedule a task that handles the request if it runs past the timeout
		OssUploader.ossError = new RequestTimeoutTask(methodBase, handler, true);
		OssUploader.mainHandler.postDelayed(OssUploader.ossError,
				OssUploader.timeoutMs);
		// httpCode is assigned inside try so the finally block cancels the timeout task whether
		// the request succeeds or throws.
		int httpCode;
		try {
			httpCode = client.executeMethod(methodBase);
		} finally {
			OssUploader.mainHandler.removeCallbacks(OssUploader.ossError);
			OssUploader.ossError = null;
		}
		HttpResponse httpResponse = new HttpResponse();
		httpResponse.setStatusCode(httpCode);
		Header[] hs = methodBase.getResponseHeaders();
		Map<String, String> headersMap = new HashMap<String, String>();
		for (int i = 0; i < hs.length; i++) {
			headersMap.put(hs[i].getName(), hs[i].getValue());
		}
		httpResponse.setHeaders(headersMap);
		// The body is read after the task is cancelled, so a slow body read is bounded only by the
		// socket timeout.
		String httpBody = methodBase.getResponseBodyAsString();

		Log.i("TAGTAG", String.valueOf(httpBody));
		if (httpBody != null && !httpBody.equals("")) {
			JSONObject json;
			try {
				json = new JSONObject(httpBody);
				httpResponse.setJsonBody(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// As in requestStream, the connection is released only when no exception was thrown.
		methodBase.releaseConnection();
		methodBase.abort();
		return httpResponse;
	}

	/**
	 * Never returns normally: the eight listed codes each throw their own exception type, and any
	 * other code, 200 or 403 included, throws a generic Exception.
	 */
	public static void checkResponseCode(int httpCode) throws Exception {
		switch (httpCode) {
		case 400:
			throw new BadRequestException();
		case 401:
			throw new UnauthorizedRequestException();
		case 404:
			throw new NotFoundException();
		case 409:
			throw new ConflictException();
		case 500:
			throw new InternalServerErrorException();
		case 502:
			throw new BadGatewayException();
		case 503:
			throw new ServiceUnavailableException();
		case 504:
			throw new GatewayTimeoutException();
		default:
			throw new Exception("undefine response http code");
		}
	}

}
