/*
 * Calls StartActivity.sendWidgetBroadcast only when its isLocationEnabled returns false, the same
 * check NextStepRunnable makes.
 */
package com.jaldaren.feibao;

/**
 * 启动界面
 *  
 */
class StartCheckRunnable implements Runnable {
	final StartActivity activity;

	StartCheckRunnable(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isLocationEnabled()) {
			activity.sendWidgetBroadcast();
		}
	}
}
