// Stand-in for the app's API server (test/dev only): the around tab's calls (destinations: provinces, hot and
// province cities/scenics; products of a city; products around a location; scenics and tags of a city).
package com.sollavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AroundApi {

	private AroundApi() {
	}

	static void register(Router r, final DataStore d) {
		r.php("portal/dest/provinceList", req -> provinceList(d));
		r.php("portal/dest/scenicCity", req -> scenicCity(d, req));
		r.php("portal/circum/searchList", req -> cityProducts(d, req));
		r.net("Product/GetAroundProductList", req -> aroundProducts(d, req));
		r.net("Product/GetScenicsAndTags", req -> scenicsAndTags(d, req));
	}

	/** Destination tabs: hot, around (the current city's province), then the provinces of the data. */
	private static Answer provinceList(DataStore d) {
		JsonArray list = new JsonArray();
		list.add(province("热门", 0, "all"));
		list.add(province("周边", 0, "nearby"));
		for (JsonElement e : d.array("provinces")) {
			JsonObject p = e.getAsJsonObject();
			list.add(province(DataStore.str(p, "name"), DataStore.num(p, "areaCode"), DataStore.str(p, "listType")));
		}
		return Answer.cOk(list);
	}

	private static JsonObject province(String name, long areaCode, String listType) {
		JsonObject o = new JsonObject();
		o.addProperty("name", name);
		o.addProperty("areaCode", areaCode);
		o.addProperty("listType", listType);
		return o;
	}

	/**
	 * ScenicCity: listType "all" = the hot cities and scenics; "nearby" = cities of the province of the city whose
	 * code is areaCode and their scenics; otherwise the cities of the province areaCode and their scenics.
	 */
	private static Answer scenicCity(DataStore d, Req req) {
		String listType = req.get("listType", "all");
		String areaCode = req.get("areaCode", "");
		String provinceCode = null;
		if ("nearby".equals(listType)) {
			JsonObject city = cityByCode(d, areaCode);
			if (city == null) {
				return Answer.c(1001, "城市不存在", null);
			}
			provinceCode = DataStore.str(city, "provinceCode");
		} else if (!"all".equals(listType)) {
			provinceCode = areaCode;
		}
		JsonArray cities = new JsonArray();
		List<String> cityCodes = new ArrayList<String>();
		for (JsonElement e : d.array("cities")) {
			JsonObject c = e.getAsJsonObject();
			boolean take = provinceCode == null ? DataStore.bool(c, "hot") : provinceCode.equals(DataStore.str(c, "provinceCode"));
			if (take) {
				JsonObject o = new JsonObject();
				o.addProperty("id", String.valueOf(DataStore.num(c, "cityId")));
				o.addProperty("cityName", DataStore.str(c, "name"));
				o.addProperty("areaCode", DataStore.str(c, "cityCode"));
				o.addProperty("pic", req.absolute(DataStore.str(c, "pic")));
				o.addProperty("showPic", c.has("pic") ? 1 : 0);
				o.addProperty("pinYin", DataStore.str(c, "pinyin"));
				cities.add(o);
				cityCodes.add(DataStore.str(c, "cityCode"));
			}
		}
		JsonArray scenics = new JsonArray();
		for (JsonElement e : d.array("scenics")) {
			JsonObject s = e.getAsJsonObject();
			boolean take = provinceCode == null ? DataStore.bool(s, "hot") : cityCodes.contains(DataStore.str(s, "cityCode"));
			if (take) {
				JsonObject o = new JsonObject();
				o.addProperty("scenicId", DataStore.num(s, "scenicId"));
				o.addProperty("scenicName", DataStore.str(s, "name"));
				o.addProperty("mudiPic", req.absolute(DataStore.str(s, "pic")));
				scenics.add(o);
			}
		}
		JsonObject content = new JsonObject();
		content.add("hotCity", cities);
		content.add("hotScenic", scenics);
		return Answer.cOk(content);
	}

	static JsonObject cityByCode(DataStore d, String cityCode) {
		for (JsonElement e : d.array("cities")) {
			JsonObject c = e.getAsJsonObject();
			if (cityCode != null && cityCode.equals(DataStore.str(c, "cityCode"))) {
				return c;
			}
		}
		return null;
	}

	/** Products of a city (cityCode, or the city named keyWord) as CircumData, filtered, sorted and paged (p, s). */
	private static Answer cityProducts(DataStore d, Req req) {
		String cityCode = req.get("cityCode", "");
		String cityName = req.get("keyWord", "");
		double[] loc = location(req, "lat", "lng");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : products(d)) {
			if (!cityCode.isEmpty() ? !cityCode.equals(DataStore.str(p, "cityCode"))
					: !cityName.isEmpty() && !cityName.equals(DataStore.str(p, "city"))) {
				continue;
			}
			if (!req.get("tag", "").isEmpty() && !hasTag(p, req.getInt("tag", -1))) {
				continue;
			}
			if (!passFilters(p, dbl(req.get("minPrice"), 0), dbl(req.get("maxPrice"), Double.MAX_VALUE),
					"true".equals(req.get("reduceOn")), "true".equals(req.get("couponeOn")), "true".equals(req.get("orderOn")))) {
				continue;
			}
			list.add(p);
		}
		// sort: 6 距离, 7 销量, 4 价格由低到高, 5 价格由高到低, 其它 推荐
		sort(list, sortKey(req.get("sort", "1"), "6", "7", "4", "5"), loc);
		JsonArray content = new JsonArray();
		for (JsonObject p : page(list, req.getInt("p", 1), req.getInt("s", 20))) {
			content.add(circumData(req, p, loc));
		}
		return Answer.cOk(content);
	}

	/**
	 * Products around the asked location (ProductInfo_V42), filtered (price, tag/productTypeText, scenic, reduce,
	 * coupon, today), sorted (recommended = nearest first when a location is given) and paged (pageIndex, pageSize).
	 */
	private static Answer aroundProducts(DataStore d, Req req) {
		double[] loc = location(req, "latitude", "longitude");
		String tagName = req.get("productTypeText", req.get("tag", ""));
		String scenic = req.get("scenic", "");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : products(d)) {
			if (!tagName.isEmpty() && !hasTag(p, tagIdByName(d, tagName))) {
				continue;
			}
			if (!scenic.isEmpty() && !scenic.equals(scenicName(d, DataStore.num(p, "scenicId")))) {
				continue;
			}
			if (!passFilters(p, dbl(req.get("lowPrice"), 0), dbl(req.get("highPrice"), Double.MAX_VALUE),
					"true".equals(req.get("isReduce")), "true".equals(req.get("isCanUseCoupon")),
					"true".equals(req.get("isTodayCanBook")))) {
				continue;
			}
			list.add(p);
		}
		String sort = req.get("sort", "n");
		sort(list, "n".equals(sort) || "1".equals(sort) ? (loc != null ? "d" : "n") : sortKey(sort, "d", "s", "pa", "pd"), loc);
		return Answer.nOk(productInfo(req, null, list, req.getInt("pageIndex", 1), req.getInt("pageSize", 10), loc));
	}

	/** The scenics and tags of the products of the city named cityName, grouped by province and city. */
	private static Answer scenicsAndTags(DataStore d, Req req) {
		String cityName = req.get("cityName", "");
		Map<String, JsonObject> provinces = new LinkedHashMap<String, JsonObject>();
		Map<String, JsonObject> cities = new LinkedHashMap<String, JsonObject>();
		for (JsonObject p : products(d)) {
			String city = DataStore.str(p, "city");
			if (!cityName.isEmpty() && !cityName.equals(city)) {
				continue;
			}
			String provinceName = DataStore.str(p, "province");
			JsonObject prov = provinces.get(provinceName);
			if (prov == null) {
				prov = new JsonObject();
				prov.addProperty("province", provinceName);
				prov.add("cities", new JsonArray());
				provinces.put(provinceName, prov);
			}
			JsonObject c = cities.get(city);
			if (c == null) {
				c = new JsonObject();
				c.addProperty("city", city);
				c.add("scenics", new JsonArray());
				c.add("tags", new JsonArray());
				cities.put(city, c);
				prov.getAsJsonArray("cities").add(c);
			}
			addNamed(c.getAsJsonArray("scenics"), "scenic", scenicName(d, DataStore.num(p, "scenicId")));
			for (JsonElement t : p.getAsJsonArray("tagIds")) {
				addNamed(c.getAsJsonArray("tags"), "tag", tagName(d, t.getAsLong()));
			}
		}
		JsonObject data = new JsonObject();
		JsonArray list = new JsonArray();
		for (JsonObject p : provinces.values()) {
			list.add(p);
		}
		data.add("provinces", list);
		return Answer.nOk(data);
	}

	private static void addNamed(JsonArray arr, String key, String name) {
		if (name == null) {
			return;
		}
		for (JsonElement e : arr) {
			if (name.equals(DataStore.str(e.getAsJsonObject(), key))) {
				return;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty(key, name);
		arr.add(o);
	}

	// ------------------------------------------------------------ shared with ThemeApi

	static List<JsonObject> products(DataStore d) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		synchronized (d.lock()) {
			for (JsonElement e : d.array("products")) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	static boolean hasTag(JsonObject p, long tagId) {
		if (p.has("tagIds")) {
			for (JsonElement e : p.getAsJsonArray("tagIds")) {
				if (e.getAsLong() == tagId) {
					return true;
				}
			}
		}
		return false;
	}

	static String tagName(DataStore d, long tagId) {
		for (JsonElement e : d.array("packageTags")) {
			if (DataStore.num(e.getAsJsonObject(), "valueId") == tagId) {
				return DataStore.str(e.getAsJsonObject(), "name");
			}
		}
		return null;
	}

	private static long tagIdByName(DataStore d, String name) {
		for (JsonElement e : d.array("packageTags")) {
			if (name.equals(DataStore.str(e.getAsJsonObject(), "name"))) {
				return DataStore.num(e.getAsJsonObject(), "valueId");
			}
		}
		return -1;
	}

	private static String scenicName(DataStore d, long scenicId) {
		for (JsonElement e : d.array("scenics")) {
			if (DataStore.num(e.getAsJsonObject(), "scenicId") == scenicId) {
				return DataStore.str(e.getAsJsonObject(), "name");
			}
		}
		return null;
	}

	/** Selling price: the lowest dated package price still in stock, else the retail price. */
	static double price(JsonObject p) {
		double best = -1;
		if (p.has("packages")) {
			for (JsonElement k : p.getAsJsonArray("packages")) {
				for (JsonElement e : k.getAsJsonObject().getAsJsonArray("prices")) {
					JsonObject pr = e.getAsJsonObject();
					double v = pr.get("price").getAsDouble();
					if (DataStore.num(pr, "stock") > 0 && (best < 0 || v < best)) {
						best = v;
					}
				}
			}
		}
		return best < 0 ? p.get("retailPrice").getAsDouble() : best;
	}

	private static boolean bookableToday(JsonObject p) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (p.has("packages")) {
			for (JsonElement k : p.getAsJsonArray("packages")) {
				for (JsonElement e : k.getAsJsonObject().getAsJsonArray("prices")) {
					JsonObject pr = e.getAsJsonObject();
					if (today.equals(DataStore.str(pr, "date")) && DataStore.num(pr, "stock") > 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static boolean passFilters(JsonObject p, double min, double max, boolean reduce, boolean coupon, boolean today) {
		double price = price(p);
		return price >= min && price <= max && (!reduce || DataStore.bool(p, "isReduce"))
				&& (!coupon || DataStore.bool(p, "isCanUseCoupon")) && (!today || bookableToday(p));
	}

	static double dbl(String s, double def) {
		try {
			return s == null || s.isEmpty() ? def : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static double[] location(Req req, String latKey, String lngKey) {
		double lat = dbl(req.get(latKey), Double.NaN);
		double lng = dbl(req.get(lngKey), Double.NaN);
		if (Double.isNaN(lat) || Double.isNaN(lng) || (lat == 0 && lng == 0)) {
			return null;
		}
		return new double[] { lat, lng };
	}

	/** Great-circle distance in km. */
	static double distanceKm(double[] loc, JsonObject p) {
		if (loc == null || !p.has("lat")) {
			return 0;
		}
		double la1 = Math.toRadians(loc[0]), la2 = Math.toRadians(p.get("lat").getAsDouble());
		double dLa = la2 - la1, dLo = Math.toRadians(p.get("lng").getAsDouble() - loc[1]);
		double a = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Maps an app sort code onto d (distance), s (sales), pa / pd (price up / down) or n (recommended). */
	static String sortKey(String code, String distance, String sales, String priceAsc, String priceDesc) {
		if (code.equals(distance)) {
			return "d";
		} else if (code.equals(sales)) {
			return "s";
		} else if (code.equals(priceAsc) || "p".equals(code)) {
			return "pa";
		} else if (code.equals(priceDesc)) {
			return "pd";
		} else if ("xp".equals(code)) {
			return "xp";
		}
		return "n";
	}

	/** n: recommended (sales × good rate), d: nearest first, s: most sold, pa/pd: price, xp: newest (highest id). */
	static void sort(List<JsonObject> list, String key, final double[] loc) {
		Comparator<JsonObject> c;
		switch (key) {
		case "d":
			c = Comparator.comparingDouble(p -> distanceKm(loc, p));
			break;
		case "s":
			c = Comparator.comparingLong((JsonObject p) -> DataStore.num(p, "saledCount")).reversed();
			break;
		case "pa":
			c = Comparator.comparingDouble(AroundApi::price);
			break;
		case "pd":
			c = Comparator.comparingDouble(AroundApi::price).reversed();
			break;
		case "xp":
			c = Comparator.comparingLong((JsonObject p) -> DataStore.num(p, "productId")).reversed();
			break;
		default:
			c = Comparator.comparingDouble((JsonObject p) -> DataStore.num(p, "saledCount") * p.get("goodRate").getAsDouble())
					.reversed();
			break;
		}
		list.sort(c);
	}

	static <T> List<T> page(List<T> list, int pageIndex, int pageSize) {
		int from = Math.max(0, (pageIndex - 1) * pageSize);
		return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + pageSize));
	}

	private static JsonObject circumData(Req req, JsonObject p, double[] loc) {
		JsonObject o = new JsonObject();
		o.addProperty("productId", DataStore.num(p, "productId"));
		o.addProperty("channelLinkId", DataStore.num(p, "channelLinkId"));
		o.addProperty("productName", DataStore.str(p, "name"));
		o.addProperty("mainTitle", DataStore.str(p, "name"));
		o.addProperty("appMainTitle", DataStore.str(p, "name"));
		o.addProperty("subTitle", DataStore.str(p, "subTitle"));
		o.addProperty("appSubTitle", DataStore.str(p, "subTitle"));
		o.addProperty("productTitleContent", DataStore.str(p, "subTitle"));
		o.addProperty("address", DataStore.str(p, "address"));
		o.addProperty("latitude", p.get("lat").getAsDouble());
		o.addProperty("longitude", p.get("lng").getAsDouble());
		o.addProperty("province", DataStore.str(p, "province"));
		o.addProperty("city", DataStore.str(p, "city"));
		o.addProperty("productCityAlias", DataStore.str(p, "city"));
		o.addProperty("goodRate", p.get("goodRate").getAsDouble());
		o.addProperty("retailPrice", p.get("retailPrice").getAsDouble());
		o.addProperty("price", price(p));
		o.addProperty("saledCount", DataStore.num(p, "saledCount"));
		o.addProperty("distance", loc == null ? "" : String.format(java.util.Locale.ROOT, "%.2f", distanceKm(loc, p)));
		o.addProperty("appImageUrl", req.absolute(DataStore.str(p, "pic")));
		o.addProperty("homeImageUrl", req.absolute(DataStore.str(p, "pic")));
		return o;
	}

	/** ProductInfo_V42.ProductData of a product. */
	static JsonObject productData(Req req, JsonObject p, double[] loc) {
		JsonObject o = new JsonObject();
		o.addProperty("productId", DataStore.num(p, "productId"));
		o.addProperty("channelLinkId", DataStore.num(p, "channelLinkId"));
		o.addProperty("productName", DataStore.str(p, "name"));
		o.addProperty("productTitle", DataStore.str(p, "name"));
		o.addProperty("appMainTitle", DataStore.str(p, "name"));
		o.addProperty("appSubTitle", DataStore.str(p, "subTitle"));
		o.addProperty("productTitleContent", DataStore.str(p, "subTitle"));
		o.addProperty("adress", DataStore.str(p, "address"));
		o.addProperty("coordinate", p.get("lat").getAsDouble() + "," + p.get("lng").getAsDouble());
		o.addProperty("distance", loc == null ? "" : String.format(java.util.Locale.ROOT, "%.2f", distanceKm(loc, p)));
		o.addProperty("cityName", DataStore.str(p, "city"));
		String pic = req.absolute(DataStore.str(p, "pic"));
		o.addProperty("bigImageUrl", pic);
		o.addProperty("listPicNew", pic);
		o.addProperty("mImageUrl", pic);
		o.addProperty("url", pic);
		o.addProperty("price", price(p));
		o.addProperty("retailPrice", p.get("retailPrice").getAsDouble());
		o.addProperty("saledCount", DataStore.num(p, "saledCount"));
		o.addProperty("type", 0);
		return o;
	}

	/** ProductInfo_V42 {cateName, recordCount, productData (one page)}. */
	static JsonObject productInfo(Req req, String cateName, List<JsonObject> all, int pageIndex, int pageSize, double[] loc) {
		JsonArray data = new JsonArray();
		for (JsonObject p : page(all, pageIndex, pageSize)) {
			data.add(productData(req, p, loc));
		}
		JsonObject o = new JsonObject();
		o.addProperty("cateName", cateName);
		o.addProperty("recordCount", all.size());
		o.add("productData", data);
		return o;
	}
}
