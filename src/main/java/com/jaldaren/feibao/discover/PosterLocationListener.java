/*
 * Receives location fixes for the poster tab and starts the first page request once a usable fix
 * arrives. It writes the fix and matching city into the fragment, and a fix that has a city name
 * is also saved as the application's last known location. After requesting, it stops the location
 * client and clears the fragment's reference so the next refresh can start a new one.
 */
package com.jaldaren.feibao.discover;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.City;
import com.lidroid.xutils.db.sqlite.Selector;

/**
 * 请求海报列表时的定位监听
 */
class PosterLocationListener implements BDLocationListener {
    final PosterFragment fragment;

    PosterLocationListener(PosterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (null != location) {
            fragment.latitude = location.getLatitude();
            fragment.longitude = location.getLongitude();
            String cityName = location.getCity();
            // A fix without a city name is skipped while retryCount is below 5; the count is not
            // reset here, so once five have been skipped, later cityless fixes go straight to the
            // saved fallback.
            if (cityName == null && fragment.retryCount < 5) {
                fragment.retryCount++;
                return;
            }
            fragment.address = location.getAddrStr();
            if (cityName != null) {
                SystemApplication.lastAddress = fragment.address;
                SystemApplication.lastLatitude = fragment.latitude;
                SystemApplication.lastLongitude = fragment.longitude;
                if (cityName != null) {
                    try {
                        // Looks up the city by exact name in the local City table; with no
                        // matching row the city is null and requests go out without cityId.
                        SystemApplication.lastCity = (City) SystemApplication
                                .getInstance().dbUtils.findFirst(Selector
                                        .from(City.class).where("name", "=",
                                                cityName));
                        fragment.city = SystemApplication.lastCity;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                fragment.latitude = SystemApplication.lastLatitude;
                fragment.longitude = SystemApplication.lastLongitude;
                fragment.city = SystemApplication.lastCity;
                fragment.address = SystemApplication.lastAddress;
            }
            // Resetting page and selectTime makes requestPosters(0) a fresh first page: it sends
            // page 1 and selectTime "0".
            fragment.page = 0;
            fragment.selectTime = "0";
            fragment.requestPosters(0);
            fragment.locationClient.stop();
            fragment.locationClient = null;
        }
    }
}
