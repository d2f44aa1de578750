// Stand-in for Baidu map's MyLocationOverlay (not served by any registry): marks the device location.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {

	private final MapView mapView;
	private Drawable marker;
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public void disableCompass() {
	}

	public void setData(LocationData data) {
		this.data = data;
	}
}
