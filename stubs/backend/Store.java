package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's backend server (not available here): its data, in memory. Every route
 * runs while holding this object's lock (see BackendServer), and the methods here are synchronized,
 * so a route may read and change anything in it; other code (tests) should hold the lock too.
 * Users and cities are kept as the JSON objects sent to the app (bean field names). Other areas
 * keep their records in {@link #map(String)} and take ids from {@link #nextId(String)}.
 */
public class Store {
	/** userId → {userId, code, integral, name, jpush, cityId, image, imageUrl, imei}. */
	public final Map<Integer, JSONObject> users = new LinkedHashMap<>();
	/** cityId → {cityId, provinceId, name, lat, lng}. */
	public final Map<Integer, JSONObject> cities = new LinkedHashMap<>();
	/** The time of the last change to the city list (ms), 0 while it is empty. */
	public long cityUpdateTime;
	private final Map<Integer, Long> cityChanged = new HashMap<>();
	private final Map<String, Integer> ids = new HashMap<>();
	private final Map<String, Map<?, ?>> maps = new HashMap<>();

	/** Metres between two points on the earth (haversine). */
	public static double metres(double lat1, double lng1, double lat2, double lng2) {
		double a1 = Math.toRadians(lat1), a2 = Math.toRadians(lat2), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** 1, 2, 3, … per kind ("user", "discovery", …). */
	public synchronized int nextId(String kind) {
		int id = ids.getOrDefault(kind, 0) + 1;
		ids.put(kind, id);
		return id;
	}

	/** A named map, created empty (insertion-ordered) on first use. */
	@SuppressWarnings("unchecked")
	public synchronized <K, V> Map<K, V> map(String name) {
		return (Map<K, V>) maps.computeIfAbsent(name, k -> new LinkedHashMap<>());
	}

	public synchronized JSONObject user(int userId) {
		return users.get(userId);
	}

	/** Registers a new user for that device: id, invite code, no points, a default name. */
	public synchronized int newUser(String imei) {
		int id = nextId("user");
		JSONObject user = new JSONObject();
		user.put("userId", id);
		user.put("code", "FB" + (100000 + id));
		user.put("integral", 0);
		user.put("name", "用户" + (100000 + id));
		user.put("image", "");
		user.put("imageUrl", "");
		user.put("imei", imei);
		users.put(id, user);
		return id;
	}

	public synchronized JSONObject userByImei(String imei) {
		for (JSONObject u : users.values()) {
			if (imei.equals(u.getString("imei"))) return u;
		}
		return null;
	}

	/** Matches the code with or without its "FB" prefix (the invite screen shows it without). */
	public synchronized JSONObject userByCode(String code) {
		for (JSONObject u : users.values()) {
			String c = u.getString("code");
			if (c.equalsIgnoreCase(code) || c.equalsIgnoreCase("FB" + code)) return u;
		}
		return null;
	}

	/** Adds or replaces a city and moves the list's update time on. */
	public synchronized void putCity(int cityId, String provinceId, String name, String lat, String lng) {
		JSONObject c = new JSONObject();
		c.put("cityId", cityId);
		c.put("provinceId", provinceId);
		c.put("name", name);
		c.put("lat", lat);
		c.put("lng", lng);
		cities.put(cityId, c);
		cityUpdateTime = Math.max(System.currentTimeMillis(), cityUpdateTime + 1);
		cityChanged.put(cityId, cityUpdateTime);
	}

	/** Cities changed after the given time (all of them for 0). */
	public synchronized List<JSONObject> citiesChangedSince(long time) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : cities.values()) {
			if (cityChanged.get(c.getInteger("cityId")) > time) list.add(c);
		}
		return list;
	}
}
