/*
 * Turns upload callbacks into messages on FastCreateShopActivity's handler, so the follow-up in
 * FastCreateHandler happens when that handler processes them. onUrlReady posts arg1 1 with the URL
 * in obj, onError posts arg1 0 and drops the error code, and onResult does nothing.
 */
package com.jaldaren.feibao.shopping.activity;

import android.os.Message;

import com.jaldaren.feibao.bean.UploadResult;
import com.jaldaren.feibao.commons.OssUploader;

class FastCreateUploadListener implements OssUploader.UploadCallback {
	final FastCreateShopActivity activity;

	FastCreateUploadListener(FastCreateShopActivity fastcreateshopactivity) {
		super();
		activity = fastcreateshopactivity;
	}

	@Override
	public void onError(int i) {
		Message message = Message.obtain();
		message.arg1 = 0;
		activity.handler.sendMessage(message);
	}

	@Override
	public void onResult(UploadResult uploadresult) {
	}

	@Override
	public void onUrlReady(String s) {
		Message message = Message.obtain();
		message.arg1 = 1;
		message.obj = s;
		activity.handler.sendMessage(message);
	}
}
