package com.edmodo.cropper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Receives the bitmap from LoadImageThread: shows it in the crop view, or closes the screen
 * without a result when the image could not be read.
 */
class CropHandler extends Handler {
	final CropImageActivity activity;

	CropHandler(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.progressDialog.dismiss();
		Bitmap bitmap = (Bitmap) msg.obj;
		if (bitmap != null) {
			activity.cropImageView.setImageBitmap(bitmap);
		} else {
			Toast.makeText(activity, "读取图片失败了哦", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
