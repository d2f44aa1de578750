package com.jaldaren.feibao.mview;

import java.util.TimerTask;

/**
 * Runs on the carousel's Timer thread and asks the gallery's handler to show the next picture.
 */
class GalleryScrollTask extends TimerTask {
	final MyGallery gallery;

	GalleryScrollTask(MyGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void run() {
		gallery.handler.sendEmptyMessage(1);
	}
}
