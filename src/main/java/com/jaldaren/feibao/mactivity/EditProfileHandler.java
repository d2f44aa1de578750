/*
 * Receives results on the handler's thread and branches on arg1, not on what. A value of 0 shows a
 * failure toast and dismisses the progress dialog if one exists. A value of 1 passes the String in
 * obj to updateProfile, and other values are ignored.
 */
package com.jaldaren.feibao.mactivity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class EditProfileHandler extends Handler {

	final EditProfileActivity activity;

	EditProfileHandler(EditProfileActivity editProfileActivity) {
		activity = editProfileActivity;
	}

	@Override
	public void handleMessage(android.os.Message msg) {

		switch (msg.arg1) {
		case 0:
			Toast.makeText(activity, "修改失败了呢", Toast.LENGTH_SHORT).show();
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			break;

		case 1:
			String path = (String) msg.obj;
			activity.updateProfile(path);
			break;
		default:
			break;
		}
	}
}
