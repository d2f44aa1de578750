/*
 * Registers the poster, deletion and points-exchange routes on a BackendServer, all reading and
 * writing named maps of its shared Store; publish draws one flat 48×72 PNG per colour and serves
 * it under /poster-images/. Seeding sets an all-day exchange window and a stock of 100 for each
 * denomination, then adds six posters only when none exist yet. Listing skips closed posters,
 * those added after selectTime and those beyond range metres, newest first. Expose, share and
 * exchange first pass Keys.check, then change the user's points. Delcenter/delData hands each
 * request to the DELETE_CATEGORIES entry for its category.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend server (not available here): posters (list, detail, expose,
 * share, my posters), the delete centre, and exchanging points for phone credit (pre-exchange,
 * exchange, bills).
 *
 * Store maps: "posters" (id → poster: id, type "1" public / "2" business, title, content (plain;
 * sent Base64, as PosterDetailEntity decodes it), weburl, integral, shareIntegral, num, total,
 * closed, lat, lng, addTime, image, images [{image}]); "posterImages"
 * (file name → PNG bytes, served at /poster-images/); "posterExposed" ("userId:pid" → time);
 * "posterShared" ("userId:pid" → platform type); "myPosters" (id → {id, pid, userId, image});
 * "bills" (id → {id, userId, phone, integral, money, time, status}); "exchange" ("start"/"end" →
 * "HH:mm", "stock:MONEY" → count left).
 */
public class PosterRoutes {
	/** Points each denomination costs (the rules in assets/integer_role). */
	static final Map<String, Integer> COST = new LinkedHashMap<>();
	/**
	 * Delcenter/delData by category: "3" (my posters, map "myPosters") and "7" (messages, map
	 * "messages", keyed by message id) are put here; other areas may put theirs.
	 */
	public static final Map<String, Route> DELETE_CATEGORIES = new ConcurrentHashMap<>();

	static {
		COST.put("1", 2000);
		COST.put("10", 15000);
		COST.put("30", 40000);
		COST.put("50", 65000);
	}

	static void register(BackendServer s) {
		Store store = s.store;
		s.handle("/poster-images/", ex -> {
			byte[] png;
			synchronized (store) {
				png = store.<String, byte[]>map("posterImages").get(ex.getRequestURI().getPath().substring("/poster-images/".length()));
			}
			if (png == null) {
				BackendServer.send(ex, 404, "text/plain", new byte[0]);
			} else {
				BackendServer.send(ex, 200, "image/png", png);
			}
		});
		seed(s);

		// PosterFragment: lat, lng, type (0 refresh / 1 more), id (last business poster), pageSize,
		// selectTime ("0" first, then the reply's), userId, range (metres).
		s.register("Posters/getPosterList", r -> {
			long now = System.currentTimeMillis() / 1000;
			int type = r.getInt("type", 0);
			long selectTime = r.getLong("selectTime", 0);
			if (type == 0 || selectTime == 0) selectTime = now;
			double lat = parseDouble(r.str("lat"), 0), lng = parseDouble(r.str("lng"), 0);
			double range = parseDouble(r.str("range"), 10000);
			String userId = r.str("userId", "-1");
			List<JSONObject> publics = new ArrayList<>(), business = new ArrayList<>();
			List<JSONObject> all = new ArrayList<>(store.<Integer, JSONObject>map("posters").values());
			for (int i = all.size() - 1; i >= 0; i--) { // newest first
				JSONObject p = all.get(i);
				if (p.getBooleanValue("closed") || p.getLongValue("addTime") > selectTime
						|| Store.metres(lat, lng, p.getDoubleValue("lat"), p.getDoubleValue("lng")) > range) continue;
				JSONObject item = new JSONObject();
				item.put("id", p.getString("id"));
				item.put("type", p.getString("type"));
				item.put("image", p.getString("image"));
				item.put("isExpose", exposed(store, userId, p.getString("id")) ? 1 : 0);
				("1".equals(p.getString("type")) ? publics : business).add(item);
			}
			int from = 0;
			if (type == 1) {
				for (int i = 0; i < business.size(); i++) {
					if (business.get(i).getString("id").equals(r.str("id"))) from = i + 1;
				}
			}
			List<JSONObject> page = business.subList(Math.min(from, business.size()),
					Math.min(from + r.getInt("pageSize", 20), business.size()));
			JSONObject info = new JSONObject();
			info.put("publicPosters", type == 0 ? publics : new ArrayList<>());
			info.put("bussinessPosters", page);
			JSONObject user = store.user(r.getInt("userId", -1));
			JSONObject o = page.isEmpty() && (type == 1 || publics.isEmpty())
					? BackendServer.status(0, "暂无数据") : BackendServer.ok(info);
			o.put("integral", user == null ? "0" : user.getString("integral"));
			o.put("selectTime", String.valueOf(selectTime));
			return o;
		});

		// PosterDetailsPicActivity, PosterDetailFragment: id, userId, address.
		s.register("Posters/detail", r -> {
			JSONObject p = poster(store, r.str("id"));
			if (p == null) return BackendServer.status(0, "海报不存在");
			if (p.getBooleanValue("closed")) return BackendServer.status(-230, "海报已关闭");
			JSONObject info = new JSONObject();
			for (String k : new String[]{"title", "weburl", "images"}) info.put(k, p.get(k));
			info.put("content", Base64.getEncoder().encodeToString(p.getString("content").getBytes(StandardCharsets.UTF_8)));
			for (String k : new String[]{"integral", "num", "total"}) info.put(k, p.getString(k));
			info.put("isExpose", exposed(store, r.str("userId", "-1"), p.getString("id")) ? "1" : "0");
			return BackendServer.ok(info);
		});

		// PosterDetailFragment.requestExpose: .../private_key/K/secret_key/V; id, userId, address, mobileflag.
		s.register("Posters/expose", r -> {
			JSONObject bad = s.keys.check(r);
			if (bad != null) return bad;
			JSONObject p = poster(store, r.str("id"));
			JSONObject user = store.user(r.getInt("userId", -1));
			if (p == null || user == null) return BackendServer.status(-1, "揭海报失败");
			if (p.getBooleanValue("closed")) return BackendServer.status(-230, "海报已关闭");
			String key = user.getString("userId") + ":" + p.getString("id");
			if (store.map("posterExposed").containsKey(key)) return BackendServer.status(-231, "海报已揭过");
			if (p.getIntValue("num") <= 0) return BackendServer.status(-232, "海报已揭完");
			p.put("num", p.getIntValue("num") - 1);
			store.<String, Long>map("posterExposed").put(key, System.currentTimeMillis() / 1000);
			user.put("integral", user.getIntValue("integral") + p.getIntValue("integral"));
			int id = store.nextId("myPoster");
			JSONObject mine = new JSONObject();
			mine.put("id", String.valueOf(id));
			mine.put("pid", p.getString("id"));
			mine.put("userId", user.getString("userId"));
			mine.put("image", p.getString("image"));
			store.<Integer, JSONObject>map("myPosters").put(id, mine);
			JSONObject o = BackendServer.status(1, "揭海报成功");
			o.put("integral", p.getString("integral"));
			return o;
		});

		// SharePopup2.submitShare: .../private_key/K/secret_key/V; id, userId, type (platform), mobileflag.
		// The first share of an exposed poster earns its shareIntegral; later shares earn nothing.
		s.register("Posters/share", r -> {
			JSONObject bad = s.keys.check(r);
			if (bad != null) return bad;
			JSONObject p = poster(store, r.str("id"));
			JSONObject user = store.user(r.getInt("userId", -1));
			if (p == null || user == null) return BackendServer.status(-1, "分享失败");
			String key = user.getString("userId") + ":" + p.getString("id");
			int increment = 0;
			if (store.map("posterExposed").containsKey(key) && !store.map("posterShared").containsKey(key)) {
				store.<String, String>map("posterShared").put(key, r.str("type", "5"));
				increment = p.getIntValue("shareIntegral");
				user.put("integral", user.getIntValue("integral") + increment);
			}
			JSONObject info = new JSONObject();
			info.put("integral", user.getString("integral"));
			info.put("increament", String.valueOf(increment));
			return BackendServer.ok(info);
		});

		// MyPosterActivity: userId, type (0 refresh / 1 more), id (last record id), pageSize.
		s.register("Posters/myPosters", r -> {
			String userId = r.str("userId", "-1");
			List<JSONObject> mine = new ArrayList<>();
			List<JSONObject> all = new ArrayList<>(store.<Integer, JSONObject>map("myPosters").values());
			long before = r.getInt("type", 0) == 1 ? r.getLong("id", Long.MAX_VALUE) : Long.MAX_VALUE;
			for (int i = all.size() - 1; i >= 0 && mine.size() < r.getInt("pageSize", 20); i--) {
				JSONObject m = all.get(i);
				if (userId.equals(m.getString("userId")) && m.getLongValue("id") < before) mine.add(m);
			}
			return mine.isEmpty() ? BackendServer.status(0, "暂无数据") : BackendServer.ok(mine);
		});

		// MyPosterActivity (category 3, dataId = poster id), DeleteMessagePopupWindow (category 7,
		// dataId = message id); userId.
		DELETE_CATEGORIES.put("3", r -> {
			boolean removed = store.<Integer, JSONObject>map("myPosters").values().removeIf(m ->
					m.getString("pid").equals(r.str("dataId")) && m.getString("userId").equals(r.str("userId")));
			return removed ? BackendServer.status(1, "删除成功") : BackendServer.status(0, "删除失败");
		});
		DELETE_CATEGORIES.put("7", r -> {
			boolean removed = store.<Object, Object>map("messages").entrySet().removeIf(e ->
					String.valueOf(e.getKey()).equals(r.str("dataId"))
							&& (!(e.getValue() instanceof JSONObject) || !((JSONObject) e.getValue()).containsKey("userId")
							|| ((JSONObject) e.getValue()).getString("userId").equals(r.str("userId"))));
			return removed ? BackendServer.status(1, "删除成功") : BackendServer.status(0, "删除失败");
		});
		s.register("Delcenter/delData", r -> {
			Route route = DELETE_CATEGORIES.get(r.str("category", ""));
			return route == null ? BackendServer.status(-1, "删除失败") : route.handle(r);
		});

		// PosterExchangeActivity: userId; info {integral, startTime, endTime, status ("1" may exchange now)}.
		s.register("NewBill/preExchange", r -> {
			JSONObject user = store.user(r.getInt("userId", -1));
			if (user == null) return BackendServer.status(-1, "用户不存在");
			Map<String, Object> ex = store.map("exchange");
			JSONObject info = new JSONObject();
			info.put("integral", user.getString("integral"));
			info.put("startTime", ex.get("start"));
			info.put("endTime", ex.get("end"));
			info.put("status", inWindow(store) && !exchangedToday(store, user.getString("userId")) ? "1" : "0");
			return BackendServer.ok(info);
		});

		// PosterExchangeActivity.sendExchangeRequest: .../private_key/K/secret_key/V; userId, phone,
		// money, mobileflag. 5 outside the hours, 6 once a day, -2530 too few points, 3 this
		// denomination gone, 2 all gone; 1 takes the points and records the bill (status 0, pending).
		s.register("NewBill/exchange", r -> {
			JSONObject bad = s.keys.check(r);
			if (bad != null) return bad;
			JSONObject user = store.user(r.getInt("userId", -1));
			String money = r.str("money", "");
			String phone = r.str("phone", "");
			if (user == null || !COST.containsKey(money) || !phone.matches("1[3-9]\\d{9}")) {
				return BackendServer.status(-1, "兑换失败");
			}
			if (!inWindow(store)) return BackendServer.status(5, "不在兑换时间内");
			if (exchangedToday(store, user.getString("userId"))) return BackendServer.status(6, "今天已经兑过了");
			if (user.getIntValue("integral") < COST.get(money)) return BackendServer.status(-2530, "积分不足");
			Map<String, Integer> ex = store.map("exchange");
			if (ex.getOrDefault("stock:" + money, 0) <= 0) {
				boolean any = false;
				for (String m : COST.keySet()) any |= ex.getOrDefault("stock:" + m, 0) > 0;
				return any ? BackendServer.status(3, "该面值已领完") : BackendServer.status(2, "已兑完");
			}
			ex.put("stock:" + money, ex.get("stock:" + money) - 1);
			user.put("integral", user.getIntValue("integral") - COST.get(money));
			int id = store.nextId("bill");
			JSONObject bill = new JSONObject();
			bill.put("id", String.valueOf(id));
			bill.put("userId", user.getString("userId"));
			bill.put("phone", phone);
			bill.put("integral", String.valueOf(COST.get(money)));
			bill.put("money", money);
			bill.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			bill.put("status", 0);
			store.<Integer, JSONObject>map("bills").put(id, bill);
			return BackendServer.status(1, "兑换成功");
		});

		// PosterExchangeRemActivity: userId, type (0 refresh / 1 more), id (last bill id), pageSize.
		s.register("NewBill/newsList", r -> {
			String userId = r.str("userId", "-1");
			long before = r.getInt("type", 0) == 1 ? r.getLong("id", Long.MAX_VALUE) : Long.MAX_VALUE;
			List<JSONObject> bills = new ArrayList<>();
			List<JSONObject> all = new ArrayList<>(store.<Integer, JSONObject>map("bills").values());
			for (int i = all.size() - 1; i >= 0 && bills.size() < r.getInt("pageSize", 20); i--) {
				JSONObject b = all.get(i);
				if (userId.equals(b.getString("userId")) && b.getLongValue("id") < before) bills.add(b);
			}
			return bills.isEmpty() ? BackendServer.status(0, "暂无数据") : BackendServer.ok(bills);
		});
	}

	/**
	 * A business (or the public-service desk, type "1") publishes a poster: images are drawn as
	 * small PNGs in the given colours and served here. Returns the poster's id.
	 */
	public static String publish(BackendServer s, String type, String title, String content, String weburl,
								 int integral, int shareIntegral, int total, double lat, double lng, Color... colours) {
		synchronized (s.store) {
			int id = s.store.nextId("poster");
			JSONArray images = new JSONArray();
			for (int i = 0; i < colours.length; i++) {
				String name = "p" + id + "-" + i + ".png";
				s.store.<String, byte[]>map("posterImages").put(name, png(colours[i]));
				JSONObject image = new JSONObject();
				image.put("image", s.host() + "/poster-images/" + name);
				images.add(image);
			}
			JSONObject p = new JSONObject();
			p.put("id", String.valueOf(id));
			p.put("type", type);
			p.put("title", title);
			p.put("content", content);
			p.put("weburl", weburl);
			p.put("integral", integral);
			p.put("shareIntegral", shareIntegral);
			p.put("num", total);
			p.put("total", total);
			p.put("closed", false);
			p.put("lat", lat);
			p.put("lng", lng);
			p.put("addTime", System.currentTimeMillis() / 1000);
			p.put("images", images);
			p.put("image", images.isEmpty() ? "" : images.getJSONObject(0).getString("image"));
			s.store.<Integer, JSONObject>map("posters").put(id, p);
			return String.valueOf(id);
		}
	}

	/**
	 * Seed (marked): what parties outside this app set up — the operator's exchange hours and stock
	 * of each denomination, and a few posters businesses published near the default location.
	 */
	private static void seed(BackendServer s) {
		Map<String, Object> ex = s.store.map("exchange");
		ex.put("start", "00:00");
		ex.put("end", "24:00");
		for (String m : COST.keySet()) ex.put("stock:" + m, 100);
		if (!s.store.map("posters").isEmpty()) return;
		publish(s, "1", "节约用水", "珍惜每一滴水，从身边做起。", "", 50, 20, 1000, 39.9151, 116.4040,
				new Color(0x2E86DE), new Color(0x54A0FF));
		publish(s, "1", "文明出行", "礼让斑马线，安全你我他。", "www.example.org/civil", 50, 20, 1000, 39.9160, 116.4032,
				new Color(0x10AC84));
		publish(s, "2", "王府井书店开业", "全场图书八折，开业三天再送书签。", "www.example.com/books", 120, 30, 200,
				39.9143, 116.4105, new Color(0xEE5253), new Color(0xFF9F43));
		publish(s, "2", "老北京炸酱面", "招牌炸酱面买一送一，仅限本周。", "http://www.example.com/noodles", 80, 20, 100,
				39.9170, 116.3990, new Color(0xF368E0));
		publish(s, "2", "健身房周年庆", "年卡七五折，免费体验课。", "", 200, 50, 50, 39.9120, 116.4070,
				new Color(0x5F27CD), new Color(0x222F3E));
		publish(s, "2", "鲜花速递", "同城两小时送达。", "https://www.example.com/flowers", 60, 10, 300, 39.9188, 116.4001,
				new Color(0x01A3A4));
	}

	private static byte[] png(Color colour) {
		BufferedImage image = new BufferedImage(48, 72, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, colour.getRGB());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static JSONObject poster(Store store, String id) {
		try {
			return store.<Integer, JSONObject>map("posters").get(Integer.parseInt(id));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static boolean exposed(Store store, String userId, String pid) {
		return store.map("posterExposed").containsKey(userId + ":" + pid);
	}

	private static boolean inWindow(Store store) {
		Map<String, String> ex = store.map("exchange");
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		return now.compareTo(ex.get("start")) >= 0 && now.compareTo(ex.get("end")) < 0;
	}

	private static boolean exchangedToday(Store store, String userId) {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		for (JSONObject b : store.<Integer, JSONObject>map("bills").values()) {
			if (userId.equals(b.getString("userId"))
					&& today.equals(new SimpleDateFormat("yyyyMMdd").format(new Date(b.getLongValue("time") * 1000)))) {
				return true;
			}
		}
		return false;
	}

	private static double parseDouble(String s, double def) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return def;
		}
	}
}
