/*
 * Listener for photo taps from PhotoViewAttacher, reaching ProductDetailActivity through the
 * activity field of the ImagePagerAdapter.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;

class PhotoTapListener implements uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {

    final ProductDetailActivity.ImagePagerAdapter detailOwner;

    PhotoTapListener(ProductDetailActivity.ImagePagerAdapter imagePagerAdapter) {
        detailOwner = imagePagerAdapter;
    }

    // Toggles the title and content bars on tap
    @Override
    public void onPhotoTap(View v, float x, float y) {
        // Only titleLayout's visibility is tested, and both bars are set to the same state. If
        // contentLayout was hidden separately, it is shown again on the next tap that finds the
        // title hidden.
        if (detailOwner.activity.titleLayout.getVisibility() == View.VISIBLE) {
            detailOwner.activity.titleLayout.setVisibility(View.GONE);
            detailOwner.activity.contentLayout.setVisibility(View.GONE);
        } else {
            detailOwner.activity.titleLayout.setVisibility(View.VISIBLE);
            detailOwner.activity.contentLayout.setVisibility(View.VISIBLE);
        }
    }
}
