/*
 * Handles the result of the avatar image load started by the user-center screen. A loaded bitmap
 * is cropped to a square sized by its height and shown. A null bitmap or a failed load shows the
 * placeholder instead. Both paths hide the fragment's loading spinner.
 */
package com.jaldaren.feibao.discover;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.jaldaren.feibao.db.ImageUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class AvatarLoadCallback extends BitmapLoadCallBack<View> {
    private final BitmapDrawable placeholder;
    final UserCenterFragment fragment;

    AvatarLoadCallback(UserCenterFragment _fragment, BitmapDrawable _placeholder) {
        this.fragment = _fragment;
        this.placeholder = _placeholder;
    }

    @Override
    public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        if (bitmap != null) {
            ((ImageView) container).setImageBitmap(ImageUtils.cropToSquare(bitmap, bitmap.getHeight()));
        } else {
            ((ImageView) container).setImageDrawable(placeholder);
        }
        // The spinner was made visible just before the load began, so it must be hidden here even
        // when no bitmap arrived.
        fragment.loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailed(View container, String uri, Drawable drawable) {
        ((ImageView) container).setImageDrawable(placeholder);
        fragment.loadingProgress.setVisibility(View.GONE);
    }
}
