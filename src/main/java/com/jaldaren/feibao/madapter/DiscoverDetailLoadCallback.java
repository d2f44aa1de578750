/*
 * Shows a post's detail image in its ImageView after passing the bitmap through
 * ImageUtils.scaleToHeight, and shows the adapter's drawable when the bitmap is null or the load
 * fails.
 */
package com.jaldaren.feibao.madapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.jaldaren.feibao.db.ImageUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * 图片的设置
 */
class DiscoverDetailLoadCallback extends BitmapLoadCallBack<View> {
    /**
     * Adapter whose drawable field supplies the image shown when nothing was loaded.
     */
    final DiscoverDetailAdapter adapter;

    DiscoverDetailLoadCallback(DiscoverDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                BitmapDisplayConfig config, BitmapLoadFrom from) {
        if (bitmap != null) {
            // The target height passed is the bitmap's own current height, and the bitmap returned
            // by scaleToHeight, not the original, is the one displayed.
            bitmap = ImageUtils.scaleToHeight(bitmap, bitmap.getHeight());
            ((ImageView) container).setImageBitmap(bitmap);
        }else {
            ((ImageView) container).setImageDrawable(adapter.drawable);
        }
    }

    /**
     * Any load failure ignores the drawable the loader offers and uses the adapter's drawable
     * instead.
     */
    @Override
    public void onLoadFailed(View container, String uri, Drawable drawable) {
        ((ImageView) container).setImageDrawable(adapter.drawable);
    }
}
