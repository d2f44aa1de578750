/*
 * Shows one of the adapter's post images in its ImageView after passing it through
 * ImageUtils.scaleToHeight, and shows the adapter's loadingDrawable when the bitmap is null or the
 * load fails.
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
class DiscoverMyselfLoadCallback extends BitmapLoadCallBack<View> {
    /**
     * Adapter whose loadingDrawable field is shown whenever no bitmap can be displayed.
     */
    final DiscoverMyselfAdapter adapter;

    DiscoverMyselfLoadCallback(DiscoverMyselfAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                BitmapDisplayConfig config, BitmapLoadFrom from) {
        if (bitmap != null) {
            // The target height passed is the bitmap's own height; the returned bitmap is the one
            // set on the view.
            bitmap = ImageUtils.scaleToHeight(bitmap, bitmap.getHeight());
            ((ImageView) container).setImageBitmap(bitmap);
        }else {
            ((ImageView) container).setImageDrawable(adapter.loadingDrawable);
        }
    }

    /**
     * Failures ignore the loader's drawable argument and use the adapter's loadingDrawable
     * instead.
     */
    @Override
    public void onLoadFailed(View container, String uri, Drawable drawable) {
        ((ImageView) container).setImageDrawable(adapter.loadingDrawable);
    }
}
