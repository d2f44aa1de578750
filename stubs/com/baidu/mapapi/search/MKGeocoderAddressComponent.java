// Stand-in for Baidu map search's MKGeocoderAddressComponent (not served by any registry).
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {

	public String city;
}
