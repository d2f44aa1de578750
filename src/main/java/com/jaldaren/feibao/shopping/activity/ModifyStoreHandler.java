/*
 * Applies logo upload outcomes for ModifyStoreActivity, dismissing the progress dialog first if it
 * exists. An arg1 of 1 stores the URL from obj on imageBean and, unless editMode is 1, tags
 * logoImage with it. An arg1 of 0 shows a failure toast.
 */
package com.jaldaren.feibao.shopping.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ModifyStoreHandler extends Handler {
	final ModifyStoreActivity activity;

	ModifyStoreHandler(ModifyStoreActivity modifystoreactivity) {
		super();
		activity = modifystoreactivity;
	}

	@Override
	public void handleMessage(Message message) {
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
		switch (message.arg1) {
			case 1:
				activity.imageBean.setUrl((String) message.obj);
				if (activity.editMode != 1)
					activity.logoImage.setTag(activity.imageBean
							.getUrl());
				break;
			case 0:
				Toast.makeText(activity, "\u4e0a\u4f20\u56fe\u7247\u5931\u8d25",
						Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
