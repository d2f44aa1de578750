package com.jaldaren.feibao.popup;

import android.view.animation.Animation;

/**
 * Closes the share popup's window once its exit animation has ended.
 */
class DismissListener2 implements Animation.AnimationListener {
	final SharePopup2 popup;

	DismissListener2(SharePopup2 popup) {
		this.popup = popup;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Posted, so the window is not dismissed while the animation is still being drawn.
		popup.handler.post(new DismissRunnable(this));
	}
}
