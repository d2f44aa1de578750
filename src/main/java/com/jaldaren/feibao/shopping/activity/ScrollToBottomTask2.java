/*
 * Scrolls the goods panel's ScrollView to its bottom. The scrollView field must already be set,
 * which TabCheckedListener does the first time the goods tab opens.
 */
package com.jaldaren.feibao.shopping.activity;

import android.widget.ScrollView;

class ScrollToBottomTask2 implements Runnable {
	final ModifyStoreActivity activity;
	ScrollToBottomTask2(ModifyStoreActivity a){
		this.activity = a;
	}

	@Override
	public void run() {
		activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
