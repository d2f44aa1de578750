/*
 * Runs after BasePopup's click delay: closes the window when dismissOnClick is set, then hands the
 * clicked view to handleClick.
 */
package com.jaldaren.feibao.popup;

import android.view.View;

/**
 * 功能：延迟处理点击，按需关闭弹窗并分发点击事件
 */
class ClickDismissTask implements Runnable {
	final BasePopup popup;
	private final View anchor;

	ClickDismissTask(BasePopup pop, View anchor) {
		this.popup = pop;
		this.anchor = anchor;
	}

	@Override
	public void run() {
		if (popup.dismissOnClick) {
			popup.window.dismiss();
		}
		popup.handleClick(anchor, popup.window);
	}
}
