/*
 * Collects the publish adapter's images into upload beans on a worker thread and posts the list to
 * the activity's handler. Each item other than the "default" placeholder yields two beans in a
 * row: the original file, then a 120px sampled thumbnail saved as a temp file. The message's what
 * stays 0, so it lands in PublishHandler's final branch.
 */
package com.jaldaren.feibao.mactivity;

import android.graphics.Bitmap;
import android.os.Message;

import com.jaldaren.feibao.bean.UploadImageBean;
import com.jaldaren.feibao.commons.ImageUtils;

import java.util.ArrayList;
import java.util.List;

class BuildUploadListRunnable implements Runnable {

	BuildUploadListRunnable(DiscoveryPublishActivity discoveryPublishActivity) {
		activity =discoveryPublishActivity;
	}

	final DiscoveryPublishActivity activity;
	
	@Override
	public void run() {
		List<UploadImageBean> uploadImages = new ArrayList<UploadImageBean>();
		// With one item or none the loop is skipped, and an empty list is still sent.
		if (activity.adapter != null && activity.adapter.getCount() > 1) {
			for (int i = 0; i < activity.adapter.getCount(); i++) {
				String path = activity.adapter.getItem(i);
				if (!"default".equals(path)) {
					UploadImageBean bean = new UploadImageBean();
					bean.setLocalUrl(path);
					uploadImages.add(bean);
					
					// each image is followed by its 120px thumbnail
					Bitmap b = ImageUtils.decodeSampled(path, 120);
					String thumb = ImageUtils.saveTemp(activity, b);

					bean = new UploadImageBean();
					bean.setLocalUrl(thumb);
					uploadImages.add(bean);
				}
			}
		}

		Message msg = Message.obtain();
		msg.obj = uploadImages;
		activity.handler.sendMessage(msg);
	}
}
