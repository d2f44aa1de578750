package com.jaldaren.feibao.mview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.jaldaren.feibao.db.ImageUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * 热图发布者头像：圆形显示，失败时显示圆形默认头像
 */
class HotPicCallback extends BitmapLoadCallBack<View> {
	final MyGallery gallery;
	private final Drawable defaultDrawable;

	HotPicCallback(MyGallery gallery, Drawable defaultDrawable) {
		this.gallery = gallery;
		this.defaultDrawable = defaultDrawable;
	}

	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		if (bitmap != null) {
			((ImageView) container).setImageBitmap(ImageUtils.toRoundedBitmap(bitmap, bitmap.getHeight()));
		} else {
			((ImageView) container).setImageDrawable(defaultDrawable);
		}
	}

	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
		((ImageView) container).setImageDrawable(defaultDrawable);
	}
}
