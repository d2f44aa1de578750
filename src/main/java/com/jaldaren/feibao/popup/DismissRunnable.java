package com.jaldaren.feibao.popup;

/**
 * A {@code Runnable} that dismisses the share popup's window.
 */
class DismissRunnable implements Runnable {
	final DismissListener2 listener;

	DismissRunnable(DismissListener2 listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		// Closes the window directly; dismiss() would replay the exit animation.
		listener.popup.window.dismiss();
	}
}
