/*
 * Click listener bound to one tag view; a click asks ModifyStoreActivity to remove that captured
 * view, not necessarily the view that was clicked.
 */
package com.jaldaren.feibao.shopping.activity;

import android.view.View;

class ModifyStoreClickListener implements View.OnClickListener {
	final ModifyStoreActivity activity;
	private final View view;

	ModifyStoreClickListener(ModifyStoreActivity activity, View view) {
		this.activity = activity;

		this.view = view;
	}

	@Override
	public void onClick(View v) {
		activity.removeTagView(view);
	}
}
