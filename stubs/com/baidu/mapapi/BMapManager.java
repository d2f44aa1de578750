// Stand-in for Baidu map's BMapManager (not served by any registry): init succeeds, and the map
// key check stays in force: no key is valid here, so it answers a refusal (a non-zero state,
// onGetPermissionState(KEY_REFUSED)), posted to the main looper.
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {

	/** The key check's answer: refused. */
	private static final int KEY_REFUSED = 300;

	public BMapManager(Context context) {
	}

	public boolean init(final MKGeneralListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPermissionState(KEY_REFUSED);
			}
		});
		return true;
	}
}
