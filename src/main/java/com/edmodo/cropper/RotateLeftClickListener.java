/*
 * Each tap rotates the owning activity's crop view by a fixed quarter turn.
 */
package com.edmodo.cropper;

import android.view.View;

/**
 * Turns the image 90 degrees anticlockwise.
 */
class RotateLeftClickListener implements View.OnClickListener {
	final CropImageActivity activity;

	RotateLeftClickListener(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Negative angle; the clockwise listener passes 90.
		activity.cropImageView.rotateImage(-90);
	}
}
