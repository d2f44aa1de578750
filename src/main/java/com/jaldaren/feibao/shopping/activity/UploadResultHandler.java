/*
 * Forwards OssUploader results to ModifyStoreActivity's handler as messages: arg1 1 with the URL
 * in obj when the URL is ready, and arg1 0 on error. onResult sends nothing.
 */
package com.jaldaren.feibao.shopping.activity;

import android.os.Message;

import com.jaldaren.feibao.bean.UploadResult;
import com.jaldaren.feibao.commons.OssUploader;

class UploadResultHandler implements OssUploader.UploadCallback {
	final ModifyStoreActivity activity;

	UploadResultHandler(ModifyStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(UploadResult uploadResult) {
	}

	@Override
	public void onUrlReady(String url) {
		// Message.obtain takes a message from the shared pool instead of allocating a new one for
		// each result.
		Message message = Message.obtain();
		message.arg1 = 1;
		message.obj = url;
		activity.handler.sendMessage(message);
	}

	@Override
	public void onError(int errorCode) {
		Message message = Message.obtain();
		message.arg1 = 0;
		activity.handler.sendMessage(message);
	}
}
