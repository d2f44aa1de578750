// Stand-in for Baidu map's MapController (not served by any registry): holds the map's centre and
// zoom (the SDK's default centre is Beijing).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;
	GeoPoint center = new GeoPoint(39915000, 116404000);
	float zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.requestLayout();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public float setZoom(float level) {
		zoom = level;
		mapView.requestLayout();
		return zoom;
	}

	public void enableClick(boolean enable) {
	}

	public void setRotationGesturesEnabled(boolean enable) {
	}
}
