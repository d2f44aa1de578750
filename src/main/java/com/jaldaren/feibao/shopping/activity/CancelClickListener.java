/*
 * Dialog button listener that keeps a reference to MyShopActivity but does nothing when clicked,
 * so the dialog's own behaviour is all that happens.
 */
package com.jaldaren.feibao.shopping.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final MyShopActivity activity;

	CancelClickListener(MyShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
