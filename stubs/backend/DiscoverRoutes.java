package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's backend server (not available here): the discover paths (publish, hot
 * list, list by time and nearby, detail, comments, praise, tread, delete, my posts) and each post's
 * share page. A comment on another user's post leaves that user a message (UserRoutes.message).
 *
 * Posts are kept in store.map("discoveries"): id (Integer, from nextId("discovery")) → JSONObject
 * {id, userId (int), content (Base64, as the app sends it), lat, lng (double), provinceId, cityId
 * (the app's City ids, String), address, images [{image, thumbUrl}], time (epoch seconds), unique
 * (the app's resend key), praisedBy, stampedBy [userId], topflag (0 unless an operator sets 1)}.
 * A deleted post leaves the map; asking for it then gives -10. Comments are kept in
 * store.map("discoveryComments"): id → {id, dataId (post id), userId, content (Base64), time}.
 * Requests signed by a user (token = sig(userId, code)) are refused with -1 when the token does
 * not match the user.
 */
public class DiscoverRoutes {
	/** Posts the hot list shows at most. */
	static final int HOT_SIZE = 5;
	/** Where a post's share page is served: SHARE + its id. */
	static final String SHARE = "/discover-share/";

	static void register(BackendServer s) {
		Store store = s.store;
		Map<Integer, JSONObject> posts = store.map("discoveries");
		Map<Integer, JSONObject> comments = store.map("discoveryComments");

		// The link a post is shared with (shareLink): a plain page of its text, 404 once it is gone.
		s.handle(SHARE, ex -> {
			JSONObject p;
			synchronized (store) {
				p = posts.get(Integer.valueOf(ex.getRequestURI().getPath().substring(SHARE.length())));
			}
			if (p == null) {
				BackendServer.send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			String text = new String(Base64.getDecoder().decode(p.getString("content")), StandardCharsets.UTF_8)
					.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>发现</title></head><body><p>" + text + "</p></body></html>";
			BackendServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
		});

		// UploadService: lng, lat, userId, provinceId, content, cityId, address_baidu, unique,
		// images ({"images":[{url, thumbUrl}]} or ""). The same unique is one post, sent again.
		s.register("Found/addFounds", r -> {
			JSONObject user = store.user(r.getInt("userId", -1));
			JSONArray images = new JSONArray();
			if (!r.str("images", "").isEmpty()) {
				for (Object o : JSON.parseObject(r.str("images")).getJSONArray("images")) {
					JSONObject in = (JSONObject) o, image = new JSONObject();
					image.put("image", in.getString("url"));
					image.put("thumbUrl", in.getString("thumbUrl"));
					images.add(image);
				}
			}
			if (user == null || (r.str("content", "").isEmpty() && images.isEmpty())) return BackendServer.status(-1, "发布失败");
			for (JSONObject p : posts.values()) {
				if (!r.str("unique", "").isEmpty() && r.str("unique").equals(p.getString("unique"))) return BackendServer.status(1, "发布成功");
			}
			add(store, user.getIntValue("userId"), r.str("content", ""), Double.parseDouble(r.str("lat", "0")),
					Double.parseDouble(r.str("lng", "0")), r.str("provinceId", ""), r.str("cityId", ""), r.str("address_baidu", ""),
					images, r.str("unique", ""));
			return BackendServer.status(1, "发布成功");
		});

		// DiscoverFragment hot gallery: cityId ("" for any), userId; [DiscoverHot], the city's posts
		// with images, most praised first.
		s.register("Found/topOfList", r -> {
			List<JSONObject> hot = new ArrayList<>();
			for (JSONObject p : posts.values()) {
				if (!p.getJSONArray("images").isEmpty() && inCity(p, r)) hot.add(p);
			}
			hot.sort(Comparator.comparingInt((JSONObject p) -> p.getJSONArray("praisedBy").size())
					.thenComparingInt(p -> p.getIntValue("id")).reversed());
			JSONArray info = new JSONArray();
			for (JSONObject p : hot.subList(0, Math.min(HOT_SIZE, hot.size()))) {
				JSONObject user = store.user(p.getIntValue("userId"));
				JSONObject h = new JSONObject();
				h.put("id", p.getString("id"));
				h.put("image", p.getJSONArray("images").getJSONObject(0).getString("image"));
				h.put("userid", p.getString("userId"));
				h.put("userImage", userImage(user));
				h.put("pictureCount", String.valueOf(p.getJSONArray("images").size()));
				h.put("praiseNum", String.valueOf(p.getJSONArray("praisedBy").size()));
				h.put("treadNum", String.valueOf(p.getJSONArray("stampedBy").size()));
				h.put("praiseflag", flag(p, "praisedBy", r));
				h.put("stampflag", flag(p, "stampedBy", r));
				h.put("collectflag", collectflag(store, p, r));
				info.add(h);
			}
			return info.isEmpty() ? BackendServer.status(0, "暂无数据") : BackendServer.ok(info);
		});

		// DiscoverFragment list of the city (cityId, when known), newest first or nearest to
		// myLat/myLng first: type (0 first page, 1 the page after the post id), pageSize,
		// selectTime ("0", then the reply's: later posts wait for a refresh), userId;
		// [DiscoverList] and selectTime.
		s.register("Found/listTime", r -> page(store, posts, r, false));
		s.register("Found/listNearby", r -> page(store, posts, r, true));

		// DiscoverCommentActivity: userId, id; DiscoverDetailData, -10 when the post is gone.
		s.register("Found/detail", r -> {
			JSONObject p = posts.get(r.getInt("id", -1));
			if (p == null) return BackendServer.status(-10, "原文已删除");
			JSONObject user = store.user(p.getIntValue("userId"));
			int count = 0;
			for (JSONObject c : comments.values()) {
				if (c.getIntValue("dataId") == p.getIntValue("id")) count++;
			}
			JSONObject d = new JSONObject();
			d.put("id", p.getString("id"));
			d.put("userId", p.getString("userId"));
			d.put("nickname", user == null ? "" : user.getString("name"));
			d.put("userimage", userImage(user));
			d.put("content", p.getString("content"));
			d.put("time", p.getString("time"));
			d.put("address", p.getString("address"));
			d.put("lat", p.getString("lat"));
			d.put("lng", p.getString("lng"));
			d.put("images", p.getJSONArray("images"));
			d.put("commentNum", String.valueOf(count));
			d.put("praiseTimes", String.valueOf(p.getJSONArray("praisedBy").size()));
			d.put("isPraise", flag(p, "praisedBy", r));
			d.put("stampnumber", String.valueOf(p.getJSONArray("stampedBy").size()));
			d.put("stampflag", flag(p, "stampedBy", r));
			d.put("collectflag", collectflag(store, p, r));
			d.put("sharePath", shareLink(r, p));
			return BackendServer.ok(d);
		});

		// DiscoverCommentActivity: dataId, type (0 first page, 1 the page after comment id), id,
		// pageSize, category 4; {total, data [DiscoverCommentData], newest first}.
		s.register("Comments/commentsList", r -> {
			int dataId = r.getInt("dataId", -1);
			if (!posts.containsKey(dataId)) return BackendServer.status(-10, "原文已删除");
			List<JSONObject> all = new ArrayList<>();
			for (JSONObject c : comments.values()) {
				if (c.getIntValue("dataId") == dataId) all.add(0, c);
			}
			boolean after = r.getInt("type", 0) == 0;
			JSONArray data = new JSONArray();
			for (JSONObject c : all) {
				if (!after) {
					after = c.getString("id").equals(r.str("id"));
					continue;
				}
				if (data.size() >= r.getInt("pageSize", 15)) break;
				JSONObject user = store.user(c.getIntValue("userId"));
				JSONObject item = new JSONObject();
				item.put("id", c.getString("id"));
				item.put("name", user == null ? "" : user.getString("name"));
				item.put("head", userImage(user));
				item.put("content", c.getString("content"));
				item.put("time", c.getString("time"));
				data.add(item);
			}
			if (data.isEmpty()) return BackendServer.status(0, "暂无数据");
			JSONObject info = new JSONObject();
			info.put("total", String.valueOf(all.size()));
			info.put("data", data);
			info.put("isIncrement", "0");
			return BackendServer.ok(info);
		});

		// CommentAtivity: token (user), dataId, userId, category 4, content (Base64).
		s.register("Comments/addComments", r -> {
			JSONObject user = signedUser(store, r);
			if (user == null || r.str("content", "").isEmpty()) return BackendServer.status(-1, "评论失败");
			if (!posts.containsKey(r.getInt("dataId", -1))) return BackendServer.status(-10, "原文已删除");
			addComment(store, user.getIntValue("userId"), r.getInt("dataId", -1), r.str("content"));
			JSONObject p = posts.get(r.getInt("dataId", -1));
			if (p.getIntValue("userId") != user.getIntValue("userId")) {
				UserRoutes.message(store, p.getIntValue("userId"), user.getString("name") + "评论了您的发现");
			}
			return BackendServer.status(1, "评论成功");
		});

		// Praise (type 4, a post) and tread: token (user), userId, id; -621 when done before.
		s.register("Praise/add", r -> mark(store, posts, r, "praisedBy"));
		s.register("tread/found", r -> mark(store, posts, r, "stampedBy"));

		// The author's delete: token (user), userId, id.
		s.register("Found/delMyFound", r -> {
			JSONObject user = signedUser(store, r);
			JSONObject p = posts.get(r.getInt("id", -1));
			if (user == null || p == null || p.getIntValue("userId") != user.getIntValue("userId")) return BackendServer.status(-1, "删除失败");
			posts.remove(p.getInteger("id"));
			comments.values().removeIf(c -> c.getIntValue("dataId") == p.getIntValue("id"));
			return BackendServer.status(1, "删除成功");
		});

		// DiscoverMyselfActivity: userId, type (0 first page, 1 the page after post id), id,
		// pageSize; [DiscoverMyselfEntity], newest first.
		s.register("Found/myNewFoundList", r -> {
			int userId = r.getInt("userId", -1);
			boolean after = r.getInt("type", 0) == 0;
			JSONArray info = new JSONArray();
			for (JSONObject p : newestFirst(posts)) {
				if (p.getIntValue("userId") != userId) continue;
				if (!after) {
					after = p.getString("id").equals(r.str("id"));
					continue;
				}
				if (info.size() >= r.getInt("pageSize", 20)) break;
				JSONObject user = store.user(userId);
				JSONObject e = new JSONObject();
				e.put("id", p.getString("id"));
				e.put("image", p.getJSONArray("images").isEmpty() ? "" : p.getJSONArray("images").getJSONObject(0).getString("image"));
				e.put("content", p.getString("content"));
				e.put("userId", p.getString("userId"));
				e.put("nickname", user == null ? "" : user.getString("name"));
				e.put("userImage", userImage(user));
				e.put("time", p.getString("time"));
				e.put("praisenumuber", p.getJSONArray("praisedBy").size());
				e.put("stampnumber", p.getJSONArray("stampedBy").size());
				e.put("praiseflag", Integer.parseInt(flag(p, "praisedBy", r)));
				e.put("stampflag", Integer.parseInt(flag(p, "stampedBy", r)));
				e.put("collectflag", Integer.parseInt(collectflag(store, p, r)));
				e.put("Sharehtml", shareLink(r, p));
				e.put("imagelist", p.getJSONArray("images"));
				info.add(e);
			}
			return info.isEmpty() ? BackendServer.status(0, "暂无数据") : BackendServer.ok(info);
		});
	}

	/**
	 * Another user's post, kept as Found/addFounds keeps it (for tests acting as that user): text
	 * is the plain content, imageUrls each give an image and its thumbnail. Returns the post's id.
	 */
	public static String post(BackendServer s, int userId, String text, String cityId, double lat, double lng, String... imageUrls) {
		synchronized (s.store) {
			JSONArray images = new JSONArray();
			for (String url : imageUrls) {
				JSONObject image = new JSONObject();
				image.put("image", url);
				image.put("thumbUrl", url);
				images.add(image);
			}
			String content = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
			return add(s.store, userId, content, lat, lng, "", cityId, "", images, "").getString("id");
		}
	}

	/** Another user's comment on a post (for tests acting as that user): text is the plain content. */
	public static void comment(BackendServer s, int userId, String postId, String text) {
		synchronized (s.store) {
			addComment(s.store, userId, Integer.parseInt(postId), Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
		}
	}

	static void addComment(Store store, int userId, int postId, String content) {
		JSONObject c = new JSONObject();
		c.put("id", store.nextId("discoveryComment"));
		c.put("dataId", postId);
		c.put("userId", userId);
		c.put("content", content);
		c.put("time", System.currentTimeMillis() / 1000);
		store.<Integer, JSONObject>map("discoveryComments").put(c.getInteger("id"), c);
	}

	static JSONObject add(Store store, int userId, String content, double lat, double lng, String provinceId, String cityId,
						  String address, JSONArray images, String unique) {
		JSONObject p = new JSONObject();
		p.put("id", store.nextId("discovery"));
		p.put("userId", userId);
		p.put("content", content);
		p.put("lat", lat);
		p.put("lng", lng);
		p.put("provinceId", provinceId);
		p.put("cityId", cityId);
		p.put("address", address);
		p.put("images", images);
		p.put("time", System.currentTimeMillis() / 1000);
		p.put("unique", unique);
		p.put("praisedBy", new JSONArray());
		p.put("stampedBy", new JSONArray());
		p.put("topflag", 0);
		store.<Integer, JSONObject>map("discoveries").put(p.getInteger("id"), p);
		return p;
	}

	/** One page of the feed, as described at Found/listTime. */
	static JSONObject page(Store store, Map<Integer, JSONObject> posts, Request r, boolean nearby) {
		double lat = Double.parseDouble(r.str("myLat", "0")), lng = Double.parseDouble(r.str("myLng", "0"));
		long selectTime = r.getLong("selectTime", 0);
		if (r.getInt("type", 0) == 0 || selectTime == 0) selectTime = System.currentTimeMillis() / 1000;
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject p : newestFirst(posts)) {
			if (inCity(p, r) && p.getLongValue("time") <= selectTime) list.add(p);
		}
		if (nearby) list.sort(Comparator.comparingDouble(p -> meters(lat, lng, p)));
		boolean after = r.getInt("type", 0) == 0;
		JSONArray info = new JSONArray();
		for (JSONObject p : list) {
			if (!after) {
				after = p.getString("id").equals(r.str("id"));
				continue;
			}
			if (info.size() >= r.getInt("pageSize", 15)) break;
			JSONObject user = store.user(p.getIntValue("userId"));
			JSONObject item = new JSONObject();
			item.put("id", p.getString("id"));
			item.put("userId", p.getString("userId"));
			item.put("nickname", user == null ? "" : user.getString("name"));
			item.put("userImage", userImage(user));
			item.put("content", p.getString("content"));
			item.put("imagelist", p.getJSONArray("images"));
			item.put("range", lat == 0 && lng == 0 ? "" : range(meters(lat, lng, p)));
			item.put("praisenumuber", String.valueOf(p.getJSONArray("praisedBy").size()));
			item.put("stampnumber", String.valueOf(p.getJSONArray("stampedBy").size()));
			item.put("praiseflag", flag(p, "praisedBy", r));
			item.put("stampflag", flag(p, "stampedBy", r));
			item.put("collectflag", collectflag(store, p, r));
			item.put("time", p.getString("time"));
			item.put("sharehtml", shareLink(r, p));
			item.put("topflag", p.getIntValue("topflag"));
			info.add(item);
		}
		JSONObject o = info.isEmpty() ? BackendServer.status(0, "暂无数据") : BackendServer.ok(info);
		o.put("selectTime", String.valueOf(selectTime));
		return o;
	}

	/** Praise or tread by the signed user: 1, -621 when done before, -10 when the post is gone. */
	static JSONObject mark(Store store, Map<Integer, JSONObject> posts, Request r, String by) {
		JSONObject user = signedUser(store, r);
		if (user == null) return BackendServer.status(-1, "操作失败");
		JSONObject p = posts.get(r.getInt("id", -1));
		if (p == null) return BackendServer.status(-10, "原文已删除");
		JSONArray users = p.getJSONArray(by);
		if (users.contains(user.getInteger("userId"))) return BackendServer.status(-621, "已操作过");
		users.add(user.getInteger("userId"));
		return BackendServer.status(1, "成功");
	}

	/** The user named by userId, when token = sig(userId, the user's code); else null. */
	static JSONObject signedUser(Store store, Request r) {
		JSONObject user = store.user(r.getInt("userId", -1));
		if (user == null) return null;
		return Keys.sig(user.getString("userId"), user.getString("code")).equals(r.str("token")) ? user : null;
	}

	/** The post's share page on the address the request came in on. */
	static String shareLink(Request r, JSONObject p) {
		return "http://" + r.exchange.getLocalAddress().getHostString() + ":" + r.exchange.getLocalAddress().getPort() + SHARE + p.getString("id");
	}

	static List<JSONObject> newestFirst(Map<Integer, JSONObject> posts) {
		List<JSONObject> list = new ArrayList<>(posts.values());
		list.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("id")).reversed());
		return list;
	}

	static boolean inCity(JSONObject p, Request r) {
		String cityId = r.str("cityId", "");
		return cityId.isEmpty() || cityId.equals(p.getString("cityId"));
	}

	/** "1" when the asking user (userId) is in the post's list, else "0". */
	static String flag(JSONObject p, String by, Request r) {
		return p.getJSONArray(by).contains(r.getInt("userId", -1)) ? "1" : "0";
	}

	/** "1" when the asking user collected the post (UserRoutes' Collect/add), else "0". */
	static String collectflag(Store store, JSONObject p, Request r) {
		return UserRoutes.collected(store, r.getInt("userId", -1), UserRoutes.DISCOVERY, p.getString("id")) ? "1" : "0";
	}

	static String userImage(JSONObject user) {
		if (user == null) return "";
		String url = user.getString("imageUrl");
		return url == null || url.isEmpty() ? user.getString("image") : url;
	}

	/** Great-circle distance from (lat, lng) to the post, in metres. */
	static double meters(double lat, double lng, JSONObject p) {
		return Store.metres(lat, lng, p.getDoubleValue("lat"), p.getDoubleValue("lng"));
	}

	static String range(double m) {
		return m <= 100 ? "<100m" : m <= 1000 ? Math.round(m / 100) * 100 + "m" : String.format("%.1fkm", m / 1000);
	}
}
