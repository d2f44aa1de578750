/*
 * For any message, whatever its contents, starts NextStepRunnable on a new thread, then opens
 * MainActivity and finishes StartActivity.
 */
package com.jaldaren.feibao;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jaldaren.feibao.mactivity.MainActivity;

/**
 * 启动界面跳转到主界面
 */
class StartHandler extends Handler {
	final StartActivity activity;

	StartHandler(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The thread reaches the activity only through this handler, so its location check may run
		// after finish().
		Thread thread = new Thread(new NextStepRunnable(this));
		thread.start();
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
		super.handleMessage(msg);
	}
}
