package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Takes a faded-out tag off the tag container and shows the add button again while there is
 * room.
 */
class TagRemoveAnimationListener implements Animation.AnimationListener {
	final ShoppingPublishActivity activity;
	private final View view;

	TagRemoveAnimationListener(ShoppingPublishActivity shoppingpublishactivity, View view) {
		activity = shoppingpublishactivity;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.tagContainer.removeView(view);
		// addTagView hides the button above 4 children.
		if (activity.tagContainer.getChildCount() <= 4) {
			activity.addTagButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
