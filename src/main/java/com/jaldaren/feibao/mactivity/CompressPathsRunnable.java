/*
 * Rescales each given image path, saves it as a temp file and posts one message with what 1000
 * carrying the new paths to the activity's handler. A path whose save returns null is dropped, so
 * the result can be shorter than the input. An empty input still sends an empty list.
 */
package com.jaldaren.feibao.mactivity;

import android.graphics.Bitmap;
import android.os.Message;

import com.jaldaren.feibao.commons.ImageUtils;

import java.util.ArrayList;
import java.util.List;

class CompressPathsRunnable implements Runnable {

	CompressPathsRunnable(DiscoveryPublishActivity discoveryPublishActivity,
			List<String> paths) {
		activity = discoveryPublishActivity;
		this.paths = paths;
	}

	final DiscoveryPublishActivity activity;
	private final List<String> paths;
	
	@Override
	public void run() {
		String path;
		List<String> newPaths = new ArrayList<String>();

		for (String imagePath : paths) {
			Bitmap bitmap = ImageUtils.decodeScaled(imagePath);
			path = ImageUtils.saveTemp(activity, bitmap);
			if (path != null) {
				newPaths.add(path);
			}
		}
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = newPaths;
		activity.handler.sendMessage(msg);
	}
}
