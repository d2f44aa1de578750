/*
 * Each tap rotates the owning activity's crop view by a fixed quarter turn.
 */
package com.edmodo.cropper;

import android.view.View;

/**
 * Turns the image 90 degrees clockwise.
 */
class RotateRightClickListener implements View.OnClickListener {
	final CropImageActivity activity;

	RotateRightClickListener(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Positive angle; the anticlockwise listener passes -90.
		activity.cropImageView.rotateImage(90);
	}
}
