/*
 * Negative-button handler for a dialog from MyPosterAdapter; a click only cancels the dialog.
 */
package com.jaldaren.feibao.mactivity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final MyPosterActivity.MyPosterAdapter owner;

	CancelDialogListener(MyPosterActivity.MyPosterAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
