/*
 * Runs on a background thread started by StartHandler and calls sendWidgetBroadcast on
 * StartHandler's activity only when isLocationEnabled returns false.
 */
package com.jaldaren.feibao;

/**
 * 启动界面判断是否需要重新定位
 * 
 */
class NextStepRunnable implements Runnable {
	final StartHandler activity;

	NextStepRunnable(StartHandler activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.activity.isLocationEnabled()) {
			activity.activity.sendWidgetBroadcast();
		}
	}
}
