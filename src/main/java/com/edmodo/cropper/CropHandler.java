package com.edmodo.cropper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Receives the bitmap from LoadImageThread: shows it in the crop view, or closes the screen
 * without a result when the image could not be read. Message 1, sent behind the bitmap, fixes the
 * crop frame's ratio once the view has laid the photo out: fixed while the view has no photo, the
 * library turns the ratio to 0.
 */
class CropHandler extends Handler {
	final CropImageActivity activity;

	CropHandler(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.cropImageView.setFixedAspectRatio(true);
			return;
		}
		activity.progressDialog.dismiss();
		Bitmap bitmap = (Bitmap) msg.obj;
		if (bitmap != null) {
			activity.cropImageView.setImageBitmap(bitmap);
			sendEmptyMessage(1);
		} else {
			Toast.makeText(activity, "读取图片失败了哦", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
