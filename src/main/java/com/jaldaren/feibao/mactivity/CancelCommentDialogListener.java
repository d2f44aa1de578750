/*
 * Dialog button handler for DiscoverCommentActivity that cancels the dialog and does nothing else.
 */
package com.jaldaren.feibao.mactivity;

import android.content.DialogInterface;

class CancelCommentDialogListener implements DialogInterface.OnClickListener {
	final DiscoverCommentActivity activity;
	CancelCommentDialogListener(DiscoverCommentActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
