package com.jaldaren.feibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.discover.BottomTabFragment;
import com.jaldaren.feibao.discover.CollectionFragment;
import com.jaldaren.feibao.discover.DiscoverFragment;
import com.jaldaren.feibao.discover.DiscoveryCollectionFragment;
import com.jaldaren.feibao.discover.PosterFragment;
import com.jaldaren.feibao.discover.UserCenterFragment;
import com.jaldaren.feibao.service.RegisterService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the app under Robolectric: runs the services the app starts, opens the
 * activities it starts, and lets the main looper run while replies from the server arrive.
 */
public class Host {

	/**
	 * Runs the main looper until the condition holds; false after timeoutMs. The clock moves 20 ms
	 * a pass, and each pass runs a bounded number of due tasks: an animation that re-posts itself
	 * (a Gallery's scroll) would keep the looper busy forever at a standing clock.
	 */
	public static boolean until(BooleanSupplier condition, long timeoutMs) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Runs the main looper for a while, for replies that are awaited without a visible sign. */
	public static void settle(long ms) {
		until(() -> false, ms);
	}

	/** Creates and starts each service the app asked for, as Android would. */
	@SuppressWarnings("unchecked")
	public static int runStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		int count = 0;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				Robolectric.buildService(type, intent).create().startCommand(0, 0);
				if (type == RegisterService.class) {
					// Every path of a registration ends with the service stopping itself. It is
					// waited out, so no registration still in flight lands in a later step or test.
					assertTrue("registration did not end", until(() -> stopped(app, RegisterService.class), 10000));
				}
				count++;
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return count;
	}

	private static boolean stopped(Application app, Class<? extends Service> type) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			if (type.getName().equals(intent.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The app's start as the host runs it: the services started by the application, the first
	 * location fix (current city) and the device registration that follows it.
	 */
	public static void startApp() {
		// A new process starts with these unset (the tab fragments are process-wide singletons);
		// Robolectric keeps the app's statics between tests.
		SystemApplication.initialized = false;
		SystemApplication.currentUser = null;
		SystemApplication.currentCity = null;
		for (Class<?> fragment : new Class<?>[]{BottomTabFragment.class, DiscoverFragment.class, PosterFragment.class,
				UserCenterFragment.class, CollectionFragment.class, DiscoveryCollectionFragment.class}) {
			try {
				Field instance = fragment.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		runStartedServices();
		assertTrue("no location fix", until(() -> SystemApplication.currentCity != null, 10000));
		runStartedServices();
		assertTrue("not registered", until(() -> UserPrefs.getUserId() != -1, 10000));
	}

	/** Opens the activity that {@code from} started, checking that it is the expected one. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** A JSON object of the server's own fastjson (the server's classes sit outside the sandbox). */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> serverJson() {
		try {
			return (Map<String, Object>) AppTestRunner.SERVER.getClass().getClassLoader()
					.loadClass("com.alibaba.fastjson.JSONObject").getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Another user, registered on the server as the app's registration makes them. */
	public static int otherUser() {
		return AppTestRunner.SERVER.store.newUser("");
	}
}
