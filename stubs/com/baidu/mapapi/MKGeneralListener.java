// Stand-in for Baidu map's MKGeneralListener (not served by any registry).
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
