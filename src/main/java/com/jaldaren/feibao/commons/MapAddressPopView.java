/*
 * A plain TextView; with no (Context, AttributeSet) constructor, it is built in code only.
 */
package com.jaldaren.feibao.commons;

import android.content.Context;
import android.widget.TextView;

/**
 * 地图上显示地址的气泡
 */
public class MapAddressPopView extends TextView {

	public MapAddressPopView(Context context) {
		super(context);
	}
}
