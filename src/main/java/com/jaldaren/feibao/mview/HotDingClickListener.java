package com.jaldaren.feibao.mview;

import android.view.View;

import com.jaldaren.feibao.bean.DiscoverHot;

/**
 * 热图点顶
 */
class HotDingClickListener implements View.OnClickListener {
	final MyGallery gallery;
	private final DiscoverHot hot;
	private final int index;

	HotDingClickListener(MyGallery gallery, DiscoverHot hot, int index) {
		this.gallery = gallery;
		this.hot = hot;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		gallery.postDingData(hot, index);
	}
}
