/*
 * Receives Baidu location fixes for SearchActivity and stores each fix's coordinates on the
 * activity. A fix with a city is used to look up that City in the local database. After that it
 * starts the first search page and stops the location client.
 */
package com.jaldaren.feibao.shopping.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.City;
import com.lidroid.xutils.db.sqlite.Selector;

class LocationListener implements BDLocationListener {
    final SearchActivity activity;

    LocationListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null location is ignored and does not count toward regionId.
        if (location != null) {
            activity.lat = location.getLatitude();
            activity.lng = location.getLongitude();
            String city = location.getCity();
            // While regionId is below 5, each fix without a city only increments it and waits for
            // the next fix. Once regionId reaches 5, a cityless fix falls through to the stored
            // lastLatitude, lastLongitude and lastCity.
            if (city == null && activity.regionId < 5) {
                activity.regionId++;
            } else {
                if (city != null) {
                    SystemApplication.lastLatitude = activity.lat;
                    SystemApplication.lastLongitude = activity.lng;
                    if (city != null) {
                        try {
                            // Takes the first City row whose name equals the reported city. If the
                            // query throws, the error is printed and lastCity and activity.city
                            // keep their old values.
                            SystemApplication.lastCity = SystemApplication.getInstance().dbUtils.findFirst(Selector.from(City.class).where("name", "=", city));
                            activity.city = SystemApplication.lastCity;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    activity.lat = SystemApplication.lastLatitude;
                    activity.lng = SystemApplication.lastLongitude;
                    activity.city = SystemApplication.lastCity;
                }
                // Searches page 0 with the current keyword, then stops the client and clears the
                // field, so no later fix repeats the search. Any later use of locationClient must
                // handle null.
                activity.requestSearch(0, activity.searchKeyword);
                activity.locationClient.stop();
                activity.locationClient = null;
            }
        }
    }
}
