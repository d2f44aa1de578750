// Stand-in for com.susie.susielibrary.tools.AndroidTools (susielibrary): stores a string in the shared store.
package com.susie.susielibrary.tools;

import com.susie.susielibrary.SharedStore;

public class AndroidTools {

	public static void saveStringIntoSharedPrferences(String key, String value) {
		SharedStore.edit().putString(key, value).commit();
	}
}
