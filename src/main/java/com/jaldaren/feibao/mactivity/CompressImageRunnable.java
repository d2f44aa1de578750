/*
 * Rescales the image at the activity's imagePath off the main thread, saves it as a temp file, and
 * writes that temp path back into imagePath. It then posts to the activity's handler with what
 * 1001 and the new path, or 1002 when saving returned null.
 */
package com.jaldaren.feibao.mactivity;

import android.graphics.Bitmap;
import android.os.Message;

import com.jaldaren.feibao.commons.ImageUtils;

class CompressImageRunnable implements Runnable {

	CompressImageRunnable(DiscoveryPublishActivity discoveryPublishActivity) {
		activity = discoveryPublishActivity;
	}

	final DiscoveryPublishActivity activity;
	
	@Override
	public void run() {
		Bitmap bitmap = ImageUtils.decodeScaled(activity.imagePath);
		activity.imagePath = ImageUtils.saveTemp(activity, bitmap);
		// imagePath is overwritten even on failure, so after 1002 it holds null.
		if (activity.imagePath != null) {
			Message msg = new Message();
			msg.what = 1001;
			msg.obj = activity.imagePath;
			activity.handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 1002;
			msg.obj = activity.imagePath;
			activity.handler.sendMessage(msg);
		}
	}
}
