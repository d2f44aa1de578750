/*
 * Publish button of PhotoPublishActivity. It returns RESULT_OK with the activity's position in the
 * "position" extra, then finishes.
 */
package com.jaldaren.feibao.mactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 发布
 *
 */
class PhotoPublishConfirmListener implements View.OnClickListener {
	final PhotoPublishActivity activity;

	PhotoPublishConfirmListener(PhotoPublishActivity context) {
		this.activity = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("position", activity.position);
		// setResult has to come before finish for the result to reach the calling activity.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
