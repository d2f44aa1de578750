/*
 * Cancel button of PhotoPublishActivity: it finishes without calling setResult, so the caller gets
 * the default cancelled result.
 */
package com.jaldaren.feibao.mactivity;

import android.view.View;

/**
 * 取消
 *
 */
class PhotoPublishCancelListener implements View.OnClickListener {
	final PhotoPublishActivity activity;

	PhotoPublishCancelListener(PhotoPublishActivity context) {
		this.activity = context;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
