package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stands in for the app's backend server (not available here): the shop paths (all stores, store
 * search, detail and goods, create, publish, claim, open/close, edit, password) and the report path.
 *
 * Stores are kept in store.map("shops"): store id (String, "1", "2", …) → JSONObject with the
 * ImportShopInfoBean field names (id, name, image, phone, content, address, address_baidu, lat,
 * lng, status "1" open / "2" closed / "3" under review, tag [String], goods [{name, price, image,
 * content}]) and the server's own fields: userId (owner, int), password (the drawn pattern),
 * cityId, provinceId, recommend (boolean, set by the operator), frozen (boolean), stars
 * {userId (String) → rating (number)}, collectors [userId (int)]. star (the average of stars),
 * isStar, isCollect, distance and storetoken are worked out for each reply. The owner's requests
 * carry storetoken = Keys.sig(storeId, owner's code); another user's get -999. The lists hold the
 * stores of the cityId sent (the app's City ids).
 *
 * Posters/newsearch reads PosterRoutes' "posters" and "posterExposed" maps.
 */
class ShopRoutes {
	/** The two phone forms the app accepts (shopping.util.PhoneValidator). */
	static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	static final Pattern TELEPHONE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}$");

	static void register(BackendServer s) {
		Store store = s.store;
		Map<String, JSONObject> shops = store.map("shops");

		// AllStoreActivity: type (0 first page, 1 more), id (last common store id), pageSize, cityId,
		// myLat/myLng; AllStoreInfoBean {recommendStores, popularityStores, commonStores}.
		s.register("Shop/allStoresList", r -> {
			List<JSONObject> open = openShops(shops, r.str("cityId", ""), "");
			JSONArray recommend = new JSONArray(), popular = new JSONArray();
			if (r.getInt("type", 0) == 0) {
				for (JSONObject shop : open) {
					if (shop.getBooleanValue("recommend")) recommend.add(view(store, shop, r, false));
				}
				List<JSONObject> rated = new ArrayList<>();
				for (JSONObject shop : open) {
					if (star(shop) > 0) rated.add(shop);
				}
				rated.sort(Comparator.comparingDouble(ShopRoutes::star).reversed());
				for (JSONObject shop : rated.subList(0, Math.min(10, rated.size()))) popular.add(view(store, shop, r, false));
			}
			JSONArray common = page(store, open, r);
			if (recommend.isEmpty() && popular.isEmpty() && common.isEmpty()) return BackendServer.status(0, "暂无数据");
			JSONObject info = new JSONObject();
			info.put("recommendStores", recommend);
			info.put("popularityStores", popular);
			info.put("commonStores", common);
			return BackendServer.ok(info);
		});

		// SearchActivity type "4": search (in name or tags), type, id, pageSize, cityId, myLat/myLng.
		s.register("Shop/searchStores", r -> {
			JSONArray found = page(store, openShops(shops, r.str("cityId", ""), r.str("search", "").trim()), r);
			return found.isEmpty() ? BackendServer.status(0, "暂无数据") : BackendServer.ok(found);
		});

		// StoreDetailActivity (type 1, anyone) and MyShopActivity (type 2, the owner): storeId, userId,
		// storetoken.
		s.register("Shopping/storeDetail", r -> {
			JSONObject shop = shops.get(r.str("storeId", ""));
			boolean own = "2".equals(r.str("type"));
			if (shop == null) return BackendServer.status(own ? 10 : 0, "数据不存在");
			if (own && !ownerToken(store, shop, r)) return BackendServer.status(-999, "签名错误");
			return BackendServer.ok(view(store, shop, r, own));
		});

		// StoreDetailActivity, MyShopActivity: storeId, pageSize; [ShopGoodsBean].
		s.register("Shopping/goodsList", r -> {
			JSONObject shop = shops.get(r.str("storeId", ""));
			JSONArray goods = shop == null ? new JSONArray() : shop.getJSONArray("goods");
			if (goods.isEmpty()) return BackendServer.status(0, "暂无数据");
			return BackendServer.ok(new JSONArray(goods.subList(0, Math.min(r.getInt("pageSize", 20), goods.size()))));
		});

		// FastCreateShopActivity: userId, image, name, phone, address, address_baidu, lat, lng,
		// password, cityId, provinceId, imei.
		s.register("Shopping/addStore", r -> {
			JSONObject user = store.user(r.getInt("userId", -1));
			String phone = r.str("phone", "").trim();
			if (user == null || r.str("name", "").trim().isEmpty()) return BackendServer.status(-1, "创建失败");
			if (!MOBILE.matcher(phone).matches() && !TELEPHONE.matcher(phone).matches()) return BackendServer.status(-461, "号码格式有误");
			if (byPhone(shops, phone) != null) return BackendServer.status(-460, "该号码已开店");
			JSONObject shop = new JSONObject();
			String id = String.valueOf(store.nextId("shop"));
			shop.put("id", id);
			shop.put("userId", user.getInteger("userId"));
			for (String key : new String[] {"name", "image", "address", "address_baidu", "lat", "lng", "password", "cityId", "provinceId"}) {
				shop.put(key, r.str(key, ""));
			}
			shop.put("phone", phone);
			shop.put("content", "");
			shop.put("status", "1");
			shop.put("tag", new JSONArray());
			shop.put("goods", new JSONArray());
			shops.put(id, shop);
			return BackendServer.ok(view(store, shop, r, true));
		});

		// ShoppingPublishActivity: storeId, storetoken, password, content, tag {"tag":[…]},
		// introduction {"introduction":[…]}.
		s.register("Shopping/addStoreDetail", r -> {
			JSONObject shop = shops.get(r.str("storeId", ""));
			if (shop == null) return BackendServer.status(-1, "店铺不存在");
			if (!ownerToken(store, shop, r)) return BackendServer.status(-999, "签名错误");
			if (!shop.getString("password").equals(r.str("password"))) return BackendServer.status(-1, "密码错误");
			shop.put("content", r.str("content", ""));
			shop.put("tag", tags(r));
			shop.put("goods", goods(r));
			return BackendServer.ok(view(store, shop, r, true));
		});

		// ImportShopActivity, ShopPasswordPopup: phone, password, code (the claiming user).
		s.register("Shopping/importStore", r -> {
			JSONObject shop = byPhone(shops, r.str("phone", "").trim());
			if (shop == null) return BackendServer.status(-4111, "店铺号码不存在");
			if (!shop.getString("password").equals(r.str("password"))) return BackendServer.status(-4110, "密码错误");
			JSONObject user = store.userByCode(r.str("code", ""));
			if (user == null) return BackendServer.status(-1, "用户不存在");
			shop.put("userId", user.getInteger("userId"));
			return BackendServer.ok(view(store, shop, r, true));
		});

		// MyShopActivity: id, storetoken, content (the new status).
		s.register("Shopping/setStatus", r -> {
			JSONObject shop = shops.get(r.str("id", ""));
			if (shop == null || !r.str("content", "").matches("[123]")) return BackendServer.status(-1, "设置失败");
			if (!ownerToken(store, shop, r)) return BackendServer.status(-999, "签名错误");
			if (shop.getBooleanValue("frozen")) return BackendServer.status(-4130, "店铺已冻结");
			shop.put("status", r.str("content"));
			return BackendServer.status(1, "设置成功");
		});

		// ModifyStoreActivity, shop tab: storeId, storetoken, password, image, name, phone, lat, lng,
		// address, address_baidu, tag, content.
		s.register("Shopping/updateStore", r -> {
			JSONObject shop = shops.get(r.str("storeId", ""));
			if (shop == null) return BackendServer.status(-485, "店铺不存在");
			if (!ownerToken(store, shop, r)) return BackendServer.status(-999, "签名错误");
			if (!shop.getString("password").equals(r.str("password"))) return BackendServer.status(-486, "原密码有误");
			String phone = r.str("phone", "").trim();
			if (!MOBILE.matcher(phone).matches() && !TELEPHONE.matcher(phone).matches()) return BackendServer.status(-483, "电话号码格式有误");
			JSONObject other = byPhone(shops, phone);
			if (other != null && other != shop) return BackendServer.status(-481, "号码已绑定");
			if (r.str("image", "").isEmpty()) return BackendServer.status(-484, "店铺图片上传失败");
			for (String key : new String[] {"image", "name", "lat", "lng", "address", "address_baidu", "content"}) {
				shop.put(key, r.str(key, ""));
			}
			shop.put("phone", phone);
			shop.put("tag", tags(r));
			return BackendServer.ok(view(store, shop, r, true));
		});

		// ModifyStoreActivity, goods tab: storeId, storetoken, password, introduction.
		s.register("Shopping/updateGoods", r -> {
			JSONObject shop = shops.get(r.str("storeId", ""));
			if (shop == null) return BackendServer.status(-1, "店铺不存在");
			if (!ownerToken(store, shop, r)) return BackendServer.status(-999, "签名错误");
			if (!shop.getString("password").equals(r.str("password"))) return BackendServer.status(-1, "密码错误");
			shop.put("goods", goods(r));
			return BackendServer.ok(view(store, shop, r, true));
		});

		// ModifyStoreActivity, password tab: storeId, storetoken, oldPassword, newPassword.
		s.register("Shopping/updatePassword", r -> {
			JSONObject shop = shops.get(r.str("storeId", ""));
			if (shop == null) return BackendServer.status(-1, "店铺不存在");
			if (!ownerToken(store, shop, r)) return BackendServer.status(-999, "签名错误");
			if (!shop.getString("password").equals(r.str("oldPassword"))) return BackendServer.status(-2, "老密码错误");
			if (r.str("newPassword", "").length() < 4) return BackendServer.status(-1, "修改失败");
			shop.put("password", r.str("newPassword"));
			return BackendServer.status(1, "修改成功");
		});

		// SearchActivity type "2": search (in title or content), type (0 first, 1 more), id (last
		// poster), pageSize, selectTime ("0" first, then the reply's), userId; [PosterSearch].
		s.register("Posters/newsearch", r -> {
			String keyword = r.str("search", "").trim();
			long selectTime = r.getLong("selectTime", 0);
			if (r.getInt("type", 0) == 0 || selectTime == 0) selectTime = System.currentTimeMillis() / 1000;
			List<JSONObject> posters = new ArrayList<>(store.<Integer, JSONObject>map("posters").values());
			JSONArray found = new JSONArray();
			boolean after = r.getInt("type", 0) == 0;
			for (int i = posters.size() - 1; i >= 0 && found.size() < r.getInt("pageSize", 20); i--) { // newest first
				JSONObject p = posters.get(i);
				if (!after) {
					after = p.getString("id").equals(r.str("id"));
					continue;
				}
				if (p.getBooleanValue("closed") || p.getLongValue("addTime") > selectTime || keyword.isEmpty()
						|| !(p.getString("title") + p.getString("content")).contains(keyword)) continue;
				JSONObject item = new JSONObject();
				item.put("id", p.getString("id"));
				item.put("type", p.getString("type"));
				item.put("image", p.getString("image"));
				item.put("isExpose", store.map("posterExposed").containsKey(r.str("userId", "-1") + ":" + p.getString("id")) ? 1 : 0);
				found.add(item);
			}
			JSONObject o = found.isEmpty() ? BackendServer.status(0, "暂无数据") : BackendServer.ok(found);
			o.put("selectTime", String.valueOf(selectTime));
			return o;
		});

		// ReportActivity (a store: category "2") and DiscoverReportActivity (a post of DiscoverRoutes'
		// "discoveries": category "4", content = the reason code): userId, dataId, category, content.
		// Kept in store.map("accusations"): id → {id, userId, dataId, category, content}.
		s.register("Accusation/addAccusation", r -> {
			JSONObject user = store.user(r.getInt("userId", -1));
			String dataId = r.str("dataId", ""), category = r.str("category", "");
			if (user == null || dataId.isEmpty() || r.str("content", "").trim().isEmpty()) return BackendServer.status(-1, "举报失败");
			if ("2".equals(category)) {
				JSONObject shop = shops.get(dataId);
				if (shop == null) return BackendServer.status(-1, "店铺不存在");
				if (user.getInteger("userId").equals(shop.getInteger("userId"))) return BackendServer.status(-631, "不能举报自己");
			} else if ("4".equals(category)) {
				JSONObject post = store.<Integer, JSONObject>map("discoveries").get(parseId(dataId));
				if (post == null) return BackendServer.status(-10, "原文已删除");
				if (user.getInteger("userId").equals(post.getInteger("userId"))) return BackendServer.status(-631, "不能举报自己");
			}
			Map<Integer, JSONObject> accusations = store.map("accusations");
			JSONObject a = new JSONObject();
			a.put("id", store.nextId("accusation"));
			a.put("userId", user.getInteger("userId"));
			a.put("dataId", dataId);
			a.put("category", category);
			a.put("content", r.str("content"));
			accusations.put(a.getInteger("id"), a);
			return BackendServer.status(1, "举报成功");
		});
	}

	/** Open, not frozen stores of the city (any city for "") matching the keyword (in name or tags), newest first. */
	static List<JSONObject> openShops(Map<String, JSONObject> shops, String cityId, String keyword) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject shop : shops.values()) {
			if (!"1".equals(shop.getString("status")) || shop.getBooleanValue("frozen")) continue;
			if (!cityId.isEmpty() && !cityId.equals(shop.getString("cityId"))) continue;
			if (!keyword.isEmpty() && !shop.getString("name").contains(keyword) && !shop.getJSONArray("tag").contains(keyword)) continue;
			list.add(shop);
		}
		list.sort(Comparator.comparingInt((JSONObject shop) -> shop.getIntValue("id")).reversed());
		return list;
	}

	/** The stores after the cursor: type 1 takes those older than id, type 0 starts at the top; pageSize of them. */
	static JSONArray page(Store store, List<JSONObject> shops, Request r) {
		int after = r.getInt("type", 0) == 1 ? r.getInt("id", 0) : 0;
		JSONArray page = new JSONArray();
		for (JSONObject shop : shops) {
			if (page.size() >= r.getInt("pageSize", 20)) break;
			if (after == 0 || shop.getIntValue("id") < after) page.add(view(store, shop, r, false));
		}
		return page;
	}

	/** The store as the app reads it, for the requesting userId at myLat/myLng; the owner also gets storetoken. */
	static JSONObject view(Store store, JSONObject shop, Request r, boolean owner) {
		JSONObject v = new JSONObject();
		for (String key : new String[] {"id", "name", "image", "phone", "content", "address", "address_baidu", "lat", "lng", "status", "tag", "goods"}) {
			v.put(key, shop.get(key));
		}
		v.put("star", String.format(Locale.ROOT, "%.1f", star(shop)));
		String userId = r.str("userId", "");
		JSONObject stars = shop.getJSONObject("stars");
		JSONArray collectors = shop.getJSONArray("collectors");
		v.put("isStar", stars != null && stars.containsKey(userId) ? "1" : "0");
		v.put("isCollect", collectors != null && collectors.contains(r.getInt("userId", -1)) ? "1" : "0");
		v.put("distance", UserRoutes.metres(r.str("myLat"), r.str("myLng"), shop.getString("lat"), shop.getString("lng")));
		JSONObject user = store.user(shop.getIntValue("userId"));
		v.put("storetoken", owner && user != null ? Keys.sig(shop.getString("id"), user.getString("code")) : "");
		return v;
	}

	/** The average rating, 0 while nobody rated. */
	static double star(JSONObject shop) {
		JSONObject stars = shop.getJSONObject("stars");
		if (stars == null || stars.isEmpty()) return 0;
		double sum = 0;
		for (Object rating : stars.values()) sum += Double.parseDouble(String.valueOf(rating));
		return sum / stars.size();
	}

	static JSONObject byPhone(Map<String, JSONObject> shops, String phone) {
		for (JSONObject shop : shops.values()) {
			if (phone.equals(shop.getString("phone"))) return shop;
		}
		return null;
	}

	/** storetoken = Keys.sig(storeId, code of the store's present owner). */
	static boolean ownerToken(Store store, JSONObject shop, Request r) {
		JSONObject owner = store.user(shop.getIntValue("userId"));
		return owner != null && Keys.sig(shop.getString("id"), owner.getString("code")).equals(r.str("storetoken"));
	}

	/** The non-blank tags of the "tag" field ({"tag":[…]}). */
	static JSONArray tags(Request r) {
		JSONArray list = new JSONArray();
		JSONObject o = JSON.parseObject(r.str("tag", "{}"));
		JSONArray tag = o == null ? null : o.getJSONArray("tag");
		if (tag != null) {
			for (Object t : tag) {
				if (t != null && !t.toString().trim().isEmpty()) list.add(t.toString().trim());
			}
		}
		return list;
	}

	/** The named rows of the "introduction" field ({"introduction":[{name, price, image, content}]}). */
	static JSONArray goods(Request r) {
		JSONArray list = new JSONArray();
		JSONObject o = JSON.parseObject(r.str("introduction", "{}"));
		JSONArray rows = o == null ? null : o.getJSONArray("introduction");
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				JSONObject row = rows.getJSONObject(i);
				if (row.getString("name") == null || row.getString("name").trim().isEmpty()) continue;
				JSONObject g = new JSONObject();
				for (String key : new String[] {"name", "price", "image", "content"}) {
					g.put(key, row.getString(key) == null ? "" : row.getString(key));
				}
				list.add(g);
			}
		}
		return list;
	}

	static Integer parseId(String id) {
		try {
			return Integer.valueOf(id.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
