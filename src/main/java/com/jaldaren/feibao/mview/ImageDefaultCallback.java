package com.jaldaren.feibao.mview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * 热图图片：加载失败时显示默认背景
 */
class ImageDefaultCallback extends BitmapLoadCallBack<View> {
	final MyGallery gallery;
	private final Drawable defaultDrawable;

	ImageDefaultCallback(MyGallery gallery, Drawable defaultDrawable) {
		this.gallery = gallery;
		this.defaultDrawable = defaultDrawable;
	}

	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		if (bitmap != null) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			((ImageView) container).setImageDrawable(defaultDrawable);
		}
	}

	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
		((ImageView) container).setImageDrawable(defaultDrawable);
	}
}
