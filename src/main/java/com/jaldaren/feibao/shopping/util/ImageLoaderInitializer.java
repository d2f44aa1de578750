package com.jaldaren.feibao.shopping.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.d_2;

public class ImageLoaderInitializer {
	public static void init(Context context) {
		if (!ImageLoaderHelper.isInitialized()) {
			com.nostra13.universalimageloader.core.e config = new com.nostra13.universalimageloader.core.e.a(context).a(5).a()
					.a(new com.nostra13.universalimageloader.a.a.b.c())
					.a(new com.nostra13.universalimageloader.a.a.a.b(com.nostra13.universalimageloader.b.d.a(context),
							new com.nostra13.universalimageloader.a.a.b.c(), 1296000L))
					.a(QueueProcessingType.LIFO).b();
			d_2.a().a(config);
		}
	}
}
