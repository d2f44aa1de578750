// Stand-in for xUtils (com.lidroid.xutils), not served by any registry: display() loads an http(s)
// URL or a local file (path or file:// URI) on a worker thread, decodes it no larger than the
// config's max size (the screen by default) and hands it over on the main thread: to the
// callback when one is given, else onto the ImageView (the background of other views). Bitmaps
// are kept in memory; no disk cache is kept. A later display() on the same view supersedes an
// earlier one still loading.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapUtils {

	/** Used when display() gets no callback: shows the result on the container. */
	private static final BitmapLoadCallBack<View> DEFAULT_CALLBACK = new BitmapLoadCallBack<View>() {
		@Override
		public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			setDrawable(container, new BitmapDrawable(container.getResources(), bitmap));
		}

		@Override
		public void onLoadFailed(View container, String uri, Drawable drawable) {
			setDrawable(container, drawable);
		}
	};

	private final Context context;
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), r -> {
				Thread t = new Thread(r, "xutils-bitmap");
				t.setDaemon(true);
				return t;
			});
	/** The latest display() request per container; touched on the main thread only. */
	private final Map<View, Object> requests = new WeakHashMap<View, Object>();
	private final Object pauseLock = new Object();
	private boolean paused;
	private boolean memoryCacheEnabled = true;
	private int connectTimeout = 15 * 1000;
	private int readTimeout = 15 * 1000;

	public BitmapUtils(Context context) {
		this.context = context;
		executor.allowCoreThreadTimeOut(true);
	}

	/** No disk cache is kept, so this has no effect. */
	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		return this;
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configThreadPoolSize(int size) {
		if (size > executor.getMaximumPoolSize()) {
			executor.setMaximumPoolSize(size);
			executor.setCorePoolSize(size);
		} else {
			executor.setCorePoolSize(size);
			executor.setMaximumPoolSize(size);
		}
		return this;
	}

	public BitmapUtils configDefaultConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		return this;
	}

	public BitmapUtils configDefaultReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
		return this;
	}

	/** Holds back loads not yet started until resume(). */
	public void pause() {
		synchronized (pauseLock) {
			paused = true;
		}
	}

	public void resume() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig displayConfig) {
		display(container, uri, displayConfig, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	/**
	 * Only onLoadCompleted and onLoadFailed are called on the callback here, whereas xUtils also
	 * calls its onPreLoad, onLoadStarted and onLoading steps during a load.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig,
			BitmapLoadCallBack<T> callBack) {
		if (container == null) {
			return;
		}
		final BitmapDisplayConfig config = displayConfig != null ? displayConfig : new BitmapDisplayConfig();
		final BitmapLoadCallBack<T> cb = callBack != null ? callBack : (BitmapLoadCallBack<T>) DEFAULT_CALLBACK;
		requests.remove(container);
		if (uri == null || uri.length() == 0) {
			cb.onLoadFailed(container, uri, config.getLoadFailedDrawable());
			return;
		}
		final BitmapSize max = maxSize(config);
		final String key = uri + "#" + max.getWidth() + "x" + max.getHeight();
		Bitmap cached = memoryCacheEnabled ? memoryCache.get(key) : null;
		if (cached != null) {
			cb.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		final Object request = new Object();
		requests.put(container, request);
		setDrawable(container, config.getLoadingDrawable());
		executor.execute(() -> {
			waitWhilePaused();
			Bitmap loaded = null;
			try {
				loaded = load(uri, max);
			} catch (IOException | RuntimeException e) {
				// reported below as a failed load
			}
			final Bitmap bitmap = loaded;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (requests.get(container) != request) {
					return;
				}
				requests.remove(container);
				if (bitmap == null) {
					cb.onLoadFailed(container, uri, config.getLoadFailedDrawable());
					return;
				}
				if (memoryCacheEnabled) {
					memoryCache.put(key, bitmap);
				}
				cb.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
			});
		});
	}

	private static void setDrawable(View container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackgroundDrawable(drawable);
		}
	}

	private BitmapSize maxSize(BitmapDisplayConfig config) {
		if (config.getBitmapMaxSize() != null) {
			return config.getBitmapMaxSize();
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new BitmapSize(dm.widthPixels, dm.heightPixels);
	}

	private void waitWhilePaused() {
		synchronized (pauseLock) {
			while (paused) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** Reads and decodes the image, sampled down to fit max; null when it can't be decoded. */
	private Bitmap load(String uri, BitmapSize max) throws IOException {
		byte[] data;
		// Anything that is not http(s) is opened as a file path here, so an "assets/" URI, which
		// xUtils reads from the app's assets, fails and reaches onLoadFailed.
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			try {
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				int code = conn.getResponseCode();
				if (code < 200 || code >= 300) {
					return null;
				}
				data = readAll(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} else {
			data = readAll(new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri));
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while (max.getWidth() > 0 && max.getHeight() > 0
				&& (options.outWidth / sample > max.getWidth() || options.outHeight / sample > max.getHeight())) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
