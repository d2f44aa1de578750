// Stand-in for Baidu location's LocationClient (not served by any registry). The fix comes from
// system properties feibao.lat, feibao.lng, feibao.city, feibao.addr (default: Beijing). It is
// posted to the main looper after start() returns and repeats every scanSpan ms (scanSpan < 1000
// gives one fix, as in the SDK) until stop(). City and address are only filled when asked for.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				if (started) {
					listener.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(tick);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation currentFix() {
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(System.getProperty("feibao.lat", "39.915"));
		location.longitude = Double.parseDouble(System.getProperty("feibao.lng", "116.404"));
		location.radius = 30f;
		if (option.needAddress) {
			location.city = System.getProperty("feibao.city", "北京市");
			location.addrStr = System.getProperty("feibao.addr", "北京市东城区");
		}
		return location;
	}
}
