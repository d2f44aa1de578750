/*
 * Static wrapper around the shared Universal Image Loader instance. display builds options that
 * use one placeholder for loading, for empty URLs and for failures, while pause and resume stop
 * and restart loading.
 */
package com.jaldaren.feibao.shopping.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class ImageLoaderHelper {

	private static ImageLoader loader = ImageLoader.getInstance();

	public static boolean isInitialized() {
		return loader.isInited();
	}

	public static void display(String imageUrl, ImageAware listener, int defaultIconId) {
		// Options are rebuilt on every call. RGB_565 uses two bytes per pixel instead of four, and
		// images are cached both in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultIconId).showImageForEmptyUri(defaultIconId).showImageOnFail(defaultIconId).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

		loader.displayImage(imageUrl, listener, options);
	}

	// Called when the grid comes to rest: resumes the loads paused while scrolling.
	public static void resume() {
		loader.resume();
	}

	public static void pause() {
		loader.pause();
	}
}
