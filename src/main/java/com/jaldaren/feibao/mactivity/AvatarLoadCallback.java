/*
 * Shows an avatar loaded through xUtils' bitmap loader. A loaded bitmap is cropped to a circle by
 * the activity's toCircleBitmap. When there is no bitmap, the activity's defaultBitmap is cropped
 * and shown instead. Every path casts the view, so it must be an ImageView.
 */
package com.jaldaren.feibao.mactivity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class AvatarLoadCallback extends BitmapLoadCallBack<View> {

	final EditProfileActivity activity;

	AvatarLoadCallback(EditProfileActivity context) {
		this.activity = context;
	}

	@Override
	public void onLoadCompleted(View view, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		// A completed load with a null bitmap is handled like onLoadFailed, so the view gets the
		// round default image.
		if (bitmap != null) {
			((ImageView) view).setImageBitmap(activity.toCircleBitmap(bitmap, bitmap.getHeight()));
		} else {
			((ImageView) view).setImageBitmap(activity.toCircleBitmap(activity.defaultBitmap,
					activity.defaultBitmap.getHeight()));
		}
	}

	@Override
	public void onLoadFailed(View view, String uri, Drawable drawable) {
		((ImageView) view).setImageBitmap(activity.toCircleBitmap(activity.defaultBitmap, activity.defaultBitmap.getHeight()));
	}
}
