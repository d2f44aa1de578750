/*
 * Sends an empty Message to StartActivity's handler field, which starts the handler's next step.
 */
package com.jaldaren.feibao;

import android.os.Message;

/**
 * 启动界面
 * 
 */
class SplashMessageRunnable implements Runnable {
	final StartActivity activity;

	SplashMessageRunnable(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The isFinishing check stops a late run from sending the message after the activity has
		// begun closing.
		if (!activity.isFinishing()) {
			Message message = new Message();
			activity.handler.sendMessage(message);
		}
	}
}
