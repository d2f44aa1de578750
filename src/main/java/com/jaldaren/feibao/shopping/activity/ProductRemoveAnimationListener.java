/*
 * Waits for a product row's removal animation to end, then detaches that row from the publishing
 * activity's product container. The start and repeat callbacks are empty.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Takes a faded-out product row off the product container.
 */
class ProductRemoveAnimationListener implements Animation.AnimationListener {
	final ShoppingPublishActivity activity;
	private final View view;

	ProductRemoveAnimationListener(ShoppingPublishActivity shoppingpublishactivity, View view) {
		activity = shoppingpublishactivity;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Removing the view any earlier would cut the animation short, because a detached view is
		// no longer drawn.
		activity.productContainer.removeView(view);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
