/*
 * Receives bitmap loads for a PosterImageFragment. On success, it hides the fragment's progress
 * indicator and photoView, keeps the bitmap in the fragment and shows it on the target ImageView.
 * On failure, it hides the progress indicator and, if an earlier load left a bitmap, shows that
 * one instead.
 */
package com.jaldaren.feibao.discover;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class ImageLoadCallback extends BitmapLoadCallBack<View> {
	final PosterImageFragment holder;

	ImageLoadCallback(PosterImageFragment posterimagefragment) {
		super();
		this.holder = posterimagefragment;
	}

	@Override
	public void onLoadCompleted(View view, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom loadFrom) {
		holder.progress.setVisibility(View.GONE);
		holder.photoView.setVisibility(View.GONE);
		// Kept in the fragment so that a later failed load can still display this image.
		holder.bitmap = bitmap;
		((ImageView) view).setImageBitmap(holder.bitmap);
	}

	@Override
	public void onLoadFailed(View view, String uri, Drawable drawable) {
		//显示失败
		holder.progress.setVisibility(View.GONE);
		//如果镜像已经缓存，则先显示缓存
		if (holder.bitmap != null) {
			((ImageView) view).setImageBitmap(holder.bitmap);
		}
	}
}
