/*
 * Posted by BasePopup.show2 to the anchor view, so the popup's onShow hook runs after the show
 * call has been handled.
 */
package com.jaldaren.feibao.popup;

/**
 * 功能：弹窗显示后通知popup
 */
class ShowCompleteTask implements Runnable {

	final BasePopup popup;

	ShowCompleteTask(BasePopup pop) {
		this.popup = pop;
	}

	@Override
	public void run() {
		popup.notifyShown();
	}
}
