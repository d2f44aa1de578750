/*
 * Static map from int keys to strings. get returns the stored value, or the given default when the
 * key is absent, and clear empties the map.
 */
package com.jaldaren.feibao.shopping.util;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class StringCache {
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, String> cache = new HashMap<>();

	public static String get(int key, String defaultValue) {
		if (cache != null && cache.containsKey(key))
			return cache.get(key);
		return defaultValue;
	}

	public static void clear() {
		cache.clear();
	}
}
