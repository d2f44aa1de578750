/*
 * Dispatches messages for StartThirdActivity on the handler's thread. A what of 1 carries a
 * PrivateKeyBean that is passed to sendPointsRequest, and any other what cancels the progress
 * dialog and shows the network error.
 */
package com.jaldaren.feibao;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaldaren.feibao.bean.PrivateKeyBean;

class ThirdStartHandler extends Handler {
	final StartThirdActivity activity;

	ThirdStartHandler(StartThirdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 1) {
			// The cast relies on every sender of what 1 putting a PrivateKeyBean in obj.
			PrivateKeyBean bean = (PrivateKeyBean) msg.obj;
			activity.sendPointsRequest(bean);
		} else {
			activity.progressDialog.cancel();
			Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
		}
		super.handleMessage(msg);
	}
}
