/*
 * Runnable that smoothly scrolls DiscoverCommentActivity's comment list to position 2 when run.
 */
package com.jaldaren.feibao.mactivity;

class ScrollToPositionRunnable implements Runnable {
	final DiscoverCommentActivity activity;
	ScrollToPositionRunnable(DiscoverCommentActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.commentList.smoothScrollToPosition(2);
	}

}
