/*
 * Registers the device with the server. onCreate asks Signer for a private key and passes it the
 * RegisterHandler. Given that key, requestRegister posts the device details to a URL built from
 * it, and onRegisterResult stores the returned user. The isRegistering flag keeps a second
 * startRegister from requesting another key while one is pending. The user ends up in
 * SystemApplication.currentUser, the local User table and preferences. The row already stored for
 * this device is used instead when the reply is missing or saving fails, and the service stops
 * itself at the end.
 */
package com.jaldaren.feibao.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.PrivateKeyBean;
import com.jaldaren.feibao.bean.User;
import com.jaldaren.feibao.bean.UserBean;
import com.jaldaren.feibao.db.EmulatorDetector;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.commons.ApiUrls;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.utils.LogUtils;
import com.susie.susielibrary.prefs.PrefsUtils;

public class RegisterService extends Service {
	boolean isRegistering;
	@SuppressLint("HandlerLeak")
	private Handler handler = new RegisterHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		startRegister();
		super.onCreate();
	}

	private void startRegister() {
		 if(!isRegistering) {
			 isRegistering = true;
			 Signer.requestPrivateKey(handler);
		 }
	}

	void requestRegister(PrivateKeyBean privatekey) {
		// When the app is already initialized no request is sent: the flag is cleared and the
		// service stops.
		if(SystemApplication.initialized) {
			isRegistering = false;
			stopService(new Intent(this, RegisterService.class));
			return;
		}
		// The private key and its value go into the URL path rather than the body.
		HttpRequestParams params = new HttpRequestParams(HttpRequest.HttpMethod.POST, ApiUrls.fastExperienceUrl
				+ "/private_key/" + privatekey.getPrivate_key()
				+ "/secret_key/" + privatekey.getKeyValue(),
				new RegisterCallBack(this, new JsonParser(), UserBean.class));

		params.addBodyParameter("token", Signer.buildAppSignature());
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("imei", SystemApplication.deviceId);
		params.addBodyParameter("mobileType", "Android");
		params.addBodyParameter("jpush", SystemApplication.sessionToken);
		if (SystemApplication.currentCity != null) {
			params.addBodyParameter("cityId", SystemApplication.currentCity.getCityId() + "");
			String provinceId = SystemApplication.currentCity.getProvinceId();
			params.addBodyParameter("provinceId", TextUtils.isEmpty(provinceId)? "1" : provinceId);
		}
		// The flag is 1, or 2 when EmulatorDetector reports an emulator; only the Signer.md5Hex
		// hash of the key value followed by the flag is sent.
		String flag = "1";
		if (EmulatorDetector.isEmulator(this)) {
			flag = "2";
		}
		params.addBodyParameter("mobileflag", new Signer().md5Hex(privatekey.getKeyValue() + flag));
		LogUtils.i("imei", "imei is " + SystemApplication.deviceId);
		LogUtils.i("token", "register token is [hidden]");
		LogUtils.i("mobileflag", "register mobileflag is " + flag);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	void onRegisterResult(UserBean info) {
		if (info != null) {
			if (info.getStatus() == 1) {
				try {
					SystemApplication.currentUser = info.getInfo();
					SystemApplication.initialized = true;
					if (!TextUtils.isEmpty(SystemApplication.currentUser.getJpush())) {
						PrefsUtils.put("isBind", true);
					} else {
						PrefsUtils.put("isBind", false);
					}

					// The new user reuses the id of the stored row with this IMEI, or 0 when there
					// is none, before the table is dropped and the user is saved again.
					User user = SystemApplication.getInstance().dbUtils.findFirst(Selector.from(User.class).where("imei", "=", SystemApplication.deviceId));
					if (user == null) {
						info.getInfo().setId(0);
					} else {
						info.getInfo().setId(user.getId());
					}
					SystemApplication.getInstance().dbUtils.dropTable(User.class);
					SystemApplication.getInstance().dbUtils.saveOrUpdate(info.getInfo());
					
				} catch (Exception e) {
					try {
						// On any failure in the block above, currentUser is reloaded from the
						// stored row for this device ID.
						SystemApplication.currentUser = SystemApplication.getInstance().dbUtils.findFirst(Selector.from(User.class).where("imei", "=", SystemApplication.deviceId));
					} catch (DbException e1) {
						if (LogUtils.isDEBUG()) {
							e1.printStackTrace();
						}
					}
					if (LogUtils.isDEBUG()) {
						e.printStackTrace();
					}
				}
			}
		} else {
			try {
				// A null reply also uses the stored row, while a non-null reply with a status
				// other than 1 changes nothing here.
				SystemApplication.currentUser = SystemApplication.getInstance().dbUtils.findFirst(Selector.from(User.class).where("imei", "=", SystemApplication.deviceId));
			} catch (DbException e) {
				if (LogUtils.isDEBUG()) {
					e.printStackTrace();
				}
			}
		}
		
		// Preferences are written only when some user is known, whether from the reply or the
		// stored row.
		if (SystemApplication.currentUser != null) {
			PrefsUtils.put("userId", SystemApplication.currentUser.getUserId());
			PrefsUtils.put("userCode", SystemApplication.currentUser.getCode());
			PrefsUtils.put("userIngegral", SystemApplication.currentUser.getIntegral());
			PrefsUtils.put("userName", SystemApplication.currentUser.getName());
		}
		
		stopService(new Intent(this, RegisterService.class));
	}

}
