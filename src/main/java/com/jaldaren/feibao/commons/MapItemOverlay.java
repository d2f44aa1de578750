/*
 * Map marker overlay whose only behaviour is its answer to taps.
 */
package com.jaldaren.feibao.commons;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * @ClassName: MapItemOverlay
 * @Description: 自定义的ItemizedOverlay
 *
 */
@SuppressLint("InflateParams")
public class MapItemOverlay extends ItemizedOverlay {

	public MapItemOverlay(Drawable marker, MapView mapView) {
		super(marker, mapView);
	}

	@Override
	public boolean onTap(int index) {
		// Returning true reports a tap on an item as handled without doing anything else.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// Returning false leaves taps away from items to other overlays and to the map.
		return false;
	}

}
