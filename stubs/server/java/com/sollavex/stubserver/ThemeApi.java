// Stand-in for the app's API server (test/dev only): the theme tab's calls (themes of a city, theme detail
// products, tag / property / new-this-week product lists, property animation, growth points after a share).
package com.sollavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ThemeApi {

	static final int PAGE_SIZE = 10;
	/** Growth points for the first share of a day (type 4). */
	static final int SHARE_GROWTH = 10;

	private ThemeApi() {
	}

	static void register(Router r, final DataStore d) {
		r.php("portal/theme/areaThemeList", req -> themeList(d, req));
		r.php("portal/theme/themeInfo", req -> themeInfo(d, req));
		r.net("Product/GetProductList", req -> productList(d, req));
		r.php("portal/animation/getThemeAnimation", req -> themeAnimation(d, req));
		r.php("portal/growth/addczz", req -> addGrowth(d, req));
	}

	/** ThemeItems of the city (themes with its cityCode or with none), paged by pageIndex. */
	private static Answer themeList(DataStore d, Req req) {
		String cityCode = req.get("cityCode", "");
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : d.array("themes")) {
			JsonObject t = e.getAsJsonObject();
			String c = DataStore.str(t, "cityCode");
			if (c == null || c.isEmpty() || c.equals(cityCode)) {
				all.add(t);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject t : AroundApi.page(all, req.getInt("pageIndex", 1), PAGE_SIZE)) {
			JsonObject o = themeHead(d, req, t);
			o.addProperty("featureId", DataStore.num(t, "themeId"));
			list.add(o);
		}
		JsonObject content = new JsonObject();
		content.addProperty("recordCount", all.size());
		content.add("themeList", list);
		return Answer.cOk(content);
	}

	private static JsonObject themeHead(DataStore d, Req req, JsonObject t) {
		JsonObject o = new JsonObject();
		o.addProperty("title", DataStore.str(t, "title"));
		String tag = AroundApi.tagName(d, DataStore.num(t, "tagId"));
		o.addProperty("subTitle", DataStore.str(t, "subTitle") != null ? DataStore.str(t, "subTitle") : tag);
		o.addProperty("description", DataStore.str(t, "description") != null ? DataStore.str(t, "description") : DataStore.str(t, "title"));
		o.addProperty("imageUrl", req.absolute(DataStore.str(t, "pic")));
		JsonObject city = AroundApi.cityByCode(d, DataStore.str(t, "cityCode"));
		o.addProperty("districtName", city == null ? "全国" : DataStore.str(city, "name"));
		o.addProperty("discountRate", t.has("discountRate") ? t.get("discountRate").getAsDouble() : 0);
		return o;
	}

	/** ThemeDetail_V42: the theme and one page of the products of its tag (in its city when it has one). */
	private static Answer themeInfo(DataStore d, Req req) {
		long id = req.getLong("featureId", -1);
		JsonObject theme = null;
		for (JsonElement e : d.array("themes")) {
			if (DataStore.num(e.getAsJsonObject(), "themeId") == id) {
				theme = e.getAsJsonObject();
			}
		}
		if (theme == null) {
			return Answer.c(1001, "专题不存在", null);
		}
		String cityCode = DataStore.str(theme, "cityCode");
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject p : AroundApi.products(d)) {
			if (AroundApi.hasTag(p, DataStore.num(theme, "tagId"))
					&& (cityCode == null || cityCode.isEmpty() || cityCode.equals(DataStore.str(p, "cityCode")))) {
				all.add(p);
			}
		}
		AroundApi.sort(all, "n", null);
		JsonObject info = AroundApi.productInfo(req, null, all, req.getInt("pageIndex", 1), PAGE_SIZE, null);
		JsonObject o = themeHead(d, req, theme);
		o.addProperty("themeId", id);
		o.addProperty("couponName", DataStore.str(theme, "couponName"));
		o.add("productList", info.get("productData"));
		o.addProperty("recordCount", all.size());
		return Answer.cOk(o);
	}

	/**
	 * ProductInfo_V42 of type "tag" (tagId), "property" (propertyId, data key productProperties) or "new" (data key
	 * weeklyNew), in the city named cityName when given, sorted (n, p, s, d) and paged by pageIndex.
	 */
	private static Answer productList(DataStore d, Req req) {
		String type = req.get("type", "");
		String cateName;
		List<Long> ids = null;
		long tagId = -1;
		if ("tag".equals(type)) {
			tagId = req.getLong("tagId", -1);
			cateName = AroundApi.tagName(d, tagId);
			if (cateName == null) {
				return Answer.nFail("标签不存在");
			}
		} else if ("property".equals(type)) {
			JsonObject prop = null;
			for (JsonElement e : d.array("productProperties")) {
				if (DataStore.num(e.getAsJsonObject(), "propertyId") == req.getLong("propertyId", -1)) {
					prop = e.getAsJsonObject();
				}
			}
			if (prop == null) {
				return Answer.nFail("分类不存在");
			}
			cateName = DataStore.str(prop, "name");
			ids = longs(prop.getAsJsonArray("productIds"));
		} else if ("new".equals(type)) {
			JsonObject week = d.object("weeklyNew");
			cateName = DataStore.str(week, "title");
			ids = week.has("productIds") ? longs(week.getAsJsonArray("productIds")) : new ArrayList<Long>();
		} else {
			return Answer.nFail("未知的列表类型");
		}
		String cityName = req.get("cityName", "");
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject p : AroundApi.products(d)) {
			if ((tagId < 0 || AroundApi.hasTag(p, tagId)) && (ids == null || ids.contains(DataStore.num(p, "productId")))
					&& (cityName.isEmpty() || cityName.equals(DataStore.str(p, "city")))) {
				all.add(p);
			}
		}
		double[] loc = AroundApi.location(req, "latitude", "longitude");
		AroundApi.sort(all, AroundApi.sortKey(req.get("sort", "n"), "d", "s", "p", "pd"), loc);
		return Answer.nOk(AroundApi.productInfo(req, cateName, all, req.getInt("pageIndex", 1), PAGE_SIZE, loc));
	}

	private static List<Long> longs(JsonArray arr) {
		List<Long> list = new ArrayList<Long>();
		for (JsonElement e : arr) {
			list.add(e.getAsLong());
		}
		return list;
	}

	/** ContentEntity of the property's animation (data key themeAnimations); code 1001 when it has none. */
	private static Answer themeAnimation(DataStore d, Req req) {
		long propertyId = req.getLong("propertyId", -1);
		for (JsonElement e : d.array("themeAnimations")) {
			JsonObject a = e.getAsJsonObject();
			if (DataStore.num(a, "propertyId") == propertyId) {
				JsonObject o = new JsonObject();
				o.addProperty("activityId", DataStore.num(a, "activityId"));
				o.addProperty("sourceUrl", req.absolute(DataStore.str(a, "sourceUrl")));
				o.addProperty("showCount", DataStore.num(a, "showCount"));
				return Answer.cOk(o);
			}
		}
		return Answer.c(1001, "没有动画", null);
	}

	/**
	 * Adds growth points to the user of securityKey: type 4 (share) gives SHARE_GROWTH once a day, type 1 (daily
	 * login) 5 once a day; recorded under growthRecords.
	 */
	private static Answer addGrowth(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null || (req.get("userid") != null && req.getLong("userid", -1) != DataStore.num(user, "userId"))) {
			return Answer.c(1003, "登录已失效，请重新登录", null);
		}
		int type = req.getInt("type", 0);
		int value = type == 4 ? SHARE_GROWTH : type == 1 ? 5 : 0;
		if (value == 0) {
			return Answer.c(1001, "未知的成长值类型", null);
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		synchronized (d.lock()) {
			for (JsonElement e : d.array("growthRecords")) {
				JsonObject r = e.getAsJsonObject();
				if (DataStore.num(r, "userId") == DataStore.num(user, "userId") && DataStore.num(r, "type") == type
						&& today.equals(DataStore.str(r, "date"))) {
					return Answer.c(1001, "今天已经领取过分享成长值", null);
				}
			}
			JsonObject r = new JsonObject();
			r.addProperty("userId", DataStore.num(user, "userId"));
			r.addProperty("type", type);
			r.addProperty("date", today);
			r.addProperty("value", value);
			d.array("growthRecords").add(r);
			user.addProperty("growth", DataStore.num(user, "growth") + value);
		}
		return Answer.c(1000, "分享成功，成长值+" + value, null);
	}
}
