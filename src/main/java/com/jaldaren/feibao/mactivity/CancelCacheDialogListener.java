/*
 * Dialog button handler for DiscoverCacheActivity that cancels the dialog and does nothing else.
 */
package com.jaldaren.feibao.mactivity;

import android.content.DialogInterface;

class CancelCacheDialogListener implements DialogInterface.OnClickListener {
	final DiscoverCacheActivity activity;
	CancelCacheDialogListener(DiscoverCacheActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
