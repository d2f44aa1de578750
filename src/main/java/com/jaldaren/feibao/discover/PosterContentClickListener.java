/*
 * Click handler for the poster area of the content page; it finishes the hosting activity only
 * when the fragment's background flag is set.
 */
package com.jaldaren.feibao.discover;

import android.view.View;

class PosterContentClickListener implements View.OnClickListener {
    final PosterContentFragment fragment;

    PosterContentClickListener(PosterContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.background) {
            fragment.activity.finish();
        }
    }
}
