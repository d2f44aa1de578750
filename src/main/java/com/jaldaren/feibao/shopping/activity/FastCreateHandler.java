/*
 * Runs upload outcomes for FastCreateShopActivity when the handler processes them. An arg1 of 1
 * stores the URL carried in obj on imageBean and continues with submitCreate. An arg1 of 0 shows a
 * failure toast and dismisses the progress dialog. Other values are ignored.
 */
package com.jaldaren.feibao.shopping.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class FastCreateHandler extends Handler {
	final FastCreateShopActivity activity;

	FastCreateHandler(FastCreateShopActivity fastcreateshopactivity) {
		super();
		activity = fastcreateshopactivity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.arg1) {
			case 1:
				activity.imageBean.setUrl((String) message.obj);
				activity.submitCreate();
				break;
			case 0:
				Toast.makeText(activity, "\u521b\u5efa\u5931\u8d25\u4e86\u54e6",
						Toast.LENGTH_SHORT).show();
				if (activity.progressDialog != null)
					activity.progressDialog.dismiss();
				break;
		}
	}
}
