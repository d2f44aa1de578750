/*
 * Dialog button listener that calls resetShop on the owning MyShopActivity when clicked, whichever
 * button index is reported.
 */
package com.jaldaren.feibao.shopping.activity;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final MyShopActivity activity;

	ConfirmClickListener(MyShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.resetShop();
	}
}
