// Stand-in for Baidu map's LocationData (not served by any registry): where MyLocationOverlay puts its mark.
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
