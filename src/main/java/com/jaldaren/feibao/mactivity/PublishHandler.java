/*
 * Dispatches worker results to the publish activity on the handler's thread, keyed on what. Code
 * 1000 adds a list of compressed paths to the adapter, 1001 adds one path, and 1002 shows a
 * read-failure toast; each of these three dismisses the process dialog if it is showing. Any other
 * code is taken as the upload bean list from BuildUploadListRunnable, whose what is 0, and passed
 * to saveDiscovery.
 */
package com.jaldaren.feibao.mactivity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaldaren.feibao.bean.UploadImageBean;

import java.util.List;

class PublishHandler extends Handler{

	PublishHandler(DiscoveryPublishActivity discoveryPublishActivity) {
		activity = discoveryPublishActivity;
	}

	final DiscoveryPublishActivity activity;
	
	@Override
	public void handleMessage(android.os.Message message) {
		if (message.what == 1000) {
			List<String> paths = (List<String>) message.obj;
			activity.adapter.addImagePaths(paths);

			if (activity.processDialog != null && activity.processDialog.isShowing()) {
				activity.processDialog.dismiss();
			}
		} else if(message.what == 1001) {
			String path = (String) message.obj;
			activity.adapter.addImagePath(path);
			if (activity.processDialog != null && activity.processDialog.isShowing()) {
				activity.processDialog.dismiss();
			}
		} else if(message.what == 1002) {
			Toast.makeText(activity, "Sorry，读取不到图片哦", Toast.LENGTH_SHORT).show();
			if (activity.processDialog != null && activity.processDialog.isShowing()) {
				activity.processDialog.dismiss();
			}
		} else {
			List<UploadImageBean> list = (List<UploadImageBean>) message.obj;
			activity.saveDiscovery(list);
		}
	}
	
}
