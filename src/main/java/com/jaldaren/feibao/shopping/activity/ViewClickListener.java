package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the keyboard for the stored view, not for the clicked one.
 */
class ViewClickListener implements OnClickListener {
	private final View view;
	final ModifyStoreActivity activity;

	ViewClickListener(ModifyStoreActivity a, View view) {
		activity = a;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		activity.showKeyboard(view);
	}
}
