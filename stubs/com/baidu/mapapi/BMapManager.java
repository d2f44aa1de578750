// Stand-in for Baidu map's BMapManager (not served by any registry): init succeeds and grants the
// key (onGetPermissionState(0)), posted to the main looper.
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(final MKGeneralListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPermissionState(0);
			}
		});
		return true;
	}
}
