// Stand-in for com.susie.susielibrary.storage.ValueStore (susielibrary): stores a string in the shared store.
package com.susie.susielibrary.storage;

import com.susie.susielibrary.SharedStore;

public class ValueStore {

	public static void put(String key, String value) {
		SharedStore.edit().putString(key, value).commit();
	}
}
