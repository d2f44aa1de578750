/*
 * Handler for CityService: a message with what 0 runs loadCitiesIfNeeded on the Context carried in
 * obj and then stops the service, and other messages only reach the base handler.
 */
package com.jaldaren.feibao.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class CityServiceHandler extends Handler {
	final CityService service;

	CityServiceHandler(CityService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			CityService.loadCitiesIfNeeded((Context) msg.obj);
			service.stopService(new Intent(service, CityService.class));
		}
		super.handleMessage(msg);
	}
}
