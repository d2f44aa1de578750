/*
 * Exposes a single static DisplayMetrics object; nothing here fills it, and onCreate only calls
 * the superclass.
 */
package com.jaldaren.feibao.shopping.activity;

import android.app.Application;
import android.util.DisplayMetrics;

public class MyApplication extends Application {

	private static DisplayMetrics displayMetrics = new DisplayMetrics();

	@Override
	public void onCreate() {
		super.onCreate();

	}

	public static DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}
}
