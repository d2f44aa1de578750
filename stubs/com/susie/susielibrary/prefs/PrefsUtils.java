// Stand-in for com.susie.susielibrary.prefs.PrefsUtils (susielibrary): typed put/get on the shared store.
package com.susie.susielibrary.prefs;

import com.susie.susielibrary.SharedStore;

public class PrefsUtils {

	public static void put(String key, boolean value) {
		SharedStore.edit().putBoolean(key, value).commit();
	}

	public static void put(String key, String value) {
		SharedStore.edit().putString(key, value).commit();
	}

	public static void put(String key, int value) {
		SharedStore.edit().putInt(key, value).commit();
	}

	public static boolean get(String key, boolean defValue) {
		return SharedStore.prefs().getBoolean(key, defValue);
	}

	public static long get(String key, long defValue) {
		return SharedStore.prefs().getLong(key, defValue);
	}
}
