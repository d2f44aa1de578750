// Stand-in for Baidu location's BDLocation (not served by any registry): one fix made by LocationClient.
package com.baidu.location;

public class BDLocation {

	double latitude;
	double longitude;
	String city;
	String addrStr;
	float radius;
	float direction;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}
}
