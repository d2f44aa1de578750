// Stand-in for com.susie.susielibrary.prefs.PreferenceStore (susielibrary): stores a string in the shared store.
package com.susie.susielibrary.prefs;

import com.susie.susielibrary.SharedStore;

public class PreferenceStore {

	public static void put(String key, String value) {
		SharedStore.edit().putString(key, value).commit();
	}
}
