/*
 * Routes the city-list reply back to CityService. A parsed result passes its info entity to
 * onCityListLoaded. A failed request falls back to copying the local city database and then stops
 * the service.
 */
package com.jaldaren.feibao.service;

import android.content.Context;
import android.content.Intent;

import com.jaldaren.feibao.bean.CityBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

class CityListCallback extends HttpRequestCallBack<CityBean> {
	private final Context context;
	final CityService service;

	CityListCallback(CityService service, Parser jsonParser, Class baseBeanClass, Context context) {
		super(jsonParser, baseBeanClass);
		this.service = service;
		this.context = context;
	}

	@Override
	protected void handleResult(HttpResponseInfo<CityBean> responseInfo) {
		CityBean info = responseInfo.result;
		service.onCityListLoaded(context, info.getInfo());
	}

	@Override
	protected void handleError(HttpException error, String msg) {
		LogUtils.e("TAG", "handleError() msg:" + msg, error);
		// The fallback starts before the service stops, so a missing city database is still copied
		// in the background when the request fails.
		CityService.loadCitiesIfNeeded(context);
		service.stopService(new Intent(service, CityService.class));
	}
}
