/*
 * Puts a loaded bitmap into the target ImageView, or falls back to the adapter's drawable when the
 * bitmap is null or loading fails. The image loader calls these methods after each load attempt.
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
class BusinessPosterLoadCallback extends BitmapLoadCallBack<View> {
    /**
     * Source of the fallback drawable; no other adapter state is read or changed.
     */
    final BuessniessPosterAdapter adapter;

    BusinessPosterLoadCallback(BuessniessPosterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                BitmapDisplayConfig config, BitmapLoadFrom from) {
        // A completed load can still deliver a null bitmap, so null is treated the same as a
        // failure.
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
