/*
 * Fills an ImageView for the xUtils bitmap loader. A loaded bitmap is given rounded corners, with
 * its own height as the radius, before display. A null bitmap or a failed load shows the default
 * drawable given to the constructor.
 */
package com.jaldaren.feibao.mactivity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.jaldaren.feibao.db.ImageUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class CacheImageLoadCallback extends BitmapLoadCallBack<View> {
	private final Drawable defaultDrawable;
	final DiscoverCacheActivity activity;
	CacheImageLoadCallback(DiscoverCacheActivity activity, Drawable defaultDrawable){
		this.activity = activity;
		this.defaultDrawable = defaultDrawable;
	}
	
	/**
	 * The container is cast to ImageView, so this callback must only be bound to ImageView
	 * targets.
	 */
	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		if(bitmap!=null){
			bitmap = ImageUtils.toRoundCorner(bitmap, bitmap.getHeight());
			((ImageView)container).setImageBitmap(bitmap);
		}else{
			((ImageView)container).setImageDrawable(defaultDrawable);
		}
	}

	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
		((ImageView)container).setImageDrawable(defaultDrawable);
	}

}
