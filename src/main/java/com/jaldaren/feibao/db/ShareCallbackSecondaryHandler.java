/*
 * Shows a toast for each result code posted by its ShareCallbackSecondary. It then hides the soft
 * keyboard of the owner's SharePopup, if one is attached.
 */
package com.jaldaren.feibao.db;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaldaren.feibao.SystemApplication;

class ShareCallbackSecondaryHandler extends Handler{
	final ShareCallbackSecondary owner;

	ShareCallbackSecondaryHandler(ShareCallbackSecondary context){
		owner = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes 0 to 3 pick specific toasts. Anything else, such as the -1 sent on cancel, shows
		// the cancelled toast.
		if (msg.what  == 0) {
			Toast.makeText(SystemApplication.getInstance().context, "已分享给了小伙伴", Toast.LENGTH_LONG).show();
		}else if(msg.what  == 1){
			Toast.makeText(SystemApplication.getInstance().context, "分享失败了哦", Toast.LENGTH_LONG).show();
		}else if(msg.what  == 2){
			Toast.makeText(SystemApplication.getInstance().context, "您还未安装微信客户端哦", Toast.LENGTH_LONG).show();
		}else if(msg.what  == 3){
			Toast.makeText(SystemApplication.getInstance().context, "您还未安装微博客户端哦", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(SystemApplication.getInstance().context, "分享取消了哦", Toast.LENGTH_LONG).show();
		}
		
		// The keyboard is hidden after every code, not only after success, and only when a popup
		// was set.
		if(owner.listener!=null)
			owner.listener.hideSoftInput();
		
		super.handleMessage(msg);
	}
	
}
