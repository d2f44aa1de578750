/*
 * Configures the shared image loader once; later calls are skipped because the helper reports it
 * as already initialized.
 */
package com.jaldaren.feibao.shopping.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ImageLoaderInitializer {
	public static void init(Context context) {
		if (!ImageLoaderHelper.isInitialized()) {
			// Sets five loader threads with the newest requests first (LIFO) and one cached size
			// per image in memory. Disk files are named by the MD5 of the URL and expire after
			// 1296000 seconds, which is 15 days.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(5).denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.diskCache(new LimitedAgeDiskCache(StorageUtils.getCacheDirectory(context), null,
							new Md5FileNameGenerator(), 1296000L))
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();
			ImageLoader.getInstance().init(config);
		}
	}
}
