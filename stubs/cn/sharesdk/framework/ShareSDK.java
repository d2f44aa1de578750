// Stand-in for ShareSDK's ShareSDK (not served by any registry): setup calls are no-ops and
// getPlatform names a platform.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void setConnTimeout(int timeout) {
	}

	public static void setReadTimeout(int timeout) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
