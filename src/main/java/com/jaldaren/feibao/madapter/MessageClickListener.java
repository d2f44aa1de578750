/*
 * Opens a delete popup for one message when its row is clicked; the adapter supplies the host used
 * to build the popup, and the message is fixed when the listener is constructed.
 */
package com.jaldaren.feibao.madapter;

import android.view.View;

import com.jaldaren.feibao.bean.MessageEntity;
import com.jaldaren.feibao.popup.DeleteMessagePopupWindow;

/***
 * 消息点击事件
 */
class MessageClickListener implements View.OnClickListener {
	final MessageAdapter adapter;

	private final MessageEntity message;

	MessageClickListener(MessageAdapter adapter, MessageEntity message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View view) {
		DeleteMessagePopupWindow popupWindow = new DeleteMessagePopupWindow(
				adapter.mAct, message);
		popupWindow.show2();
	}
}
