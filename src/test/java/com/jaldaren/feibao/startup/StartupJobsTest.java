/*
 * Exercises the app's start-up work against the in-process backend, whose data the tests read
 * through STORE under its lock. Tests drive the app through Host (startApp, runStartedServices,
 * until) and then compare the app's prefs, local database, toasts and started activities with the
 * server's records. start and restart clear the process statics before launching, so registration
 * runs again as it would in a new process, and the @After clears them for the next test. post
 * sends raw form requests, so the server's key check can be tested without the app.
 */
package com.jaldaren.feibao.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaren.feibao.AppTestRunner;
import com.jaldaren.feibao.Host;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.StartThirdActivity;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.City;
import com.jaldaren.feibao.bean.PrivateKeyBean;
import com.jaldaren.feibao.bean.User;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mactivity.MainActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.susie.susielibrary.prefs.PrefsUtils;
import com.susie.susielibrary.utils.SysUtils;
import com.torrevan.framework.utils.LogUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.Store;
import cn.jpush.android.api.JPushInterface;

/** The jobs run at start: private key, device registration, city list, invite points, push bind. */
@RunWith(AppTestRunner.class)
public class StartupJobsTest {

	/**
	 * The backend locks this object around each API route, so every read here also locks on it to
	 * see one route's changes as a whole.
	 */
	private static final Store STORE = AppTestRunner.SERVER.store;

	@After
	public void end() {
		// Runs after each test, including a failed one, so initialized, currentUser and debug
		// logging never leak into the next test.
		endProcess();
	}

	@Test
	public void privateKeyDecodesToThePairTheServerChecks() {
		PrivateKeyBean key = requestKey();
		// The URL carries the encoded private key and, appended after secret_key/, the decoded
		// value the server compares it with.
		String pair = ApiUrls.fastExperienceUrl + "/private_key/" + key.getPrivate_key() + "/secret_key/";
		String kv = key.getKeyValue();
		String imei = "imei=key" + System.nanoTime();
		// Accepted case: the secret is the decoded value and mobileflag is the md5 of that value
		// followed by "1"; status 1 means accepted.
		assertEquals(1, post(pair + kv, imei + "&mobileflag=" + md5(kv + "1")).getIntValue("status"));
		// Changes only the first character (an 'a' becomes 'b', anything else becomes 'a'), so the
		// flag is still hashed consistently and only the secret's mismatch with the key can cause
		// the rejection.
		String wrong = (kv.charAt(0) == 'a' ? "b" : "a") + kv.substring(1);
		assertEquals(-1, post(pair + wrong, imei + "&mobileflag=" + md5(wrong + "1")).getIntValue("status"));
		// Right secret, but the flag is hashed with "3" instead of "1", so the suffix is part of
		// what the server checks.
		assertEquals(-1, post(pair + kv, imei + "&mobileflag=" + md5(kv + "3")).getIntValue("status"));
		// Swaps in the first encoded value from keyDecodeFollowsTheScheme while keeping the old
		// secret, which is not its decoding, so the server must reject it.
		assertEquals(-1, post(pair.replace(key.getPrivate_key(), "==QTB1TP") + kv, imei + "&mobileflag=" + md5(kv + "1")).getIntValue("status"));
	}

	@Test
	public void keyDecodeFollowsTheScheme() throws Exception {
		// The decoder is private, so it is reached by reflection; invoking with a null target
		// works because it is static.
		Method decode = Signer.class.getDeclaredMethod("decodePrivateKey", String.class);
		decode.setAccessible(true);
		// rev(b64(rev(b64(rev(N))))) for N = 0, 37, 1234567890123.
		assertEquals("cfcd208495d565ef66e7dff9f98764da", decode.invoke(null, "==QTB1TP"));
		assertEquals("f7bd613c98a018efb69e314de5a9beda76d91f86", decode.invoke(null, "==gT61UP"));
		assertEquals("f705f4f1974993ccd8c4ea14bfe650c9818df0ef", decode.invoke(null, "=0keJhXTEtGNOpXWx4ERNlXTR1TP"));
	}

	@Test
	public void registrationStoresTheUserAndTheSameDeviceGetsItBack() throws Exception {
		start();
		// nanoTime makes a device id the server has not seen, so the first restart must create a
		// new user.
		String imei = "86" + System.nanoTime();
		restart(imei);
		int userId = UserPrefs.getUserId();
		Map<String, Object> served = serverUser(userId);
		assertEquals(imei, served.get("imei"));
		assertEquals(served.get("code"), UserPrefs.getUserCode());
		assertEquals(served.get("name"), UserPrefs.getUserName());
		// Prefs keep the points as text, so the server's number is turned into a string before
		// comparing.
		assertEquals(served.get("integral") + "", UserPrefs.getUserIntegral());
		// The local User row for this device must carry the same id and code the server handed
		// out.
		User stored = SystemApplication.getInstance().dbUtils.findFirst(Selector.from(User.class).where("imei", "=", imei));
		assertEquals(userId, stored.getUserId());
		assertEquals(served.get("code"), stored.getCode());

		// The second start with the same device must get the same user back: the server's user
		// count stays the same and exactly one User row remains locally.
		int users = userCount();
		restart(imei);
		assertEquals(userId, SystemApplication.currentUser.getUserId());
		assertEquals(userId, UserPrefs.getUserId());
		assertEquals(users, userCount());
		assertEquals(1, SystemApplication.getInstance().dbUtils.findAll(User.class).size());
	}

	@Test
	public void cityListFillsTheTableOnTheFirstStart() throws Exception {
		DbUtils db = SystemApplication.getInstance().dbUtils;
		// A row the server does not list; the expected rows come only from STORE, so a first sync
		// has to drop it.
		db.save(city(99, "旧城"));
		Host.runStartedServices();
		long now = cityTime();
		// The saved update time reaches the server's value only once the city reply has been
		// handled, so this is the end of the wait.
		assertTrue(Host.until(() -> PrefsUtils.get("city_update_time", 0L) == now, 10000));
		List<String> expected = new ArrayList<>();
		synchronized (STORE) {
			// rows lists cities by id, so this equality also needs STORE.cities to yield its
			// values in id order; each string is built the same way as in rows.
			for (Object o : STORE.cities.values()) {
				Map<?, ?> c = (Map<?, ?>) o;
				expected.add("" + c.get("cityId") + c.get("name") + c.get("provinceId") + c.get("lat"));
			}
		}
		assertEquals(expected, rows(db));
	}

	@Test
	public void cityListMergesLaterChangesAndAnUnchangedTimeChangesNothing() throws Exception {
		DbUtils db = SystemApplication.getInstance().dbUtils;
		long synced;
		synchronized (STORE) {
			synced = STORE.cityUpdateTime;
			for (int id : new int[] {1, 6}) { // the operator saves 北京市 and 成都市 again
				Map<?, ?> c = (Map<?, ?>) STORE.cities.get(id);
				STORE.putCity(id, (String) c.get("provinceId"), (String) c.get("name"), (String) c.get("lat"), (String) c.get("lng"));
			}
		}
		// With the pref set to the time before the re-saves, the app should receive only cities 1
		// and 6 as changes.
		SysUtils.putParameter("city_update_time", synced); // the bundled rows 1-5 were synced then
		City beijing = db.findFirst(Selector.from(City.class).where("name", "=", "北京市"));
		// A local edit the server's copy of city 1 has to overwrite.
		beijing.setLat("0");
		db.saveOrUpdate(beijing);
		db.save(city(99, "旧城"));
		Host.runStartedServices();
		long now = cityTime();
		assertTrue(Host.until(() -> PrefsUtils.get("city_update_time", 0L) == now, 10000));
		List<String> merged = rows(db);
		// Each row is cityId, name, provinceId, lat: "1北京市139.915" shows the local lat "0"
		// replaced by the server's value, and "99旧城nullnull" shows a merge keeps rows the server
		// did not send.
		assertEquals(List.of("1北京市139.915", "2上海市931.230", "3广州市1923.129", "4深圳市1922.543",
				"5杭州市1130.274", "6成都市2330.659", "99旧城nullnull"), merged);

		// A later start with nothing changed on the server.
		SystemApplication.getInstance().onCreate();
		// Handled replies are logged under "httpResult"; cityReplies counts them, so logging must
		// be on.
		LogUtils.setDEBUG(true); // the reply's log line tells when it has been handled
		// Counted before the start, so a reply is detected by the count rising, even when the
		// database does not change.
		int replies = cityReplies();
		Host.runStartedServices();
		assertTrue(Host.until(() -> cityReplies() > replies, 10000));
		assertEquals(merged, rows(SystemApplication.getInstance().dbUtils));
		assertEquals(now, PrefsUtils.get("city_update_time", 0L));
	}

	@Test
	public void inviteCodeAddsPointsOnceAndAWrongCodeStays() {
		start();
		int inviter = UserPrefs.getUserId();
		String code = UserPrefs.getUserCode();
		// Clears the app's stored config so the next start registers again instead of reusing the
		// inviter's identity.
		SystemApplication.getInstance().getSharedPreferences("feibaoconfig", Context.MODE_PRIVATE).edit().clear().commit();
		restart(null); // a new user on another device
		int user = UserPrefs.getUserId();
		int before = points(inviter);

		// First use of the code: the inviter gains 1250 points, the new user ends with exactly
		// 1250, and the app moves on to MainActivity.
		enterCode(code, "感谢您入驻星讯，星讯送您1250积分。", true);
		assertEquals(before + 1250, points(inviter));
		assertEquals(1250, points(user));
		// Repeating the code gives a different toast and still goes to MainActivity, but the
		// inviter gains nothing more.
		enterCode(code, "您已获取过积分了哦", true);
		assertEquals(before + 1250, points(inviter));
		// A wrong code leaves the user on this screen with no activity started.
		enterCode("FB0", "输入邀请码错了哦", false);
	}

	@Test
	public void pushIdIsBoundAndAnOpenedNotificationStartsMain() {
		start();
		SystemApplication app = SystemApplication.getInstance();
		// Both the local flag and the server's stored id are cleared, so the bind must happen
		// again inside this test.
		PrefsUtils.put("isBind", false);
		synchronized (STORE) {
			serverUser(UserPrefs.getUserId()).put("jpush", "");
		}
		String id = JPushInterface.getRegistrationID(app);
		// Imitates the push library's broadcast; package and category both name the app.
		Intent registration = jpush(app, JPushInterface.ACTION_REGISTRATION_ID);
		registration.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, id);
		app.sendBroadcast(registration);
		assertTrue(Host.until(() -> PrefsUtils.get("isBind", false), 10000));
		assertEquals(id, serverUser(UserPrefs.getUserId()).get("jpush"));

		// Drains activities started earlier, so the next one seen comes from the notification.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		Intent notification = jpush(app, JPushInterface.ACTION_NOTIFICATION_OPENED);
		notification.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		app.sendBroadcast(notification);
		AtomicReference<Intent> opened = new AtomicReference<>();
		// getNextStartedActivity removes what it returns, so updateAndGet keeps the first non-null
		// intent instead of polling it away.
		assertTrue(Host.until(() -> opened.updateAndGet(i -> i != null ? i : shadowOf(app).getNextStartedActivity()) != null, 5000));
		assertEquals(MainActivity.class.getName(), opened.get().getComponent().getClassName());
		assertTrue(opened.get().getBooleanExtra("isPush", false));
	}

	/**
	 * The app's start as Host runs it, in a fresh process. Robolectric keeps the app's statics
	 * from test to test, and RegisterService sends nothing once SystemApplication.initialized is set.
	 */
	static void start() {
		endProcess();
		// endProcess first, because without it RegisterService sends nothing on a second start in
		// the same JVM.
		Host.startApp();
	}

	/** Clears what the process kept in memory, so the next start registers as a new process would. */
	static void endProcess() {
		SystemApplication.initialized = false;
		SystemApplication.currentUser = null;
		LogUtils.setDEBUG(false);
	}

	/** A later start on a device with this id: a new process, prefs and database kept. */
	private static void restart(String deviceId) {
		SystemApplication app = SystemApplication.getInstance();
		// The shadow's device id is what the app registers as imei; null gives a device with no
		// id.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		endProcess();
		app.onCreate();
		Host.startApp();
		// Registration is done once currentUser is set.
		assertTrue("not registered", Host.until(() -> SystemApplication.currentUser != null, 10000));
	}

	private static void enterCode(String code, String toast, boolean toMain) {
		// setup runs the activity through its start-up lifecycle so its views are ready for input.
		StartThirdActivity third = Robolectric.buildActivity(StartThirdActivity.class).setup().get();
		// Clears earlier toasts so the wait sees only the one this click causes.
		ShadowToast.reset();
		((EditText) third.findViewById(R.id.code_edittext)).setText(code);
		third.findViewById(R.id.btn_start1).performClick();
		assertTrue(Host.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// The activity finishes only when it goes on to MainActivity.
		assertEquals(toMain, third.isFinishing());
		Intent next = shadowOf(third).getNextStartedActivity();
		if (toMain) {
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		} else {
			assertNull(next);
		}
	}

	private static PrivateKeyBean requestKey() {
		AtomicReference<Message> got = new AtomicReference<>();
		Signer.requestPrivateKey(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles the message after handleMessage returns.
				got.set(Message.obtain(msg));
			}
		});
		assertTrue(Host.until(() -> got.get() != null, 10000));
		// what 1 is the success reply; anything else fails here before the key is read.
		assertEquals(1, got.get().what);
		PrivateKeyBean key = (PrivateKeyBean) got.get().obj;
		assertNotNull(key.getKeyValue());
		return key;
	}

	private static Intent jpush(Context app, String action) {
		Intent intent = new Intent(action);
		intent.addCategory(app.getPackageName());
		intent.setPackage(app.getPackageName());
		return intent;
	}

	private static City city(int id, String name) {
		City c = new City();
		c.setId(id);
		// Id and cityId are kept equal, as rows asserts for every row.
		c.setCityId(id);
		c.setName(name);
		return c;
	}

	private static List<String> rows(DbUtils db) throws Exception {
		List<String> rows = new ArrayList<>();
		for (City c : db.<City>findAll(Selector.from(City.class).orderBy("id", false))) {
			assertEquals(c.getId(), c.getCityId());
			rows.add(c.getCityId() + c.getName() + c.getProvinceId() + c.getLat());
		}
		return rows;
	}

	private static int cityReplies() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("httpResult")) {
			// Only the city reply carries nowUpdateTime, so other logged replies are not counted.
			if (item.msg.contains("nowUpdateTime")) n++;
		}
		return n;
	}

	private static long cityTime() {
		synchronized (STORE) {
			return STORE.cityUpdateTime;
		}
	}

	/** The server's record of the user (a map: fastjson's classes differ inside the sandbox). */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> serverUser(int userId) {
		synchronized (STORE) {
			// Returns the server's live map: changes made through it alter server state, so
			// callers that write hold the lock themselves.
			return (Map<String, Object>) STORE.users.get(userId);
		}
	}

	private static int points(int userId) {
		synchronized (STORE) {
			// The lock is reentrant, so the nested lock in serverUser does not block.
			return ((Number) serverUser(userId).get("integral")).intValue();
		}
	}

	private static int userCount() {
		synchronized (STORE) {
			return STORE.users.size();
		}
	}

	private static String md5(String s) {
		// Uses the app's own hash so the flags match what the app would send.
		return new Signer().md5Hex(s);
	}

	/** A form POST straight to the server, as another client would send it. */
	static JSONObject post(String url, String form) {
		try {
			// Any failure, including an error status that makes getInputStream throw, ends up as
			// an IllegalStateException.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				return JSON.parseObject(body.toString(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
