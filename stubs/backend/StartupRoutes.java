package backend;

import com.alibaba.fastjson.JSONArray;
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
		// Seed: the operator's city list (the bundled res/raw/feibao holds its first five rows,
		// with the same ids).
		if (store.cities.isEmpty()) {
			store.putCity(1, "1", "北京市", "39.915", "116.404");
			store.putCity(2, "9", "上海市", "31.230", "121.473");
			store.putCity(3, "19", "广州市", "23.129", "113.264");
			store.putCity(4, "19", "深圳市", "22.543", "114.058");
			store.putCity(5, "11", "杭州市", "30.274", "120.155");
			store.putCity(6, "23", "成都市", "30.659", "104.066");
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
				user = store.user(store.newUser(imei));
			}
			if (!r.str("jpush", "").isEmpty()) user.put("jpush", r.str("jpush"));
			if (!r.str("cityId", "").isEmpty()) user.put("cityId", r.str("cityId"));
			return BackendServer.ok(user);
		});

		// CityService: lastUpdateTime; CityEntity {nowUpdateTime, data: cities changed since then}.
		s.register("City/allCityList", r -> {
			JSONObject info = new JSONObject();
			info.put("nowUpdateTime", store.cityUpdateTime);
			JSONArray data = new JSONArray();
			for (JSONObject c : store.citiesChangedSince(r.getLong("lastUpdateTime", 0))) {
				JSONObject city = (JSONObject) c.clone();
				city.put("id", c.getInteger("cityId")); // City's row key, so a merge replaces the row
				data.add(city);
			}
			info.put("data", data);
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
