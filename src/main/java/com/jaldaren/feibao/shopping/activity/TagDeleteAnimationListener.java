package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Takes a faded-out tag off the tag row and shows the add item again while there is room.
 */
class TagDeleteAnimationListener implements Animation.AnimationListener {
	final ModifyStoreActivity activity;
	private final View view;

	TagDeleteAnimationListener(ModifyStoreActivity a, View view) {
		activity = a;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.tagLayout.removeView(view);
		// Same rule as TagAddListener: the add item hides once the row holds more than 4 children.
		if (activity.tagLayout.getChildCount() > 4) {
			activity.tagHint.setVisibility(View.GONE);
		} else {
			activity.tagHint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
