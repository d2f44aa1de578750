package com.edmodo.cropper;

import android.graphics.Bitmap;

/**
 * Decodes the input image off the UI thread and hands the bitmap (null on failure) to the
 * activity's handler.
 */
class LoadImageThread extends Thread {
	final CropImageActivity activity;

	LoadImageThread(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Bitmap bitmap = activity.decodeRotatedBitmap(activity.inputImagePath);
		activity.handler.sendMessage(activity.handler.obtainMessage(0, bitmap));
	}
}
