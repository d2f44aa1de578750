// Stand-in for Baidu map search's MKSearch (not served by any registry): reverseGeocode answers
// with the place set by system properties feibao.addr and feibao.city (default: Beijing) for the
// given point, through the listener's onGetAddrResult posted to the main looper.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(GeoPoint point) {
		final MKAddrInfo info = new MKAddrInfo();
		info.geoPt = point;
		info.strAddr = System.getProperty("feibao.addr", "北京市东城区");
		info.addressComponents.city = System.getProperty("feibao.city", "北京市");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}
}
