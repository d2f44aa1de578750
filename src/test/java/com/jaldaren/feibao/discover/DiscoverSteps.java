package com.jaldaren.feibao.discover;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaren.feibao.AppTestRunner;
import com.jaldaren.feibao.Host;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.DiscoverMyselfEntity;
import com.jaldaren.feibao.bean.DiscoveryCache;
import com.jaldaren.feibao.db.StringUtils;
import com.jaldaren.feibao.mactivity.DiscoverCommentActivity;
import com.jaldaren.feibao.mactivity.DiscoverMyselfActivity;
import com.jaldaren.feibao.mactivity.DiscoveryPublishActivity;
import com.jaldaren.feibao.mactivity.MainActivity;
import com.jaldaren.feibao.mview.XListView;
import com.jaldaren.feibao.service.UploadService;
import com.lidroid.xutils.exception.DbException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.DiscoverRoutes;
import backend.Store;

/**
 * Steps the discover tests share: the app's start, other users and their posts put straight into
 * the server's store (as those users would publish them), the user's gestures on the lists.
 */
final class DiscoverSteps {
	static final Store STORE = AppTestRunner.SERVER.store;

	/** The posts the server held when the test started. */
	private static final Set<Object> before = new HashSet<>();

	private DiscoverSteps() {
	}

	/**
	 * Starts the app as a new device. The app keeps its screens' singletons in static fields, which
	 * would not outlive its process: those Host.startApp leaves are cleared too, as a new process
	 * starts with none.
	 */
	static void start() {
		DiscoverMyselfActivity.instance = null;
		UploadService.uploadList = null;
		synchronized (STORE) {
			before.clear();
			before.addAll(STORE.map("discoveries").keySet());
		}
		Host.startApp();
	}

	private static final String[] PLACE = {"feibao.city", "feibao.addr", "feibao.lat", "feibao.lng"};
	private static final String[] saved = new String[PLACE.length];
	private static boolean moved;

	/**
	 * Starts the app with the device located in that city (one the app's own database holds, so it
	 * is known before the city list arrives: 上海市, 广州市, 深圳市, 杭州市), so the test sees
	 * only the posts made there; {@link #cleanUp()} puts the default place back.
	 */
	static void startAt(String city, double lat, double lng) {
		String[] values = {city, city + "人民路1号", String.valueOf(lat), String.valueOf(lng)};
		for (int i = 0; i < PLACE.length; i++) {
			if (!moved) saved[i] = System.getProperty(PLACE[i]);
			System.setProperty(PLACE[i], values[i]);
		}
		moved = true;
		start();
	}

	private static void restorePlace() {
		for (int i = 0; moved && i < PLACE.length; i++) {
			if (saved[i] == null) System.clearProperty(PLACE[i]);
			else System.setProperty(PLACE[i], saved[i]);
		}
		moved = false;
	}

	/**
	 * After a test: the default place back, and the posts made during the test taken down (as
	 * their authors would), so the next test's feed, hot pictures included, holds only its own.
	 * (Two hot pictures start the gallery's slide show; a slide under a clock that stands still
	 * never ends.)
	 */
	static void cleanUp() {
		restorePlace();
		synchronized (STORE) {
			STORE.map("discoveries").keySet().retainAll(before);
		}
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

	/** Another user, registered on the server as the app's registration makes them. */
	static int otherUser() {
		return Host.otherUser();
	}

	/** A post of that user at the device's place, with images at those urls. */
	static String post(int userId, String text, String... imageUrls) {
		return DiscoverRoutes.post(AppTestRunner.SERVER, userId, text, city(), SystemApplication.latitude,
				SystemApplication.longitude, imageUrls);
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

	/** The newest message the server holds for the user. */
	@SuppressWarnings("unchecked")
	static String messageTo(int userId) {
		synchronized (STORE) {
			String text = null;
			for (Object m : STORE.map("messages").values()) {
				if (String.valueOf(userId).equals(((Map<String, Object>) m).get("userId"))) text = (String) ((Map<String, Object>) m).get("content");
			}
			return text;
		}
	}

	/** The drafts the app keeps in SQLite, in table order. */
	static List<DiscoveryCache> drafts() {
		try {
			List<DiscoveryCache> list = SystemApplication.getInstance().dbUtils.findAll(DiscoveryCache.class);
			return list == null ? new ArrayList<DiscoveryCache>() : list;
		} catch (DbException e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, Object> serverJson() {
		return Host.serverJson();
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

	/**
	 * Publishes through the app: the discover tab tapped again, photos from the picker, the text,
	 * then 发布. Returns the publish screen (finished) for the screen it opens next.
	 */
	static DiscoveryPublishActivity publish(MainActivity main, String text, String... photos) {
		main.findViewById(R.id.layout_discovery).performClick();
		DiscoveryPublishActivity publish = Host.next(main, DiscoveryPublishActivity.class);
		assertTrue(Host.until(() -> ((TextView) publish.findViewById(R.id.view_address)).length() > 0, 10000));
		AdapterView<?> strip = publish.findViewById(R.id.image_listview);
		if (photos.length > 0) {
			strip.performItemClick(null, 0, 0);
			tapPopup(R.id.photo_share);
			Intent pick = shadowOf(publish).getNextStartedActivity();
			shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", String.join(";", photos)));
			assertTrue(Host.until(() -> strip.getAdapter().getCount() == photos.length + 1, 10000));
		}
		((EditText) publish.findViewById(R.id.content_edit)).setText(text);
		publish.findViewById(R.id.function_layout).performClick();
		assertTrue(Host.until(publish::isFinishing, 10000));
		return publish;
	}

	/** Taps a view of the popup shown last: popups act 100 ms after the tap. */
	static void tapPopup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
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

	static ListView myList(Activity mine) {
		return mine.findViewById(R.id.myself_listview);
	}

	static List<DiscoverMyselfEntity> myRows(Activity mine) {
		ListAdapter adapter = ((HeaderViewListAdapter) myList(mine).getAdapter()).getWrappedAdapter();
		List<DiscoverMyselfEntity> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) rows.add((DiscoverMyselfEntity) adapter.getItem(i));
		return rows;
	}

	static List<String> myTexts(Activity mine) {
		List<String> texts = new ArrayList<>();
		for (DiscoverMyselfEntity row : myRows(mine)) texts.add(StringUtils.decodeBase64(row.getContent()));
		return texts;
	}

	static View myRow(Activity mine, int i) {
		return ((HeaderViewListAdapter) myList(mine).getAdapter()).getWrappedAdapter().getView(i, null, myList(mine));
	}

	/** Taps the feed's row (0 = first below the gallery) and waits for the detail. */
	static DiscoverCommentActivity openRow(MainActivity main, int row) {
		feed().listView.performItemClick(null, row + 2, 0);
		DiscoverCommentActivity detail = Host.next(main, DiscoverCommentActivity.class);
		assertTrue(Host.until(() -> header(detail).getVisibility() == View.VISIBLE, 10000));
		return detail;
	}

	/** Delivers the finished activity's result to the one that started it. */
	static void returnResult(Activity finished, Activity caller) {
		assertTrue(finished.isFinishing());
		org.robolectric.shadows.ShadowActivity shadow = shadowOf(finished);
		shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		Host.settle(100);
	}

	static HeaderViewListAdapter commentList(Activity detail) {
		ListView list = detail.findViewById(R.id.discover_comment_list);
		return (HeaderViewListAdapter) list.getAdapter();
	}

	static ListAdapter comments(Activity detail) {
		return commentList(detail).getWrappedAdapter();
	}

	/** The detail's header row (the list's own pull header is row 0). */
	static View header(Activity detail) {
		return commentList(detail).getView(1, null, null);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
