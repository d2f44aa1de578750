// Stand-in for the susielibrary preference store: the one SharedPreferences file that
// utils.PreferenceUtils.init opens and that every prefs class of the library reads and writes.
package com.susie.susielibrary;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedStore {

	private static SharedPreferences prefs;

	private SharedStore() {
	}

	public static void init(Context context, String name, int mode) {
		prefs = context.getApplicationContext().getSharedPreferences(name, mode);
	}

	public static SharedPreferences prefs() {
		if (prefs == null) {
			throw new IllegalStateException("PreferenceUtils.init has not been called");
		}
		return prefs;
	}

	public static SharedPreferences.Editor edit() {
		return prefs().edit();
	}
}
