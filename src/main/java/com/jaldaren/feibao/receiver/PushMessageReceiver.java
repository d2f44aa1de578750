/*
 * Dispatches JPush broadcasts by action. A new registration ID is kept in
 * SystemApplication.sessionToken and the "jpushId" preference and then bound to the user on the
 * server. A tapped notification launches the main activity with an "isPush" extra, and a regained
 * connection sends the binding again when the "isBind" preference is true. Other actions are only
 * logged. bindJPushId posts the user's signature, ID and registration ID, with BindResultCallback
 * handling the reply, and formatExtras turns the extras into a log string.
 */
package com.jaldaren.feibao.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.commons.ApiUrls;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.susie.susielibrary.prefs.PrefsUtils;

public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// The ID is stored before bindJPushId runs, and bindJPushId sends nothing while
			// UserPrefs.getJpushId returns an empty value.
			SystemApplication.sessionToken = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d("JPush", "[MyReceiver] 接收Registration Id : " + SystemApplication.sessionToken);
			PrefsUtils.put("jpushId", SystemApplication.sessionToken);
			bindJPushId(context);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			handleCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			// The component is built from the runtime package name plus a fixed class path, so the
			// activity must exist at that path under the app's package.
			launchIntent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".mactivity.MainActivity"));
			// NEW_TASK is needed because startActivity is called from a receiver context, not from
			// an activity.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			launchIntent.putExtra("isPush", true);
			context.startActivity(launchIntent);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// The extra defaults to false when it is absent, so such a broadcast triggers nothing.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			if (connected) {
				if (PrefsUtils.get("isBind", false)) {
					bindJPushId(context);
				}
			}
		} else {
			Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void bindJPushId(Context context) {
		// The guard reads the ID through UserPrefs, but the jpush body value is taken from
		// JPushInterface.getRegistrationID.
		if (!TextUtils.isEmpty(UserPrefs.getJpushId())) {
			HttpRequestParams params = new HttpRequestParams(HttpRequest.HttpMethod.POST, ApiUrls.setRegisterIdUrl, new BindResultCallback(this, new JsonParser(), BaseBean.class));
			params.addBodyParameter("token", Signer.buildSignature(UserPrefs.getUserId() + "", UserPrefs.getUserCode()));
			params.addBodyParameter("version", "1.0");
			params.addBodyParameter("userId", "" + UserPrefs.getUserId());
			params.addBodyParameter("jpush", JPushInterface.getRegistrationID(context));
			// CityId is optional and is left out while no current city is set.
			if (SystemApplication.currentCity != null) {
				params.addBodyParameter("CityId", SystemApplication.currentCity.getCityId() + "");
			}
			com.torrevan.framework.http.request.HttpRequest.send(params);
		}
	}

	private static String formatExtras(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// The notification ID and the connection state are read with their typed getters, and
		// every other key is read as a string.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void handleCustomMessage(Context context, Bundle bundle) {

	}
}
