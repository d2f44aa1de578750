/*
 * Converts dp to pixels and reads the screen size from the context's display metrics; the three dp
 * aliases all return dip2px.
 */
package com.jaldaren.feibao.db;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与dp、px换算
 */
public class DensityUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dp) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Adding 0.5 rounds positive values to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
		// px.
		return (int) (dp * dm.density + 0.5f);
	}

	public static int dp2px(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dipToPx(Context context, int dp) {
		return dip2px(context, dp);
	}
}
