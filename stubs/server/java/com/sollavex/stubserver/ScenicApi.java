// Stand-in for the app's API server (test/dev only): the scenic spot page's calls (scenic detail with its product
// tabs, more products of a tab) and the weather of a city (Baidu-style days, used by the scenic and order pages).
package com.sollavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class ScenicApi {

	/** Products of the first tab carried by the detail answer (the app's tab page size). */
	static final int FIRST_PAGE_SIZE = 10;

	private ScenicApi() {
	}

	static void register(Router r, final DataStore d) {
		r.php("portal/scenic/scenicDetail430", req -> detail(d, req));
		r.php("portal/scenic/GetMoreProduct430", req -> moreProducts(d, req));
		r.net("Product/GetWeatherInfoByCity", req -> weather(d, req));
	}

	private static JsonObject scenic(DataStore d, long id) {
		for (JsonElement e : d.array("scenics")) {
			if (DataStore.num(e.getAsJsonObject(), "scenicId") == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject details(DataStore d, long id) {
		for (JsonElement e : d.array("scenicDetails")) {
			if (DataStore.num(e.getAsJsonObject(), "scenicId") == id) {
				return e.getAsJsonObject();
			}
		}
		return new JsonObject();
	}

	/** The scenic's products, best sellers first. */
	private static List<JsonObject> products(DataStore d, long scenicId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : AroundApi.products(d)) {
			if (DataStore.num(p, "scenicId") == scenicId) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparingLong((JsonObject p) -> DataStore.num(p, "saledCount")).reversed());
		return list;
	}

	/** The scenic's tabs: one per package tag of its products (itemNo = tag id), in tag order. */
	private static Map<Long, List<JsonObject>> tabs(DataStore d, long scenicId) {
		Map<Long, List<JsonObject>> tabs = new TreeMap<Long, List<JsonObject>>();
		for (JsonObject p : products(d, scenicId)) {
			for (JsonElement t : p.getAsJsonArray("tagIds")) {
				List<JsonObject> l = tabs.get(t.getAsLong());
				if (l == null) {
					l = new ArrayList<JsonObject>();
					tabs.put(t.getAsLong(), l);
				}
				l.add(p);
			}
		}
		return tabs;
	}

	/**
	 * ScenicEntity (code 1000): the scenic, its photos, tabs (the first tab with its first page of products, the
	 * others with their totals only, loaded through GetMoreProduct430) and its best seller. An offline scenic
	 * answers code 1003, an unknown one 1001.
	 */
	private static Answer detail(DataStore d, Req req) {
		long id = req.getLong("id", -1);
		JsonObject s = scenic(d, id);
		if (s == null) {
			return Answer.c(1001, "景区不存在", null);
		}
		JsonObject det = details(d, id);
		if (DataStore.bool(det, "offline")) {
			return Answer.c(1003, "该景区已下线,请返回首页刷新", null);
		}
		JsonObject o = new JsonObject();
		o.addProperty("scenicId", id);
		o.addProperty("scenicName", DataStore.str(s, "name"));
		o.addProperty("coverPic", req.absolute(DataStore.str(s, "pic")));
		JsonArray photos = new JsonArray();
		if (det.has("photos")) {
			int i = 1;
			for (JsonElement e : det.getAsJsonArray("photos")) {
				JsonObject ph = new JsonObject();
				ph.addProperty("title", DataStore.str(e.getAsJsonObject(), "title"));
				ph.addProperty("file", req.absolute(DataStore.str(e.getAsJsonObject(), "file")));
				ph.addProperty("fileId", String.valueOf(id * 100 + i++));
				photos.add(ph);
			}
		}
		o.add("photoAlbum", photos);
		JsonArray tabList = new JsonArray();
		boolean first = true;
		for (Map.Entry<Long, List<JsonObject>> e : tabs(d, id).entrySet()) {
			JsonObject tab = new JsonObject();
			tab.addProperty("itemNo", e.getKey());
			tab.addProperty("name", AroundApi.tagName(d, e.getKey()));
			tab.addProperty("productTotal", e.getValue().size());
			JsonArray list = new JsonArray();
			if (first) {
				for (JsonObject p : AroundApi.page(e.getValue(), 1, FIRST_PAGE_SIZE)) {
					list.add(productInfo(req, p));
				}
				first = false;
			}
			tab.add("product", list);
			tabList.add(tab);
		}
		o.add("product", tabList);
		JsonObject city = AroundApi.cityByCode(d, DataStore.str(s, "cityCode"));
		o.addProperty("cityName", city == null ? "" : DataStore.str(city, "name"));
		o.addProperty("address", DataStore.str(det, "address"));
		o.addProperty("longitude", det.has("lng") ? det.get("lng").getAsString() : "");
		o.addProperty("latitude", det.has("lat") ? det.get("lat").getAsString() : "");
		o.addProperty("openTime", DataStore.str(det, "openTime"));
		o.addProperty("intro", DataStore.str(det, "intro"));
		o.addProperty("shareIntro", DataStore.str(det, "shareIntro"));
		List<JsonObject> all = products(d, id);
		if (!all.isEmpty()) {
			o.add("hotRecommendation", productInfo(req, all.get(0)));
		}
		return Answer.cOk(o);
	}

	/** ScenicProductArray: page pageIndex (pageSize) of the tab itemId of scenic id. */
	private static Answer moreProducts(DataStore d, Req req) {
		long id = req.getLong("id", -1);
		if (scenic(d, id) == null) {
			return Answer.c(1001, "景区不存在", null);
		}
		List<JsonObject> tab = tabs(d, id).get(req.getLong("itemId", -1));
		JsonArray list = new JsonArray();
		if (tab != null) {
			for (JsonObject p : AroundApi.page(tab, req.getInt("pageIndex", 1), Math.max(1, req.getInt("pageSize", 10)))) {
				list.add(productInfo(req, p));
			}
		}
		return Answer.cOk(list);
	}

	private static JsonObject productInfo(Req req, JsonObject p) {
		JsonObject o = new JsonObject();
		o.addProperty("productId", DataStore.num(p, "productId"));
		o.addProperty("channelLinkId", DataStore.num(p, "channelLinkId"));
		o.addProperty("mImageUrl", req.absolute(DataStore.str(p, "pic")));
		o.addProperty("productName", DataStore.str(p, "name"));
		o.addProperty("productDescription", DataStore.str(p, "subTitle"));
		o.addProperty("price", AroundApi.price(p));
		o.addProperty("originalPrice", p.get("retailPrice").getAsDouble());
		o.addProperty("saledCount", DataStore.num(p, "saledCount"));
		return o;
	}

	/**
	 * WeatherInfoBaidu of the city named cityName (or, when empty, of the product productId's city): the data's
	 * forecast days dated from today. Unknown city: success false.
	 */
	private static Answer weather(DataStore d, Req req) {
		String cityName = req.get("cityName", "");
		if (cityName.isEmpty()) {
			long productId = req.getLong("productId", 0);
			for (JsonObject p : AroundApi.products(d)) {
				if (DataStore.num(p, "productId") == productId) {
					cityName = DataStore.str(p, "city");
				}
			}
		}
		JsonObject all = d.object("cityWeather");
		String key = null;
		for (String k : all.keySet()) {
			if (!cityName.isEmpty() && (k.equals(cityName) || cityName.startsWith(k))) {
				key = k;
			}
		}
		if (key == null) {
			return Answer.nFail("暂无该城市的天气信息");
		}
		String[] week = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		JsonArray days = new JsonArray();
		int i = 0;
		for (JsonElement e : all.getAsJsonArray(key)) {
			JsonObject src = e.getAsJsonObject();
			JsonObject day = new JsonObject();
			String w = week[cal.get(Calendar.DAY_OF_WEEK) - 1];
			day.addProperty("date", i == 0 ? w + " " + new SimpleDateFormat("MM月dd日", Locale.CHINA).format(cal.getTime()) : w);
			day.addProperty("dayPictureUrl", req.absolute(DataStore.str(src, "pic")));
			day.addProperty("weather", DataStore.str(src, "weather"));
			day.addProperty("temperature", DataStore.str(src, "temperature"));
			days.add(day);
			cal.add(Calendar.DAY_OF_MONTH, 1);
			i++;
		}
		JsonObject cw = new JsonObject();
		cw.addProperty("currentCity", key);
		cw.add("weather_data", days);
		JsonArray results = new JsonArray();
		results.add(cw);
		JsonObject o = new JsonObject();
		o.addProperty("error", 0);
		o.addProperty("status", "success");
		o.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		o.add("results", results);
		return Answer.nOk(o);
	}
}
