package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's backend server (not available here): the user centre's paths (profile,
 * messages, feedback, customer service), collections (Collect/*, my collected stores and
 * discoveries) and store ratings.
 *
 * Store maps: "messages" (id → {id, userId, content, addTime (seconds), isRead 0/1}; also read by
 * PosterRoutes' Delcenter/delData category 7); "collections" (id → {id, userId, type "2" store /
 * "4" discovery, dataId, time}); "feedback" (id → {id, userId, content, time}); "branchPhones"
 * (cityId → phone). A collected store's collector is also kept in its "collectors" and a rating
 * in its "stars" (ShopRoutes' "shops" map), which Shopping/storeDetail reads. Collected
 * discoveries are DiscoverRoutes' "discoveries".
 */
public class UserRoutes {
	/** Names the server refuses (status -2234, "太敏感"). */
	static final String[] SENSITIVE = {"管理员", "官方", "客服", "admin"};
	static final String STORE = "2", DISCOVERY = "4";

	/** Adds an unread message for the user; routes call it when something happens to the user's things. */
	public static void message(Store store, int userId, String text) {
		synchronized (store) {
			int id = store.nextId("message");
			JSONObject m = new JSONObject();
			m.put("id", String.valueOf(id));
			m.put("userId", String.valueOf(userId));
			m.put("content", text);
			m.put("addTime", String.valueOf(System.currentTimeMillis() / 1000));
			m.put("isRead", 0);
			store.<Integer, JSONObject>map("messages").put(id, m);
		}
	}

	/** Whether the user collected the thing (type "2" store, "4" discovery); for the lists' collect flags. */
	public static boolean collected(Store store, int userId, String type, String dataId) {
		synchronized (store) {
			return collection(store, userId, type, dataId) != null;
		}
	}

	static void register(BackendServer s) {
		Store store = s.store;
		seed(store);

		// UserCenterFragment: userId; info = the number of unread messages.
		s.register("Personal/messageListReadNum", r -> {
			int unread = 0;
			for (JSONObject m : messages(store, r.str("userId", ""))) {
				if (m.getIntValue("isRead") == 0) unread++;
			}
			return BackendServer.ok(unread);
		});

		// MessageListActivity: userId, type (0 first page, 1 more), id (last message shown), pageSize;
		// newest first. Listed messages count as read from then on.
		s.register("Personal/messageList", r -> {
			long before = r.getInt("type", 0) == 1 ? r.getLong("id", Long.MAX_VALUE) : Long.MAX_VALUE;
			List<JSONObject> all = messages(store, r.str("userId", ""));
			JSONArray page = new JSONArray();
			for (int i = all.size() - 1; i >= 0 && page.size() < r.getInt("pageSize", 20); i--) {
				if (all.get(i).getLongValue("id") < before) page.add(all.get(i).clone());
			}
			for (Object m : page) {
				store.<Integer, JSONObject>map("messages").get(((JSONObject) m).getInteger("id")).put("isRead", 1);
			}
			return page.isEmpty() ? BackendServer.status(0, "暂无数据") : BackendServer.ok(page);
		});

		// NicknamePopupWindow (name), UserCenterFragment (image, imageUrl), EditProfileActivity
		// (name, image; "" keeps the avatar): userId; info = the user.
		s.register("Personal/modifyPersonalInformation", r -> {
			JSONObject user = store.user(r.getInt("userId", -1));
			if (user == null) return BackendServer.status(-1, "用户不存在");
			String name = r.str("name", "").trim();
			for (String word : SENSITIVE) {
				if (name.toLowerCase().contains(word)) return BackendServer.status(-2234, "昵称含敏感词");
			}
			if (!name.isEmpty()) user.put("name", name);
			if (!r.str("image", "").isEmpty()) {
				user.put("image", r.str("image"));
				user.put("imageUrl", r.str("imageUrl", r.str("image")));
			}
			return BackendServer.ok(user);
		});

		// FeedbackActivity: content, userId.
		s.register("Personal/addFeedback", r -> {
			if (r.str("content", "").trim().isEmpty()) return BackendServer.status(-1, "反馈失败");
			int id = store.nextId("feedback");
			JSONObject f = new JSONObject();
			f.put("id", id);
			f.put("userId", r.getInt("userId", -1));
			f.put("content", r.str("content"));
			f.put("time", System.currentTimeMillis() / 1000);
			store.<Integer, JSONObject>map("feedback").put(id, f);
			return BackendServer.status(1, "反馈成功");
		});

		// ContactUsActivity: cityId (when known); info {branchCustomer: [{phone}]}, empty for a city
		// without a branch.
		s.register("Personal/customerService", r -> {
			JSONArray branch = new JSONArray();
			String phone = store.<String, String>map("branchPhones").get(r.str("cityId", ""));
			if (phone != null) {
				JSONObject p = new JSONObject();
				p.put("phone", phone);
				branch.add(p);
			}
			JSONObject info = new JSONObject();
			info.put("branchCustomer", branch);
			return BackendServer.ok(info);
		});

		// SharePopup: id (discovery), userId; info "1" collected / "0".
		s.register("Collect/getFoundCollectStatus", r ->
				BackendServer.ok(collected(store, r.getInt("userId", -1), DISCOVERY, r.str("id", "")) ? "1" : "0"));

		// SharePopup (type 4), MoreOptionPopup (type 2): id, userId, type; flag = the state after.
		s.register("Collect/add", r -> {
			int userId = r.getInt("userId", -1);
			String type = r.str("type", ""), id = r.str("id", "");
			JSONObject target = target(store, type, id);
			if (store.user(userId) == null || target == null) {
				return DISCOVERY.equals(type) ? BackendServer.status(-10, "原文已删除") : BackendServer.status(-1, "添加失败");
			}
			JSONObject o;
			if (collection(store, userId, type, id) != null) {
				o = BackendServer.status(-611, "请勿重复收藏");
			} else {
				int cid = store.nextId("collection");
				JSONObject c = new JSONObject();
				c.put("id", String.valueOf(cid));
				c.put("userId", userId);
				c.put("type", type);
				c.put("dataId", id);
				c.put("time", System.currentTimeMillis() / 1000);
				store.<Integer, JSONObject>map("collections").put(cid, c);
				if (STORE.equals(type)) {
					if (target.getJSONArray("collectors") == null) target.put("collectors", new JSONArray());
					target.getJSONArray("collectors").add(userId);
				} else if (target.getIntValue("userId") != userId) {
					message(store, target.getIntValue("userId"), store.user(userId).getString("name") + "收藏了您的发现");
				}
				o = BackendServer.status(1, "收藏成功");
			}
			o.put("flag", "1");
			return o;
		});

		// SharePopup (type 4), MoreOptionPopup and CollectionFragment (type 2): id, userId, type.
		s.register("Collect/cancel", r -> {
			int userId = r.getInt("userId", -1);
			String type = r.str("type", ""), id = r.str("id", "");
			JSONObject c = collection(store, userId, type, id);
			JSONObject o;
			if (c == null) {
				o = BackendServer.status(-1, "取消失败");
			} else {
				store.map("collections").remove(c.getInteger("id"));
				JSONObject target = target(store, type, id);
				if (STORE.equals(type) && target != null && target.getJSONArray("collectors") != null) {
					target.getJSONArray("collectors").remove(Integer.valueOf(userId));
				}
				o = BackendServer.status(1, "取消成功");
			}
			o.put("flag", "0");
			return o;
		});

		// CollectionFragment: userId, category "2", type (0 first page, 1 more), id (last
		// collection id), pageSize, lat/lng; info {data: [MyCollectionInfoBean]}, newest first.
		s.register("Personal/myCollect", r -> {
			JSONArray page = new JSONArray();
			for (JSONObject c : collections(store, r, STORE)) {
				JSONObject shop = target(store, STORE, c.getString("dataId"));
				JSONObject row = new JSONObject();
				row.put("id", c.getString("id"));
				row.put("tid", c.getString("dataId"));
				for (String key : new String[] {"name", "image", "status"}) row.put(key, shop.getString(key));
				row.put("tag", shop.getJSONArray("tag") == null ? new JSONArray() : shop.getJSONArray("tag"));
				row.put("star", String.valueOf(ShopRoutes.star(shop)));
				row.put("distance", metres(r.str("lat"), r.str("lng"), shop.getString("lat"), shop.getString("lng")));
				page.add(row);
			}
			if (page.isEmpty()) return BackendServer.status(0, "暂无数据");
			JSONObject info = new JSONObject();
			info.put("data", page);
			return BackendServer.ok(info);
		});

		// DiscoveryCollectionFragment: userId, type (0 first page, 1 the page after discovery id),
		// id, pageSize, myLat/myLng; [DiscoverList] of the collected discoveries, newest collected first.
		s.register("Found/myFoundCollect", r -> {
			boolean after = r.getInt("type", 0) == 0;
			JSONArray page = new JSONArray();
			List<JSONObject> all = new ArrayList<>(store.<Integer, JSONObject>map("collections").values());
			for (int i = all.size() - 1; i >= 0 && page.size() < r.getInt("pageSize", 15); i--) {
				JSONObject c = all.get(i), p = target(store, DISCOVERY, c.getString("dataId"));
				if (c.getIntValue("userId") != r.getInt("userId", -1) || !DISCOVERY.equals(c.getString("type")) || p == null) continue;
				if (after) page.add(discoveryRow(store, p, r));
				else after = p.getString("id").equals(r.str("id"));
			}
			return page.isEmpty() ? BackendServer.status(0, "暂无数据") : BackendServer.ok(page);
		});

		// StarRatingPopup: id (store), content (the rating, "4.0"), userId; one rating per user.
		s.register("Shopping/addStar", r -> {
			JSONObject shop = target(store, STORE, r.str("id", ""));
			String userId = r.str("userId", "");
			double rating;
			try {
				rating = Double.parseDouble(r.str("content", ""));
			} catch (NumberFormatException e) {
				return BackendServer.status(-1, "评星失败");
			}
			if (shop == null || store.user(r.getInt("userId", -1)) == null || rating <= 0 || rating > 5) {
				return BackendServer.status(-1, "评星失败");
			}
			if (shop.getJSONObject("stars") == null) shop.put("stars", new JSONObject());
			if (shop.getJSONObject("stars").containsKey(userId)) return BackendServer.status(-1, "已评过");
			shop.getJSONObject("stars").put(userId, rating);
			if (shop.getInteger("userId") != null) {
				message(store, shop.getIntValue("userId"), "您的店铺“" + shop.getString("name") + "”收到了" + (int) rating + "星评价");
			}
			return BackendServer.status(1, "评星成功");
		});
	}

	/** Seed: the branches' customer-service numbers, set by the operator. */
	private static void seed(Store store) {
		Map<String, String> phones = store.map("branchPhones");
		if (!phones.isEmpty()) return;
		int n = 0;
		for (JSONObject city : store.cities.values()) {
			phones.put(city.getString("cityId"), "010-5555" + String.format("%04d", ++n));
		}
	}

	private static List<JSONObject> messages(Store store, String userId) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject m : store.<Integer, JSONObject>map("messages").values()) {
			if (userId.equals(m.getString("userId"))) list.add(m);
		}
		return list;
	}

	private static JSONObject collection(Store store, int userId, String type, String dataId) {
		for (JSONObject c : store.<Integer, JSONObject>map("collections").values()) {
			if (c.getIntValue("userId") == userId && type.equals(c.getString("type")) && dataId.equals(c.getString("dataId"))) return c;
		}
		return null;
	}

	/** The request user's collections of the type whose thing still exists, the page after the cursor. */
	private static List<JSONObject> collections(Store store, Request r, String type) {
		long before = r.getInt("type", 0) == 1 ? r.getLong("id", Long.MAX_VALUE) : Long.MAX_VALUE;
		List<JSONObject> all = new ArrayList<>(store.<Integer, JSONObject>map("collections").values());
		List<JSONObject> page = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0 && page.size() < r.getInt("pageSize", 20); i--) {
			JSONObject c = all.get(i);
			if (c.getIntValue("userId") == r.getInt("userId", -1) && type.equals(c.getString("type"))
					&& c.getLongValue("id") < before && target(store, type, c.getString("dataId")) != null) page.add(c);
		}
		return page;
	}

	/** The collected thing: a store of ShopRoutes or a discovery of DiscoverRoutes; null if absent. */
	private static JSONObject target(Store store, String type, String id) {
		if (STORE.equals(type)) return store.<String, JSONObject>map("shops").get(id);
		try {
			return DISCOVERY.equals(type) ? store.<Integer, JSONObject>map("discoveries").get(Integer.parseInt(id)) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A collected discovery as the discover lists show it (DiscoverList) to the request's user. */
	private static JSONObject discoveryRow(Store store, JSONObject p, Request r) {
		double lat = Double.parseDouble(r.str("myLat", "0")), lng = Double.parseDouble(r.str("myLng", "0"));
		JSONObject user = store.user(p.getIntValue("userId"));
		JSONObject item = new JSONObject();
		item.put("id", p.getString("id"));
		item.put("userId", p.getString("userId"));
		item.put("nickname", user == null ? "" : user.getString("name"));
		item.put("userImage", DiscoverRoutes.userImage(user));
		item.put("content", p.getString("content"));
		item.put("imagelist", p.getJSONArray("images"));
		item.put("range", lat == 0 && lng == 0 ? "" : DiscoverRoutes.range(DiscoverRoutes.meters(lat, lng, p)));
		item.put("praisenumuber", String.valueOf(p.getJSONArray("praisedBy").size()));
		item.put("stampnumber", String.valueOf(p.getJSONArray("stampedBy").size()));
		item.put("praiseflag", DiscoverRoutes.flag(p, "praisedBy", r));
		item.put("stampflag", DiscoverRoutes.flag(p, "stampedBy", r));
		item.put("collectflag", "1");
		item.put("time", p.getString("time"));
		item.put("sharehtml", DiscoverRoutes.shareLink(r, p));
		item.put("topflag", 0);
		return item;
	}

	/** Metres between two places, "" when one is unknown. */
	static String metres(String lat1, String lng1, String lat2, String lng2) {
		try {
			return String.valueOf(Math.round(Store.metres(Double.parseDouble(lat1), Double.parseDouble(lng1), Double.parseDouble(lat2), Double.parseDouble(lng2))));
		} catch (RuntimeException e) {
			return "";
		}
	}
}
