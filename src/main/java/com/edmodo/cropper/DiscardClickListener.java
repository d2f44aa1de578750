package com.edmodo.cropper;

import android.view.View;

/**
 * Leaves without saving; the caller gets RESULT_CANCELED.
 */
class DiscardClickListener implements View.OnClickListener {
	final CropImageActivity activity;

	DiscardClickListener(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
