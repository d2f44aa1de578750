/*
 * Shows a list post's image in its ImageView after passing it through ImageUtils.scaleToHeight,
 * and shows the adapter's drawable when the bitmap is null or loading fails.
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
class DiscoverListLoadCallback extends BitmapLoadCallBack<View> {
    /**
     * Adapter whose drawable field supplies the image used when no bitmap is available.
     */
    final DiscoverListAdapter adapter;

    DiscoverListLoadCallback(DiscoverListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                BitmapDisplayConfig config, BitmapLoadFrom from) {
        if (bitmap != null) {
            // The bitmap's own height is passed as the target height; the returned bitmap is the
            // one displayed.
            bitmap = ImageUtils.scaleToHeight(bitmap, bitmap.getHeight());
            ((ImageView) container).setImageBitmap(bitmap);
        }else {
            ((ImageView) container).setImageDrawable(adapter.drawable);
        }
    }

    /**
     * Failures ignore the loader's drawable argument and always show the adapter's drawable.
     */
    @Override
    public void onLoadFailed(View container, String uri, Drawable drawable) {
        ((ImageView) container).setImageDrawable(adapter.drawable);
    }
}
