/*
 * Service that, on creation, asks the server for the city list changed since the stored
 * "city_update_time" and passes itself to CityListCallback for the reply. onCityListLoaded starts
 * a CityUpdateRunnable when the server reports a nonzero update time that differs from the stored
 * one. When the list is null it falls back to loadCitiesIfNeeded. The handler is a
 * CityServiceHandler, whose message 0 runs the same fallback and then stops the service.
 */
package com.jaldaren.feibao.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jaldaren.feibao.bean.CityBean;
import com.jaldaren.feibao.bean.CityEntity;
import com.jaldaren.feibao.db.DatabaseHelper;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.commons.ApiUrls;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.susie.susielibrary.prefs.PrefsUtils;

public class CityService extends Service {

	@SuppressLint("HandlerLeak")
	Handler handler = new CityServiceHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		requestCityList(this);
		super.onCreate();
	}

	// Copies the bundled city database in the background if it is not there yet
	public static void loadCitiesIfNeeded(Context context) {
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		if (!databaseHelper.isDatabaseExists()) {
			new Thread(new CityCacheTask(databaseHelper)).start();
		}
	}

	private void requestCityList(Context context) {
		HttpRequestParams params = new HttpRequestParams(HttpRequest.HttpMethod.POST, ApiUrls.allCityListUrl, new CityListCallback(this, new JsonParser(), CityBean.class, context));
		params.addBodyParameter("token", Signer.buildAppSignature());
		params.addBodyParameter("version", "1.0");
		// Zero is sent when no update time has been stored yet.
		params.addBodyParameter("lastUpdateTime", PrefsUtils.get("city_update_time", 0L) + "");
		params.addBodyParameter("userId", "1");
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	final void onCityListLoaded(Context context, CityEntity cityList) {
		if (cityList != null) {
			long updateTime = PrefsUtils.get("city_update_time", 0L);
			// Example: stored 0 and server 1500 starts an update thread; a server value of 0, or
			// one equal to the stored time, starts nothing here.
			if (cityList.getNowUpdateTime() != 0 && updateTime != cityList.getNowUpdateTime()) {
				new Thread(new CityUpdateRunnable(this, cityList, updateTime, context)).start();
			}
		} else {
			loadCitiesIfNeeded(context);
		}
	}
}
