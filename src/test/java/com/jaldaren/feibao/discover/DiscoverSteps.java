package com.jaldaren.feibao.discover;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jaldaren.feibao.AppTestRunner;
import com.jaldaren.feibao.Host;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.mactivity.DiscoverMyselfActivity;
import com.jaldaren.feibao.mactivity.MainActivity;
import com.jaldaren.feibao.mview.XListView;
import com.jaldaren.feibao.service.UploadService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.DiscoverRoutes;
import backend.Store;

/**
 * Steps the discover tests share: the app's start, other users and their posts put straight into
 * the server's store (as those users would publish them), the user's gestures on the lists.
 */
final class DiscoverSteps {
	static final Store STORE = AppTestRunner.SERVER.store;

	private DiscoverSteps() {
	}

	/**
	 * Starts the app as a new device. The app keeps its screens' singletons in static fields, which
	 * would not outlive its process: they are cleared first, as a new process starts with none.
	 */
	static void start() {
		for (Class<?> type : new Class<?>[]{BottomTabFragment.class, DiscoverFragment.class, PosterFragment.class,
				UserCenterFragment.class, CollectionFragment.class, DiscoveryCollectionFragment.class}) {
			try {
				java.lang.reflect.Field instance = type.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		DiscoverMyselfActivity.instance = null;
		UploadService.uploadList = null;
		SystemApplication.initialized = false;
		Host.startApp();
	}

	/** The main screen as the start opens it, with its first feed loaded. */
	static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue("feed not loaded", Host.until(() -> feed().progressBar.getVisibility() == View.GONE, 10000));
		Host.settle(100);
		return main;
	}

	static DiscoverFragment feed() {
		return DiscoverFragment.newInstance(null);
	}

	/** The City id the app sends for the located city. */
	static String city() {
		return SystemApplication.currentCity.getCityId() + "";
	}

	/** Another user, as the server registers a device. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static int otherUser() {
		synchronized (STORE) {
			int id = STORE.nextId("user");
			Map<String, Object> user = serverJson();
			user.put("userId", id);
			user.put("code", "FB" + (100000 + id));
			user.put("integral", 0);
			user.put("name", "用户" + (100000 + id));
			user.put("image", "");
			user.put("imageUrl", "");
			user.put("imei", "");
			((Map) STORE.users).put(id, user);
			return id;
		}
	}

	/** A post of that user in the located city near the default fix, with images at those urls. */
	static String post(int userId, String text, String... imageUrls) {
		return DiscoverRoutes.post(AppTestRunner.SERVER, userId, text, city(), 39.9151, 116.4041, imageUrls);
	}

	static String post(int userId, String text, double lat, double lng) {
		return DiscoverRoutes.post(AppTestRunner.SERVER, userId, text, city(), lat, lng);
	}

	static String image(String name) {
		return AppTestRunner.SERVER.host() + "/v2/view/feibao/" + name;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> serverPost(String id) {
		synchronized (STORE) {
			return (Map<String, Object>) STORE.map("discoveries").get(Integer.parseInt(id));
		}
	}

	/** The server's posts of the user, newest first. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> serverPosts(int userId) {
		synchronized (STORE) {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Object p : STORE.map("discoveries").values()) {
				if (((Number) ((Map<String, Object>) p).get("userId")).intValue() == userId) list.add(0, (Map<String, Object>) p);
			}
			return list;
		}
	}

	/** A JSON object of the server's own fastjson (the server's classes sit outside the sandbox). */
	@SuppressWarnings("unchecked")
	static Map<String, Object> serverJson() {
		try {
			return (Map<String, Object>) AppTestRunner.SERVER.getClass().getClassLoader()
					.loadClass("com.alibaba.fastjson.JSONObject").getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The ids the feed shows, in order. */
	static List<String> feedIds() {
		List<String> ids = new ArrayList<>();
		for (com.jaldaren.feibao.bean.DiscoverList row : feed().discoverList) {
			ids.add(row.getId());
		}
		return ids;
	}

	/** Pulls the list down from its top far enough to refresh. */
	static void pullDown(XListView list) {
		list.setSelection(0);
		Host.settle(50);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 12; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 100 + i * 50, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 260, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	/** Taps the list's "load more" footer, as a user does at the list's end. */
	static void tapLoadMore(XListView list) {
		list.setSelection(list.getCount() - 1);
		Host.settle(50);
		View footer = list.findViewById(R.id.xlistview_footer_content);
		assertTrue("no load-more footer", footer != null && footer.getVisibility() == View.VISIBLE);
		footer.performClick();
	}

	/** Runs the action and waits for the toast. */
	static void expectToast(String expected, Runnable action) {
		ShadowToast.reset();
		action.run();
		if (!Host.until(() -> ShadowToast.showedToast(expected), 10000)) {
			throw new AssertionError("toast \"" + expected + "\" not shown; last: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** A picture file as the phone's gallery holds one. */
	static String photo(String name, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(SystemApplication.getInstance().getCacheDir(), name + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}
}
