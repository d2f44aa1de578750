package com.jaldaren.feibao.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edmodo.cropper.CropImageActivity;
import com.jaldaren.feibao.AppTestRunner;
import com.jaldaren.feibao.DeviceAlbum;
import com.jaldaren.feibao.Host;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.DiscoverList;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.discover.BottomTabFragment;
import com.jaldaren.feibao.discover.CollectionFragment;
import com.jaldaren.feibao.discover.DiscoverFragment;
import com.jaldaren.feibao.discover.DiscoveryCollectionFragment;
import com.jaldaren.feibao.discover.UserCenterFragment;
import com.jaldaren.feibao.mactivity.MainActivity;
import com.jaldaren.feibao.mview.XListView;
import com.jaldaren.feibao.shopping.activity.PhotoSelectFragment;
import com.jaldaren.feibao.shopping.activity.SelectPhotoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.jaldaren.feibao.shop.ShopTestKit;

import backend.DiscoverRoutes;
import backend.Store;

/** Steps the user-centre tests share: a new user's start, the mine tab, popups, the server's records. */
final class MineSteps {
	static final Store STORE = AppTestRunner.SERVER.store;
	private static ActivityController<MainActivity> main;

	private MineSteps() {
	}

	/** The app's start on a device the server has not seen, so it registers a new user; returns the id. */
	static int newUser() {
		if (main != null && !main.get().isDestroyed()) main.pause().stop().destroy();
		main = null;
		release();
		SystemApplication.deviceId = "mine-" + UUID.randomUUID();
		Host.startApp();
		return UserPrefs.getUserId();
	}

	/**
	 * The tab fragments are process-wide singletons: takes them off screens left by earlier tests
	 * and drops them, so this test's main screen makes its own.
	 */
	private static void release() {
		for (Fragment holder : new Fragment[] {BottomTabFragment.newInstance(null), CollectionFragment.newInstance(null),
				DiscoveryCollectionFragment.getInstance(null)}) {
			if (holder.isAdded()) {
				FragmentManager manager = holder.getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				for (Fragment fragment : manager.getFragments()) {
					if (fragment != null) transaction.remove(fragment);
				}
				transaction.commitNowAllowingStateLoss();
			}
		}
	}

	/** The main screen as the start opens it (the discover feed). */
	static MainActivity main() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return main.get();
	}

	/** The main screen with the mine tab chosen, its unread check answered. */
	static MainActivity mineTab() {
		main().findViewById(R.id.layout_mine).performClick();
		Host.settle(300);
		return main.get();
	}

	/** Back on the main screen from a screen it opened: it stops, then comes to the front again. */
	static void backToMain() {
		main.pause().stop().restart().start().resume();
		Host.settle(300);
	}

	static View mine() {
		return UserCenterFragment.newInstance(null).getView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps a popup's view: popups act 100 ms after the tap. */
	static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static View popup(int id) {
		return popup().getContentView().findViewById(id);
	}

	/** Runs the action and waits for the toast. */
	static void expectToast(String expected, Runnable action) {
		ShadowToast.reset();
		action.run();
		if (!Host.until(() -> ShadowToast.showedToast(expected), 10000)) {
			throw new AssertionError("toast \"" + expected + "\" not shown; last: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Another user, registered on the server as the app's registration makes them. */
	static int otherUser() {
		return Host.otherUser();
	}

	/** A post of that user at the device's place, as the discover paths keep it; returns its id. */
	static String post(int userId, String text) {
		return DiscoverRoutes.post(AppTestRunner.SERVER, userId, text, String.valueOf(SystemApplication.currentCity.getCityId()),
				SystemApplication.latitude, SystemApplication.longitude);
	}

	/** The discover feed's row showing the post, once the feed has it. */
	static View feedRow(String id) {
		XListView list = DiscoverFragment.newInstance(null).getView().findViewById(R.id.mylistview);
		return row(list, id);
	}

	/** The row of an XListView showing the discovery (DiscoverList) with that id, once listed. */
	static View row(XListView list, String id) {
		int[] at = {-1};
		assertTrue("row " + id + " not listed", Host.until(() -> {
			ListAdapter adapter = list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (id.equals(((DiscoverList) adapter.getItem(i)).getId())) at[0] = i;
			}
			return at[0] >= 0;
		}, 10000));
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(at[0], null, list);
	}

	/** The user collects the thing (type "2" store, "4" discovery) as the app's collect path does. */
	static void collect(int userId, String type, String id) {
		ShopTestKit.postForm("Collect/add", "userId", "" + userId, "type", type, "id", id);
	}

	static Map<String, Object> serverJson() {
		return Host.serverJson();
	}

	/** A photo on the device's storage (PNG, w×h); returns its path. */
	static String photoFile(String name, int w, int h) {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) image.setRGB(x, y, x * 0x20000 + y * 0x200);
		}
		try {
			ImageIO.write(image, "png", file);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return file.getAbsolutePath();
	}

	/** The device's photo album (MediaStore) holding the photos, in one album "Camera". */
	static void album(String... paths) {
		Object[][] rows = new Object[paths.length][];
		for (int i = 0; i < paths.length; i++) rows[i] = new Object[] {i + 1, paths[i], "Camera"};
		DeviceAlbum.install(rows);
	}

	/** In the album screen the photo popup opened: the first album, then its first photo. */
	static void pickFromAlbum(SelectPhotoActivity album) {
		GridView folders = album.findViewById(R.id.gridview);
		assertTrue(Host.until(() -> folders.getAdapter() != null && folders.getAdapter().getCount() > 0, 10000));
		folders.performItemClick(null, 0, 0);
		Host.settle(100);
		PhotoSelectFragment select = null;
		for (Fragment f : album.getSupportFragmentManager().getFragments()) {
			if (f instanceof PhotoSelectFragment) select = (PhotoSelectFragment) f;
		}
		GridView photos = select.getView().findViewById(R.id.gridview);
		photos.performItemClick(null, 0, 0);
		assertTrue(album.isFinishing());
	}

	/** The crop screen: waits for the photo, then saves. */
	static CropImageActivity cropAndSave(Intent request) {
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
		assertTrue("photo not loaded", Host.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
		crop.findViewById(crop.getResources().getIdentifier("txtSave", "id", crop.getPackageName())).performClick();
		return crop;
	}

	/** Hands the finished child's result to the activity that started it. */
	static void answer(Activity from, Intent request, Activity child) {
		shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The intent the activity started last, checked to open the expected screen. */
	static Intent started(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> user(int userId) {
		synchronized (STORE) {
			return (Map<String, Object>) (Map<?, ?>) STORE.users.get(userId);
		}
	}

	static Object userValue(int userId, String key) {
		synchronized (STORE) {
			return user(userId).get(key);
		}
	}
}
