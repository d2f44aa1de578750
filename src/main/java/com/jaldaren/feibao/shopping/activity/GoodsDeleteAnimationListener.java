/*
 * Waits for a goods row's delete animation to end, then removes that row from the activity's goods
 * layout. The start and repeat callbacks do nothing.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Takes a faded-out goods row off the goods list.
 */
class GoodsDeleteAnimationListener implements Animation.AnimationListener {
	final ModifyStoreActivity activity;
	private final View view;

	GoodsDeleteAnimationListener(ModifyStoreActivity a, View view) {
		activity = a;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Removal happens only at the end, so the row stays attached while its fade-out plays.
		activity.goodsLayout.removeView(view);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
