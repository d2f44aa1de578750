/*
 * Implemented by an activity that wants to know when a BasePopup is about to show and when it has
 * been dismissed.
 */
package com.jaldaren.feibao.popup;

public interface PopupCallback {
	public void onShow();
	public void onDismiss();
}
