/*
 * Drives ImageLoaderHelper from the scroll state of the photo grid: loading is paused while the
 * grid moves and resumed once it is idle.
 */
package com.jaldaren.feibao.shopping.activity;

import android.widget.AbsListView;

import com.jaldaren.feibao.shopping.util.ImageLoaderHelper;

class PhotoScrollListener implements AbsListView.OnScrollListener {
    final PhotoSelectFragment fragment;

    PhotoScrollListener(PhotoSelectFragment photoSelectFragment) {
        fragment = photoSelectFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Idle calls resume(). Any moving state, whether touch scroll or fling, calls pause().
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                ImageLoaderHelper.resume();
                break;
            default:
                ImageLoaderHelper.pause();
                break;
        }
    }

    /**
     * Scroll positions are not used; only state changes in onScrollStateChanged affect the loader.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
