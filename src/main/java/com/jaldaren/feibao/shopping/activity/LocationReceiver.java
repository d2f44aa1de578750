/*
 * Takes one location fix for FastCreateShopActivity and then shuts the location client down. A
 * non-null fix fills latitude, longitude and address, shows the address in two views, and looks up
 * the City row whose name matches the fix's city. When the fix has a city name, it is also kept as
 * the app-wide last known location, together with the looked-up city.
 */
package com.jaldaren.feibao.shopping.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.City;
import com.lidroid.xutils.db.sqlite.Selector;

class LocationReceiver
	implements BDLocationListener {
	final FastCreateShopActivity activity;

	LocationReceiver(FastCreateShopActivity fastcreateshopactivity) {
		super();
		activity = fastcreateshopactivity;
	}

	@Override
	public void onReceiveLocation(BDLocation bdlocation) {
		if (bdlocation != null) {
			activity.latitude = bdlocation.getLatitude();
			activity.longitude = bdlocation.getLongitude();
			activity.address = bdlocation.getAddrStr();
			activity.locationText.setText(activity.address);
			activity.descEdit.setText(activity.address);
			// A failed lookup is only printed, and activity.city keeps its earlier value.
			try {
				activity.city = (City) SystemApplication.getInstance().dbUtils
						.findFirst(Selector.from(City.class).where("name",
								"=", bdlocation.getCity()));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			if (bdlocation.getCity() != null) {
				SystemApplication.lastAddress = bdlocation.getAddrStr();
				SystemApplication.lastLatitude = activity.latitude;
				SystemApplication.lastLongitude = activity.longitude;
				SystemApplication.lastCity = activity.city;
			}
		}
		activity.locationClient.stop();
		activity.locationClient = null;
	}
}
