/*
 * Thin wrappers over android.util.Log, gated by the static DEBUG flag, which is true until
 * setDEBUG(false) is called. String.valueOf turns a null message into the text "null".
 */
package com.torrevan.framework.utils;

import android.util.Log;

/**
 * 日志工具，DEBUG为false时不输出
 */
public class LogUtils {

	private static boolean DEBUG = true;

	public static void setDEBUG(boolean debug) {
		DEBUG = debug;
	}

	public static boolean isDEBUG() {
		return DEBUG;
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e("LogUtils", msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg), tr);
		}
	}
}
