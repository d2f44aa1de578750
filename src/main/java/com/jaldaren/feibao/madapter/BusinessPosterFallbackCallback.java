/*
 * Shows a finished bitmap in the target ImageView, or the adapter's shared drawable when the load
 * produced no bitmap or failed. The image loader calls these two methods once a load attempt ends.
 */
package com.jaldaren.feibao.madapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * 图片的设置
 */
class BusinessPosterFallbackCallback extends BitmapLoadCallBack<View> {
	/**
	 * Owning adapter; only its drawable field is read, as the image shown whenever no bitmap can
	 * be displayed.
	 */
	final BuessniessPosterAdapter adapter;

	BusinessPosterFallbackCallback(BuessniessPosterAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
		// The container is cast to ImageView in both branches, so this callback works only when
		// the load target is an ImageView.
		if (bitmap != null) {
			((ImageView) container).setImageBitmap(bitmap);
		}else {
			((ImageView) container).setImageDrawable(adapter.drawable);
		}
	}

	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
		((ImageView) container).setImageDrawable(adapter.drawable);
	}
}
