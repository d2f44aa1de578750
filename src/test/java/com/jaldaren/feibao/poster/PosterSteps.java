/*
 * Supplies the shared steps the poster tests use and the reads and writes on the embedded server's
 * store. newUser must run first: it gives the app an unseen device id and starts it, which makes
 * the server create the user whose id the other helpers take. Screen helpers open the poster tab
 * or a poster's detail page and wait on Host.until until data has loaded. Every access to
 * SERVER.store happens inside synchronized (SERVER.store), either here or in the caller, so the
 * server thread and the test thread never touch the maps at once.
 */
package com.jaldaren.feibao.poster;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaldaren.feibao.AppTestRunner;
import com.jaldaren.feibao.Host;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BussinessPoster;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.discover.PosterDetailFragment;
import com.jaldaren.feibao.discover.PosterFragment;
import com.jaldaren.feibao.mactivity.MainActivity;
import com.jaldaren.feibao.mactivity.PosterDetailsPicActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.BackendServer;
import backend.PosterRoutes;

/** Steps the poster tests share: a fresh user, the screens a user passes, the server's records. */
class PosterSteps {
	/**
	 * The single server AppTestRunner starts, so state written here persists across tests in the
	 * same run.
	 */
	static final BackendServer SERVER = AppTestRunner.SERVER;

	/**
	 * Starts the app as a device never seen before, so the server makes a new user.
	 */
	static int newUser() {
		// A random suffix guarantees the server has no user for this device, so each call yields a
		// fresh user and balance.
		SystemApplication.deviceId = "poster-" + UUID.randomUUID();
		Host.startApp();
		return UserPrefs.getUserId();
	}

	static ActivityController<MainActivity> main() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Taps the poster tab and waits for the first list. */
	static View posterTab(MainActivity main) {
		main.findViewById(R.id.layout_poster).performClick();
		Host.settle(100);
		// Loading is judged finished when the spinner is gone and the total label holds text;
		// either alone can be true mid-load.
		View root = PosterFragment.newInstance(null).getView();
		assertTrue(Host.until(() -> root.findViewById(R.id.loading_progress).getVisibility() == View.GONE
				&& ((TextView) root.findViewById(R.id.view_poster_totle)).getText().length() > 0, 10000));
		return root;
	}

	/** Waits for the pager's pages (the poster's images, then its detail), turns to the detail and waits for it. */
	static View detailPage(PosterDetailsPicActivity detail, String id) {
		// One pager page per image plus the detail page last. A poster published with two images
		// gives 3 pages, and index 2 is turned to.
		int pages = ((List<?>) poster(id).get("images")).size() + 1;
		ViewPager pager = detail.findViewById(R.id.viewpager);
		assertTrue(Host.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages, 10000));
		pager.setCurrentItem(pages - 1);
		Host.settle(100);
		Fragment page = null;
		// The loop keeps the last PosterDetailFragment found. If none is attached, page stays null
		// and getView throws.
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			if (f instanceof PosterDetailFragment) page = f;
		}
		View view = page.getView();
		// A non-empty title marks the detail data as loaded.
		assertTrue(Host.until(() -> text(view, R.id.pdc_title).length() > 0, 10000));
		return view;
	}

	/** Opens a poster the way the list does and takes it off the wall. */
	static void expose(String id) {
		BussinessPoster poster = new BussinessPoster();
		poster.setId(id);
		poster.setType(posterValue(id, "type"));
		poster.setImage(posterValue(id, "image"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterDetailsPicActivity.class)
				.putExtra("poster", poster).putExtra("address", "");
		PosterDetailsPicActivity detail = Robolectric.buildActivity(PosterDetailsPicActivity.class, intent).setup().get();
		View page = detailPage(detail, id);
		expectToast("揭海报成功", () -> page.findViewById(R.id.takeoff_frame).performClick());
	}

	/** Runs the action and waits for the toast. */
	static void expectToast(String expected, Runnable action) {
		// Clearing first keeps a toast from an earlier step from satisfying this wait.
		ShadowToast.reset();
		action.run();
		if (!Host.until(() -> ShadowToast.showedToast(expected), 10000)) {
			// The message names the latest toast actually shown, to make a wrong-text failure
			// readable.
			throw new AssertionError("toast \"" + expected + "\" not shown; last: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** A business publishes a poster with two images near the default location. */
	static String publish(String type, String title, int integral, int shareIntegral, int total, String weburl) {
		// Every poster from publish lands at this one point, so their distance from the device is
		// the same.
		return publishAt(39.9152, 116.4041, type, title, integral, shareIntegral, total, weburl);
	}

	static String publishAt(double lat, double lng, String type, String title, int integral, int shareIntegral,
							int total, String weburl) {
		// Each of the two colours passed makes one image, and the content text is derived from the
		// title.
		return PosterRoutes.publish(SERVER, type, title, title + "：详情见店内。", weburl, integral, shareIntegral, total,
				lat, lng, Color.ORANGE, Color.CYAN);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> poster(String id) {
		synchronized (SERVER.store) {
			// The id must be a decimal integer, or parseInt throws. The returned map is the live
			// record, and the lock is released on return, so writers must lock again.
			return (Map<String, Object>) SERVER.store.map("posters").get(Integer.parseInt(id));
		}
	}

	static String image(String id, int index) {
		return String.valueOf(((Map<?, ?>) ((List<?>) poster(id).get("images")).get(index)).get("image"));
	}

	static String posterValue(String id, String key) {
		return String.valueOf(poster(id).get(key));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> user(int userId) {
		// No lock is taken here; setIntegral and userIntegral call this inside their own
		// synchronized block.
		return (Map<String, Object>) SERVER.store.users.get(userId);
	}

	static void setIntegral(int userId, int integral) {
		synchronized (SERVER.store) {
			user(userId).put("integral", integral);
		}
	}

	static int userIntegral(int userId) {
		synchronized (SERVER.store) {
			// The stored value may be any Number type, so it is read through Number.intValue.
			return ((Number) user(userId).get("integral")).intValue();
		}
	}

	static List<Map<String, Object>> myPosters(int userId) {
		return records("myPosters", userId);
	}

	/** The user's bills, newest first. */
	static List<Map<String, Object>> bills(int userId) {
		return records("bills", userId);
	}

	/** A bill the server recorded earlier (e.g. yesterday's exchange). */
	static void bill(int userId, String phone, String money, long time) {
		synchronized (SERVER.store) {
			// nextId and the put both run under the lock, so the id cannot be handed to a
			// server-made bill in between.
			int id = SERVER.store.nextId("bill");
			Map<String, Object> b = serverJson();
			b.put("id", String.valueOf(id));
			b.put("userId", String.valueOf(userId));
			b.put("phone", phone);
			// Every bill made here records 2000 points whatever money is given.
			b.put("integral", "2000");
			b.put("money", money);
			b.put("time", String.valueOf(time));
			b.put("status", 1);
			SERVER.store.<Integer, Object>map("bills").put(id, b);
		}
	}

	/** A JSON object of the server's own fastjson (the server's classes sit outside the sandbox). */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> serverJson() {
		try {
			// The map must be an instance of the server's own JSONObject class, loaded through the
			// server's class loader, or the server cannot read the record.
			return (Map<String, Object>) SERVER.getClass().getClassLoader()
					.loadClass("com.alibaba.fastjson.JSONObject").getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> records(String map, int userId) {
		synchronized (SERVER.store) {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Object r : SERVER.store.map(map).values()) {
				// Comparing via String.valueOf matches a userId stored either as a number or as
				// text.
				if (String.valueOf(userId).equals(String.valueOf(((Map<String, Object>) r).get("userId")))) {
					// Inserting at index 0 reverses the store's iteration order.
					list.add(0, (Map<String, Object>) r);
				}
			}
			return list;
		}
	}

	static String text(View root, int id) {
		// An id of -1 reads the root view itself as the TextView.
		return ((TextView) (id == -1 ? root : root.findViewById(id))).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
