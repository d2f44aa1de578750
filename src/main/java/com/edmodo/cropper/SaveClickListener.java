package com.edmodo.cropper;

import android.view.View;

/**
 * Writes the cropped image and returns its path.
 */
class SaveClickListener implements View.OnClickListener {
	final CropImageActivity activity;

	SaveClickListener(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveCroppedImage();
	}
}
