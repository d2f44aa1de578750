/*
 * Positive-button handler of the delete confirmation built by MyPosterAdapter. It asks the
 * adapter's activity to delete the bound poster, or shows an error toast when no poster was given.
 */
package com.jaldaren.feibao.mactivity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.MyPosterInfoBean;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	final MyPosterActivity.MyPosterAdapter owner;
	private final MyPosterInfoBean posterInfo;

	ConfirmDeleteListener(MyPosterActivity.MyPosterAdapter owner, MyPosterInfoBean posterInfo) {
		this.owner = owner;
		this.posterInfo = posterInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (posterInfo != null) {
			// The adapter's activity is reached through owner, so the request runs against
			// MyPosterActivity.
			owner.activity.requestDeletePoster(posterInfo);
		} else {
			Toast.makeText(owner.activity, R.string.error_message, Toast.LENGTH_SHORT).show();
		}
	}
}
