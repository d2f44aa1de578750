/*
 * Receives a location fix, stops the location client, and fills in the activity's latitude,
 * longitude, address and city. A fix that has a city name updates these fields and copies them
 * into the static last-known fields on SystemApplication. A null fix, or one without a city,
 * restores the fields from those static values instead. The address label then shows the address,
 * or a prompt when the address is empty.
 */
package com.jaldaren.feibao.mactivity;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.City;
import com.lidroid.xutils.db.sqlite.Selector;

class LocationListener implements BDLocationListener {
	
	final DiscoveryPublishActivity activity;

	LocationListener(DiscoveryPublishActivity discoveryPublishActivity) {
		activity = discoveryPublishActivity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			// The client is stopped on the first non-null fix, even one that lacks a city.
			activity.locationClient.stop();
			if(location.getCity() != null){
				activity.latitude = location.getLatitude();
				activity.longitude = location.getLongitude();
				activity.address = location.getAddrStr();
	
				
				try {
					// Looks up the City row whose name equals the reported city. If this throws,
					// locCity falls back to lastCity and lastCity is left unchanged.
					activity.locCity = (City) SystemApplication.getInstance().dbUtils
							.findFirst(Selector.from(City.class).where("name", "=", location.getCity()));
					SystemApplication.lastCity = activity.locCity;
				} catch (Exception e) {
					e.printStackTrace();
					// fall back to the last known city.
					activity.locCity = SystemApplication.lastCity;
				}
				
				// These static fields are written only from a fix that has a city, whether or not
				// the database lookup succeeded.
				SystemApplication.lastAddress = activity.address;
				SystemApplication.lastLatitude = activity.latitude;
				SystemApplication.lastLongitude = activity.longitude;
			}else{
				activity.latitude = SystemApplication.lastLatitude;
				activity.longitude = SystemApplication.lastLongitude;
				activity.address = SystemApplication.lastAddress;
				activity.locCity = SystemApplication.lastCity;
			}

		} else {
			activity.latitude = SystemApplication.lastLatitude;
			activity.longitude = SystemApplication.lastLongitude;
			activity.address = SystemApplication.lastAddress;
			activity.locCity = SystemApplication.lastCity;
		}

		// TextUtils.isEmpty treats null and "" alike, so a restored null address also shows the
		// prompt.
		if (!TextUtils.isEmpty(activity.address)) {
			activity.addressText.setText(activity.address);
		} else {
			activity.addressText.setText("请选择位置");
		}
	}

}
