package com.jaldaren.feibao.shopping.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;

public class ImageLoaderHelper {

	private static d_2 loader = d_2.a();

	public static boolean isInitialized() {
		return loader.b();
	}

	public static void display(String imageUrl, com.nostra13.universalimageloader.core.c.a listener, int defaultIconId) {
		c_2 options = new c_2.a().a(defaultIconId).b(defaultIconId).c(defaultIconId).a(true).b(true)
				.a(Bitmap.Config.RGB_565).a(new com.nostra13.universalimageloader.core.b.b()).a();

		loader.a(imageUrl, listener, options);
	}

	public static void stop() {
		loader.d();
	}

	public static void pause() {
		loader.c();
	}
}
