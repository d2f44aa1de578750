/*
 * Forwards the PopupWindow's dismiss event to the popup's activity when it implements
 * PopupCallback, pairing with the onShow call in BasePopup.show2.
 */
package com.jaldaren.feibao.popup;

import android.widget.PopupWindow.OnDismissListener;

/**
 * 功能：弹出窗的消失监听
 */
class DismissListener implements OnDismissListener {
	final BasePopup popup;

	DismissListener(BasePopup pop) {
		this.popup = pop;
	}

	@Override
	public void onDismiss() {
		if (popup.activity instanceof PopupCallback) {
			PopupCallback c = (PopupCallback) popup.activity;
			c.onDismiss();
		}
	}
}
