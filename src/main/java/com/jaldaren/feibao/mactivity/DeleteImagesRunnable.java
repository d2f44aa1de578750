/*
 * Deletes from disk each file the activity's adapter lists, skipping the "default" placeholder. It
 * does nothing when the adapter is null or holds at most one item.
 */
package com.jaldaren.feibao.mactivity;

import java.io.File;

class DeleteImagesRunnable implements Runnable {

	DeleteImagesRunnable(DiscoveryPublishActivity discoveryPublishActivity) {
		activity = discoveryPublishActivity;
	}

	final DiscoveryPublishActivity activity;
	
	@Override
	public void run() {
		if (activity.adapter != null && activity.adapter.getCount() > 1) {
			for (int i = 0; i < activity.adapter.getCount(); i++) {
				String path = activity.adapter.getItem(i);
				if (!"default".equals(path)) {
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}
}
