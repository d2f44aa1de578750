package com.jaldaren.feibao.popup;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.PrivateKeyBean;

/**
 * Handles the private key reply: submits the share when {@code what == 1},
 * otherwise shows the success toast.
 */
class ShareHandler extends Handler {
			final SharePopup2 popup;
			ShareHandler(SharePopup2 popup) {
				super();
				this.popup = popup;
			}
			@Override
			public void handleMessage(Message msg) {
			
					// obj must hold a PrivateKeyBean when what is 1. Any other value skips the
					// server report but still shows the success toast.
					if (msg.what == 1) {
						PrivateKeyBean pkb = (PrivateKeyBean) msg.obj;
						popup.submitShare(pkb);
					} else {
						Toast.makeText(SystemApplication.getInstance().context,
								"恭喜您，分享成功。", Toast.LENGTH_LONG).show();
					}
				super.handleMessage(msg);
			}
		}
