/*
 * Click listener bound to one tag view when it is created; a click passes that stored view to
 * removeTagView, whatever view was clicked.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;

class ShoppingPublishClickListener
	implements android.view.View.OnClickListener {
	final ShoppingPublishActivity activity;
	private final View view;

	ShoppingPublishClickListener(
			ShoppingPublishActivity shoppingpublishactivity, View view1) {
		super();
		activity = shoppingpublishactivity;
		view = view1;
	}

	@Override
	public void onClick(View view1) {
		activity.removeTagView(view);
	}
}
