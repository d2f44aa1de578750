package com.jaldaren.feibao.shopping.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Removes the stored goods row, not the clicked delete button.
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
		activity.removeGoodsView(view);
	}
}
