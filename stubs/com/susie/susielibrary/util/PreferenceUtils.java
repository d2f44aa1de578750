// Stand-in for com.susie.susielibrary.util.PreferenceUtils (susielibrary): booleans in the shared store.
package com.susie.susielibrary.util;

import com.susie.susielibrary.SharedStore;

public class PreferenceUtils {

	public static boolean getBoolean(String key, boolean defValue) {
		return SharedStore.prefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		SharedStore.edit().putBoolean(key, value).commit();
	}
}
