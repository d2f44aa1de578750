// Stand-in for com.susie.susielibrary.utils.PreferenceUtils (susielibrary, not served by any
// registry): init opens the shared store, getters read it, putBoolean writes it.
package com.susie.susielibrary.utils;

import android.content.Context;

import com.susie.susielibrary.SharedStore;

public class PreferenceUtils {

	public static void init(Context context, String name, int mode) {
		SharedStore.init(context, name, mode);
	}

	public static int getInt(String key, int defValue) {
		return SharedStore.prefs().getInt(key, defValue);
	}

	public static String getString(String key, String defValue) {
		return SharedStore.prefs().getString(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return SharedStore.prefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		SharedStore.edit().putBoolean(key, value).commit();
	}
}
