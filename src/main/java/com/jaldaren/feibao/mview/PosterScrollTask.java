package com.jaldaren.feibao.mview;

import java.util.TimerTask;

/**
 * Runs on the carousel's Timer thread and asks the gallery's handler to show the next poster.
 */
class PosterScrollTask extends TimerTask {
	final PosterGallery gallery;

	PosterScrollTask(PosterGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void run() {
		gallery.handler.sendEmptyMessage(1);
	}
}
