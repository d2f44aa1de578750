/*
 * Displays a loaded bitmap in an ImageView with rounded corners, using the bitmap's height as the
 * radius. It falls back to DiscoverCommentActivity's defaultDrawable when the bitmap is null or
 * loading fails.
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

class CommentImageLoadCallback extends BitmapLoadCallBack<View> {
	final DiscoverCommentActivity activity;
	CommentImageLoadCallback(DiscoverCommentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		if(bitmap!=null){
			bitmap = ImageUtils.toRoundCorner(bitmap, bitmap.getHeight());
			((ImageView)container).setImageBitmap(bitmap);
		}else{
			((ImageView)container).setImageDrawable(activity.defaultDrawable);
		}
	}

	/**
	 * The fallback is read from the activity at call time, so a defaultDrawable set after
	 * construction is still used.
	 */
	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
		((ImageView)container).setImageDrawable(activity.defaultDrawable);
	}

}
