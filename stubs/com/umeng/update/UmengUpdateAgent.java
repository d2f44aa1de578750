// Stand-in for Umeng's UmengUpdateAgent (not served by any registry): the update check is a no-op.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
