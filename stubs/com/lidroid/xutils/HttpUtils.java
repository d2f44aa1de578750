// Stand-in for xUtils (com.lidroid.xutils), not served by any registry: send() runs the request over
// HttpURLConnection on a worker thread and reports to the callback on the main looper (2xx ->
// onSuccess with the body as result; any other status or an IOException -> onFailure). No
// response cache is kept.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	/**
	 * Requests run on an unbounded cached pool of daemon threads, so none waits behind another.
	 * xUtils instead runs them on a pool of fixed size, three threads by default.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "xutils-http");
		t.setDaemon(true);
		return t;
	});

	private final int timeout;

	public HttpUtils() {
		this(15 * 1000);
	}

	/** Connect and read timeout, in milliseconds. */
	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	/** Nothing is cached, so the expiry has no effect. */
	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		return this;
	}

	/** Nothing is cached, so the expiry has no effect. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		final HttpHandler<T> handler = new HttpHandler<T>();
		post(handler, callBack::onStart);
		// The request is tried once: after an IOException this stub reports onFailure at once,
		// while xUtils retries a failed request, three times by default.
		EXECUTOR.execute(() -> {
			HttpURLConnection conn = null;
			try {
				conn = open(method, url, params);
				handler.setConnection(conn);
				int code = conn.getResponseCode();
				if (code >= 200 && code < 300) {
					@SuppressWarnings("unchecked")
					final T body = (T) read(conn.getInputStream(), charsetOf(conn.getContentType()));
					post(handler, () -> callBack.onSuccess(new ResponseInfo<T>(body)));
				} else {
					final String msg = "HTTP " + code + " " + conn.getResponseMessage();
					post(handler, () -> callBack.onFailure(new HttpException(msg), msg));
				}
			} catch (final IOException e) {
				post(handler, () -> callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage())));
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		});
		return handler;
	}

	private HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException {
		if (params != null && !params.getQueryStringParams().isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + params.encode(params.getQueryStringParams());
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod(method.name());
		if (params == null) {
			return conn;
		}
		HttpEntity entity = params.getEntity();
		if (entity != null && entity.getContentType() != null) {
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
		}
		for (RequestParams.HeaderItem item : params.getHeaders()) {
			Header h = item.header;
			if (item.overwrite) {
				conn.setRequestProperty(h.getName(), h.getValue());
			} else {
				conn.addRequestProperty(h.getName(), h.getValue());
			}
		}
		if (entity != null) {
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			try {
				entity.writeTo(out);
			} finally {
				out.close();
			}
		}
		return conn;
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}

	private static String read(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString(charset);
		} finally {
			in.close();
		}
	}

	/** Runs r on the main looper unless the request was cancelled by then. */
	private static void post(final HttpHandler<?> handler, final Runnable r) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!handler.isCancelled()) {
				r.run();
			}
		});
	}
}
