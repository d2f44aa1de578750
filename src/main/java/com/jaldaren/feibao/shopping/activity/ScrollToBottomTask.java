/*
 * A Runnable that calls fullScroll on the activity's scrollView with the direction constant 130.
 */
package com.jaldaren.feibao.shopping.activity;

class ScrollToBottomTask
	implements Runnable {
	final ShoppingPublishActivity activity;

	ScrollToBottomTask(ShoppingPublishActivity shoppingpublishactivity) {
		super();
		activity = shoppingpublishactivity;
	}

	@Override
	public void run() {
		activity.scrollView.fullScroll(130);
	}
}
