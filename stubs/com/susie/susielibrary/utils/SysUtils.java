// Stand-in for com.susie.susielibrary.utils.SysUtils (susielibrary): stores a long in the shared store.
package com.susie.susielibrary.utils;

import com.susie.susielibrary.SharedStore;

public class SysUtils {

	public static void putParameter(String key, long value) {
		SharedStore.edit().putLong(key, value).commit();
	}
}
