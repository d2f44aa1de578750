/*
 * Click handler for the area around the image page's photos; it finishes the hosting activity only
 * when the fragment's background flag is set.
 */
package com.jaldaren.feibao.discover;

import android.view.View;

class PosterImageClickListener implements View.OnClickListener {
    final PosterImageFragment fragment;

    PosterImageClickListener(PosterImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.background) {
            fragment.activity.finish();
        }
    }
}
