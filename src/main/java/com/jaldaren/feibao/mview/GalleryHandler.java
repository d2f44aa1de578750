package com.jaldaren.feibao.mview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

/**
 * Moves the hot carousel on by one picture each time the timer fires, on the main thread.
 */
class GalleryHandler extends Handler {
	final MyGallery gallery;

	GalleryHandler(MyGallery gallery) {
		super(Looper.getMainLooper());
		this.gallery = gallery;
	}

	@Override
	public void handleMessage(Message msg) {
		// The same step a leftward fling makes.
		gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	}
}
