// Stand-in for JPush's cn.jpush.android.api.JPushInterface (not served by any registry): init gives
// the device a registration id (kept in the stand-in's own prefs) and, as the SDK does, announces it
// to the app with an ACTION_REGISTRATION_ID broadcast posted to the main looper.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static final String PREFS = "jpush_stub";
	private static final String KEY_ID = "registration_id";

	/**
	 * Does nothing in this stub, whereas the SDK switches its debug logging on or off.
	 */
	public static void setDebugMode(boolean debug) {
	}

	/**
	 * This stub makes the id on the device as the first 20 hex characters of a random UUID and
	 * keeps it for later calls; the SDK gets its registration id from JPush's servers.
	 */
	public static void init(Context context) {
		final Context app = context.getApplicationContext();
		SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
			prefs.edit().putString(KEY_ID, id).commit();
		}
		final Intent intent = new Intent(ACTION_REGISTRATION_ID);
		intent.addCategory(app.getPackageName());
		intent.setPackage(app.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, id);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				app.sendBroadcast(intent);
			}
		});
	}

	public static String getRegistrationID(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getString(KEY_ID, "");
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
