/*
 * Closes the hosting activity when the user taps the second photo of the image page, but only when
 * that page was opened with its background flag set.
 */
package com.jaldaren.feibao.discover;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class BackgroundPhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    final PosterImageFragment fragment;

    BackgroundPhotoTapListener(PosterImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (fragment.background) {
            fragment.activity.finish();
        }
    }
}
