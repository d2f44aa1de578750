// Stand-in for com.susie.susielibrary.storage.KeyValueStore (susielibrary): stores a string in the shared store.
package com.susie.susielibrary.storage;

import com.susie.susielibrary.SharedStore;

public class KeyValueStore {

	public static void put(String key, String value) {
		SharedStore.edit().putString(key, value).commit();
	}
}
