package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stands in for the app's backend server (not available here): the paths of the start-up jobs
 * (private key, device registration, city list, invite code, push id).
 */
class StartupRoutes {
	/** Points for a new user who enters a friend's invite code (StartThirdActivity's toast). */
	static final int NEW_USER_POINTS = 1250;
	/** Points for the friend whose code was entered. */
	static final int INVITER_POINTS = 1250;

	static void register(BackendServer s) {
		Store store = s.store;
		if (store.cities.isEmpty()) {
			store.putCity(110100, "110000", "北京市", "39.915119", "116.403963");
			store.putCity(310100, "310000", "上海市", "31.236305", "121.480237");
			store.putCity(440100, "440000", "广州市", "23.135308", "113.270793");
			store.putCity(440300, "440000", "深圳市", "22.549990", "114.064524");
			store.putCity(330100, "330000", "杭州市", "30.280059", "120.161693");
			store.putCity(510100, "510000", "成都市", "30.665087", "104.072206");
		}

		// Signer.requestPrivateKey: no params; PrivateKeyBean reads private_key.
		s.register("Check/privateKey", r -> {
			JSONObject o = new JSONObject();
			o.put("private_key", s.keys.issue());
			o.put("status", 1);
			return o;
		});

		// RegisterService: imei, mobileType, jpush, cityId, provinceId; the same imei gets the same user.
		s.register("Personal/fastExperience", r -> {
			JSONObject bad = s.keys.check(r);
			if (bad != null) return bad;
			String imei = r.str("imei", "");
			JSONObject user = imei.isEmpty() ? null : store.userByImei(imei);
			if (user == null) {
				int id = store.nextId("user");
				user = new JSONObject();
				user.put("userId", id);
				user.put("code", "FB" + (100000 + id));
				user.put("integral", 0);
				user.put("name", "用户" + (100000 + id));
				user.put("image", "");
				user.put("imageUrl", "");
				user.put("imei", imei);
				store.users.put(id, user);
			}
			if (!r.str("jpush", "").isEmpty()) user.put("jpush", r.str("jpush"));
			if (!r.str("cityId", "").isEmpty()) user.put("cityId", r.str("cityId"));
			return BackendServer.ok(user);
		});

		// CityService: lastUpdateTime; CityEntity {nowUpdateTime, data: cities changed since then}.
		s.register("City/allCityList", r -> {
			JSONObject info = new JSONObject();
			info.put("nowUpdateTime", store.cityUpdateTime);
			info.put("data", store.citiesChangedSince(r.getLong("lastUpdateTime", 0)));
			return BackendServer.ok(info);
		});

		// StartThirdActivity: newuserid (this user), userid (the friend's invite code).
		s.register("Personal/invite", r -> {
			JSONObject bad = s.keys.check(r);
			if (bad != null) return bad;
			JSONObject inviter = store.userByCode(r.str("userid", "").trim());
			JSONObject user = store.user(r.getInt("newuserid", -1));
			if (inviter == null || inviter == user) return BackendServer.status(-14, "邀请码错误");
			if (user == null) return BackendServer.status(-13000, "用户未注册，不能获得积分");
			Map<Integer, Integer> invitedBy = store.map("invitedBy"); // new userId → inviter's userId
			if (invitedBy.containsKey(user.getInteger("userId"))) return BackendServer.status(-13, "已获取过积分");
			invitedBy.put(user.getInteger("userId"), inviter.getInteger("userId"));
			user.put("integral", user.getIntValue("integral") + NEW_USER_POINTS);
			inviter.put("integral", inviter.getIntValue("integral") + INVITER_POINTS);
			return BackendServer.ok(user);
		});

		// PushMessageReceiver: userId, jpush, CityId.
		s.register("Personal/setRegisterId", r -> {
			JSONObject user = store.user(r.getInt("userId", -1));
			if (user == null) return BackendServer.status(-1, "用户不存在");
			user.put("jpush", r.str("jpush", ""));
			if (!r.str("CityId", "").isEmpty()) user.put("cityId", r.str("CityId"));
			return BackendServer.status(1, "绑定成功");
		});
	}
}
