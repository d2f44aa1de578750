package com.jaldaren.feibao.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edmodo.cropper.CropImageActivity;
import com.jaldaren.feibao.AppTestRunner;
import com.jaldaren.feibao.Host;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.mactivity.EmptyMapActivity;
import com.jaldaren.feibao.mactivity.MainActivity;
import com.jaldaren.feibao.mview.LocusPassWordView;
import com.jaldaren.feibao.shopping.activity.AllStoreActivity;
import com.jaldaren.feibao.shopping.activity.ImportShopActivity;
import com.jaldaren.feibao.shopping.activity.MyShopActivity;
import com.jaldaren.feibao.shopping.activity.SelectPhotoActivity;
import com.jaldaren.feibao.shopping.activity.StoreDetailActivity;
import com.jaldaren.feibao.shopping.bean.ImportShopInfoBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import backend.Store;

/**
 * Shared steps of the shop tests: other users and their stores put straight into the server's
 * store (as another user or the operator would make them), the ways the app opens the shop
 * screens, and the user's gestures (a drawn pattern, a popup tap).
 */
public final class ShopTestKit {
	static final Store STORE = AppTestRunner.SERVER.store;
	private static final AtomicLong PHONES = new AtomicLong(System.nanoTime() % 50_000_000L);

	private ShopTestKit() {
	}

	/** The app's start (Host.startApp). */
	static void start() {
		Host.startApp();
	}

	static Map<String, Object> serverJson() {
		return Host.serverJson();
	}

	/** A mobile number no store has yet. */
	static String newPhone() {
		return "139" + String.format("%08d", PHONES.incrementAndGet());
	}

	/** Another user, registered on the server as the app's registration makes them. */
	static int otherUser() {
		return Host.otherUser();
	}

	/** An open store of the owner in the app's city, 111 m from the location fix, pattern "0124". */
	public static String seedShop(int owner, String name, String... tags) {
		synchronized (STORE) {
			String id = String.valueOf(STORE.nextId("shop"));
			Map<String, Object> shop = serverJson();
			shop.put("id", id);
			shop.put("userId", owner);
			shop.put("name", name);
			shop.put("image", AppTestRunner.SERVER.host() + "/v2/view/feibao/logo" + id);
			shop.put("phone", newPhone());
			shop.put("content", "");
			shop.put("address", "东城区1号");
			shop.put("address_baidu", "北京市东城区");
			shop.put("lat", "39.916");
			shop.put("lng", "116.404");
			shop.put("password", "0124");
			shop.put("cityId", String.valueOf(SystemApplication.currentCity.getCityId()));
			shop.put("provinceId", SystemApplication.currentCity.getProvinceId());
			shop.put("status", "1");
			shop.put("tag", new ArrayList<>(Arrays.asList(tags)));
			shop.put("goods", new ArrayList<>());
			STORE.<String, Object>map("shops").put(id, shop);
			return id;
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> shop(String id) {
		synchronized (STORE) {
			return (Map<String, Object>) STORE.map("shops").get(id);
		}
	}

	static Object field(String id, String key) {
		synchronized (STORE) {
			return shop(id).get(key);
		}
	}

	static void put(String id, String key, Object value) {
		synchronized (STORE) {
			shop(id).put(key, value);
		}
	}

	/** The id of the server's store with this phone, null if none. */
	static String idByPhone(String phone) {
		synchronized (STORE) {
			for (Object shop : STORE.map("shops").values()) {
				if (phone.equals(((Map<?, ?>) shop).get("phone"))) return (String) ((Map<?, ?>) shop).get("id");
			}
			return null;
		}
	}

	static String phoneOf(String id) {
		return (String) field(id, "phone");
	}

	/** The user's rating, as the rating path keeps it. */
	static void rate(String id, int userId, double rating) {
		synchronized (STORE) {
			Map<String, Object> stars = serverJson();
			stars.put(String.valueOf(userId), rating);
			shop(id).put("stars", stars);
		}
	}

	/** Goods rows: name, price, content, … */
	@SuppressWarnings("unchecked")
	static void addGoods(String id, String... rows) {
		synchronized (STORE) {
			List<Object> goods = (List<Object>) shop(id).get("goods");
			for (int i = 0; i < rows.length; i += 3) {
				Map<String, Object> g = serverJson();
				g.put("name", rows[i]);
				g.put("price", rows[i + 1]);
				g.put("content", rows[i + 2]);
				g.put("image", "");
				goods.add(g);
			}
		}
	}

	/** Posts a form to the server's API path as another copy of the app would; the reply as a map. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> postForm(String path, String... pairs) {
		try {
			StringBuilder body = new StringBuilder("version=1.0");
			for (int i = 0; i < pairs.length; i += 2) {
				body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(AppTestRunner.SERVER.baseUrl() + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return com.alibaba.fastjson.JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The main screen, as the app's start opens it. */
	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static AllStoreActivity openAllStores() {
		return openAllStores(main());
	}

	/** Mine tab → 逛街 (layout_center_guangjie). */
	static AllStoreActivity openAllStores(MainActivity main) {
		main.findViewById(R.id.layout_mine).performClick();
		Host.settle(100);
		main.findViewById(R.id.layout_center_guangjie).performClick();
		return Host.next(main, AllStoreActivity.class);
	}

	/** The store detail as the store lists open it. */
	static StoreDetailActivity openDetail(String id, String title) {
		Intent intent = new Intent(SystemApplication.getInstance(), StoreDetailActivity.class);
		intent.putExtra("storeId", id);
		intent.putExtra("title", title);
		intent.putExtra("animition", false);
		return Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
	}

	static Set<String> ids(AdapterView<?> strip) {
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < strip.getAdapter().getCount(); i++) {
			ids.add(((ImportShopInfoBean) strip.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The intent the activity started, checked to open the expected screen. */
	static Intent started(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " but was " + intent);
		}
		return intent;
	}

	static <T extends Activity> T open(Intent request, Class<T> type) {
		return Robolectric.buildActivity(type, request).setup().get();
	}

	/** Hands the finished child's result back to the activity that started it. */
	static void answer(Activity from, Intent request, Activity child) {
		shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Claims the store through ImportShopActivity (pattern "0124") and opens the shop it leads to. */
	static MyShopActivity claim(String id) {
		ImportShopActivity claim = Robolectric.buildActivity(ImportShopActivity.class).setup().get();
		((EditText) claim.findViewById(R.id.shopping_import_phone)).setText(phoneOf(id));
		draw(claim.findViewById(R.id.shopping_import_pwd), "0124");
		if (!Host.until(() -> shadowOf(claim).peekNextStartedActivity() != null, 10000)) throw new AssertionError("not claimed");
		return Host.next(claim, MyShopActivity.class);
	}

	static boolean popupShowing(int id) {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window != null && window.isShowing() && window.getContentView().findViewById(id) != null;
	}

	/** A view of the popup shown last. */
	static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** A PNG photo on the device's storage; returns its path. */
	static String photoFile(String name) {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 90; y++) image.setRGB(x, y, x * 0x20000 + y * 0x200);
		}
		try {
			ImageIO.write(image, "png", file);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return file.getAbsolutePath();
	}

	/**
	 * The logo as a user gives it: the photo popup's album button, the album's answer (the album
	 * itself is the photo picker's job), then the crop screen's save.
	 */
	static void pickAndCropLogo(Activity activity, int logoId, String photo) {
		activity.findViewById(logoId).performClick();
		tap(popup(R.id.photo_share));
		Intent pick = started(activity, SelectPhotoActivity.class);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Intent cropRequest = started(activity, CropImageActivity.class);
		CropImageActivity crop = open(cropRequest, CropImageActivity.class);
		if (!Host.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000)) throw new AssertionError("photo not loaded");
		crop.findViewById(crop.getResources().getIdentifier("txtSave", "id", crop.getPackageName())).performClick();
		answer(activity, cropRequest, crop);
	}

	/** EmptyMapActivity: a tap on the map, the place it names, then back with it. */
	static void pickPlace(Activity activity, int locateId) {
		activity.findViewById(locateId).performClick();
		Intent request = started(activity, EmptyMapActivity.class);
		EmptyMapActivity map = open(request, EmptyMapActivity.class);
		View mapView = ((ViewGroup) map.findViewById(R.id.layout_map)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40, 40, 0));
		Host.settle(100);
		map.findViewById(R.id.back_image).performClick();
		answer(activity, request, map);
	}

	/** Taps a popup's view: popups act 100 ms after the tap. */
	static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
	}

	/** Draws the pattern ("0124": dots by index, row by row) with one stroke. */
	static void draw(LocusPassWordView view, String pattern) {
		if (view.getWidth() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 300, 300);
		}
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		float left = (view.getWidth() - cell * 3) / 2, top = (view.getHeight() - cell * 3) / 2;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < pattern.length(); i++) {
			int dot = pattern.charAt(i) - '0';
			float x = left + cell * (dot % 3) + cell / 2, y = top + cell * (dot / 3) + cell / 2;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
			if (i == pattern.length() - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}
}
