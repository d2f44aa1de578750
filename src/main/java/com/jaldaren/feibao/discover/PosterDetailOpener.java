/*
 * Opens the detail screen for a public-interest poster picked in the carousel. It reads the
 * fragment's publicPosters list at tap time, logs an analytics event and passes the chosen poster
 * to PosterDetailsPicActivity as a serializable extra under "curIndex".
 */
package com.jaldaren.feibao.discover;

import android.content.Intent;
import android.os.Bundle;

import com.jaldaren.feibao.mactivity.PosterDetailsPicActivity;
import com.jaldaren.feibao.mview.PosterGallery;

import java.io.Serializable;

/**
 * 打开公益海报详情
 *
 */
class PosterDetailOpener implements PosterGallery.PosterItemClickListener {
    final PosterFragment fragment;

    PosterDetailOpener(PosterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemPicked(int position) {
        // Ignores positions past the end of the current list, e.g. position 3 when only 3 posters
        // are loaded starts nothing.
        if (position < fragment.publicPosters.size() && fragment.publicPosters.size() > 0) {
            com.umeng.analytics.MobclickAgent.onEvent(fragment.activity, "haibaoxiangqing");
            Intent intent = new Intent(fragment.activity,
                    PosterDetailsPicActivity.class);
            Bundle data = new Bundle();
            data.putSerializable("curIndex", (Serializable) fragment.publicPosters.get(position));
            intent.putExtras(data);
            fragment.startActivity(intent);
        }
    }
}
