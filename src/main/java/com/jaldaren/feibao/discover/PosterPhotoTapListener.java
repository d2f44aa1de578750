/*
 * Closes the hosting activity when the user taps the saveable poster photo, but only when the
 * image page was opened with its background flag set.
 */
package com.jaldaren.feibao.discover;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class PosterPhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    final PosterImageFragment fragment;

    PosterPhotoTapListener(PosterImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (fragment.background) {
            fragment.activity.finish();
        }
    }
}
