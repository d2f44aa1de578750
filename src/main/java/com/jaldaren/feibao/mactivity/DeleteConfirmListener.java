/*
 * Confirm button handler that shows the progress bar, marks the activity busy and starts the
 * delete request. DeleteCommentCallback later hides the bar and clears busy on failure.
 */
package com.jaldaren.feibao.mactivity;

import android.content.DialogInterface;
import android.view.View;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DiscoverCommentActivity activity;
	DeleteConfirmListener(DiscoverCommentActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.busy = true;
		activity.requestDelete();
	}
}
