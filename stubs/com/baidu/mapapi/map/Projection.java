// Stand-in for Baidu map's Projection (not served by any registry): a linear mapping between view
// pixels and degrees around the map's centre, 360 / (256 * 2^zoom) degrees a pixel.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double microDegreesPerPixel() {
		return 360e6 / (256 * Math.pow(2, mapView.getController().zoom));
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.getController().center;
		double d = microDegreesPerPixel();
		return new GeoPoint((int) (c.getLatitudeE6() - (y - mapView.getHeight() / 2) * d),
				(int) (c.getLongitudeE6() + (x - mapView.getWidth() / 2) * d));
	}

	Point toPixels(GeoPoint point) {
		GeoPoint c = mapView.getController().center;
		double d = microDegreesPerPixel();
		return new Point((int) (mapView.getWidth() / 2 + (point.getLongitudeE6() - c.getLongitudeE6()) / d),
				(int) (mapView.getHeight() / 2 - (point.getLatitudeE6() - c.getLatitudeE6()) / d));
	}
}
