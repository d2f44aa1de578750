package oss.lenovows.com.exception;

import org.apache.commons.httpclient.HttpMethodBase;

import android.os.Handler;

/**
 * Runs when a storage request is still pending after the timeout: aborts it and reports an upload
 * error (message 3) to the uploader's handler.
 */
public class RequestTimeoutTask implements Runnable {

	private final HttpMethodBase method;
	private final Handler handler;
	private final boolean batch;

	public RequestTimeoutTask(HttpMethodBase method, Handler handler, boolean batch) {
		this.method = method;
		this.handler = handler;
		this.batch = batch;
	}

	@Override
	public void run() {
		method.abort();
		if (handler != null) {
			handler.obtainMessage(3, batch ? "batch upload timeout" : "upload timeout").sendToTarget();
		}
	}
}
