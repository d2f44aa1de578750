/*
 * Opens the detail screen for a tapped gallery item with request code 1000 and "hot" set to true,
 * so the fragment's onActivityResult applies the result to hotList at the stored clickedPosition.
 */
package com.jaldaren.feibao.discover;

import android.content.Intent;

import com.jaldaren.feibao.mactivity.DiscoverCommentActivity;
import com.jaldaren.feibao.mview.MyGallery;

class DiscoverGalleryClickListener implements MyGallery.GalleryItemClickListener {

    final DiscoverFragment fragment;

    DiscoverGalleryClickListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemPicked(int which) {
        // Indexes outside hotList are ignored, so a stale tap after the list shrank opens nothing.
        if (which < fragment.hotList.size() && fragment.hotList.size() > 0) {
            fragment.clickedPosition = which;
            Intent intent = new Intent(fragment.activity, DiscoverCommentActivity.class);
            com.umeng.analytics.MobclickAgent.onEvent(fragment.getActivity(), "faxianxiangqing");
            intent.putExtra("data", fragment.hotList.get(which).getId());
            intent.putExtra("hot", true);
            fragment.startActivityForResult(intent, 1000);
        }
    }
}
