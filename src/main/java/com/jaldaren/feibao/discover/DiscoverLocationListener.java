/*
 * Receives location fixes from the client started by requestLocation and turns the first usable
 * one into the refresh requests. A fix is usable when it names a city, or when at least five
 * earlier fixes came back without one, in which case the last saved location is used. After
 * sending requestHotList(0) and requestList(0, current order), it stops the client and clears the
 * fragment's reference so that a later requestLocation starts a new one.
 */
package com.jaldaren.feibao.discover;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.City;
import com.lidroid.xutils.db.sqlite.Selector;

class DiscoverLocationListener implements BDLocationListener {

    final DiscoverFragment fragment;
    
    DiscoverLocationListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    // 定位成功后获取结果的方法
    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix is ignored and the client keeps running.
        if (location != null) {
            fragment.latitude = location.getLatitude();
            fragment.longitude = location.getLongitude();
            String cityName = location.getCity();
            // Five earlier cityless fixes are tolerated: with locateRetries at 5, the sixth falls
            // through to the saved location.
            if (cityName != null || fragment.locateRetries >= 5) {
                // 当前地址
                fragment.address = location.getAddrStr();

                // 保存最后一次成功定位结果
                if (cityName != null) {
                    SystemApplication.lastAddress = fragment.address;
                    SystemApplication.lastLatitude = fragment.latitude;
                    SystemApplication.lastLongitude = fragment.longitude;
                    if (cityName != null) {
                        try {
                            // findFirst looks the city up by name in the local City table; if no
                            // row matches, the current city becomes null and the list request goes
                            // without cityId. If the lookup throws, both the saved city and the
                            // fragment's city keep their previous values.
                            SystemApplication.lastCity = SystemApplication.getInstance().dbUtils.findFirst(Selector
                                .from(City.class)
                                .where("name",
                                    "=",
                                    cityName));
                            fragment.city = SystemApplication.lastCity;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // 定位失败，使用最后一次成功定位结果
                    fragment.latitude = SystemApplication.lastLatitude;
                    fragment.longitude = SystemApplication.lastLongitude;
                    fragment.city = SystemApplication.lastCity;
                    fragment.address = SystemApplication.lastAddress;
                }
                
                fragment.requestHotList(0);
                fragment.requestList(0, (Integer)fragment.orderImageView.getTag());
    
                // 请求完成之后停止定位服务
                fragment.locationClient.stop();
                fragment.locationClient = null;
            } else {
                // 重试获取城市作为是否成功地址信息标准
                fragment.locateRetries++;
            }
        }
    }
}
