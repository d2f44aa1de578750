/*
 * Forwards upload outcomes to ShoppingPublishActivity's handler as messages, leaving the handler
 * to decide what follows. onUrlReady sends arg1 1 with the URL in obj, onError sends arg1 0
 * without the error code, and onResult does nothing.
 */
package com.jaldaren.feibao.shopping.activity;

import android.os.Message;

import com.jaldaren.feibao.bean.UploadResult;
import com.jaldaren.feibao.commons.OssUploader;

class PublishUploadListener
	implements OssUploader.UploadCallback {
	final ShoppingPublishActivity activity;

	PublishUploadListener(ShoppingPublishActivity shoppingpublishactivity) {
		super();
		activity = shoppingpublishactivity;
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
