// Stand-in for the app's API server (test/dev only): the product search calls (Java search API): keyword search
// with filters, sorting and paging, keyword suggestions, hot words (and their "change" pages), the old hot keys.
package com.sollavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SearchApi {

	private SearchApi() {
	}

	static void register(Router r, final DataStore d) {
		r.java("ycf-search/solr/vproduct/search", req -> search(d, req));
		r.java("ycf-search/solr/vproduct/suggest", req -> suggest(d, req));
		r.java("ycf-search/solr/position/hotwords", req -> hotwords(d, req));
		r.java("ycf-search/solr/position/changehotwords", req -> changeHotwords(d, req));
		r.java("ycf-search/solr/position/hotkeys", req -> hotKeys(d, req));
	}

	// ------------------------------------------------------------ search

	/**
	 * SearchResultEntity: products whose name, city or scenic contains every word of keyWord, filtered by c (city),
	 * psc (province), sc (scenic), type (tag id or name; "00" = all), minPrice/maxPrice, reduceOn/couponeOn/orderOn,
	 * sorted (1 推荐, 7 销量, 6 距离, 4 价格升, 3 价格降, 5 新品) and paged (p, s). data.struct lists the provinces,
	 * cities, scenics and tags of all keyword matches (the old result page builds its filters from it).
	 */
	private static Answer search(DataStore d, Req req) {
		String keyword = req.get("keyWord", "").trim();
		if (keyword.isEmpty()) {
			return Answer.nFail("请输入搜索关键字");
		}
		List<JsonObject> matches = new ArrayList<JsonObject>();
		for (JsonObject p : AroundApi.products(d)) {
			if (matchesKeyword(d, p, keyword)) {
				matches.add(p);
			}
		}
		String city = req.get("c", "");
		String province = req.get("psc", "");
		String scenic = req.get("sc", "");
		String type = req.get("type", "");
		double min = AroundApi.dbl(req.get("minPrice"), 0);
		double max = AroundApi.dbl(req.get("maxPrice"), Double.MAX_VALUE);
		boolean reduce = "true".equals(req.get("reduceOn"));
		boolean coupon = "true".equals(req.get("couponeOn"));
		boolean today = "true".equals(req.get("orderOn"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : matches) {
			if (!city.isEmpty() && !city.equals(DataStore.str(p, "city"))) {
				continue;
			}
			if (!province.isEmpty() && !province.equals(DataStore.str(p, "province"))) {
				continue;
			}
			if (!scenic.isEmpty() && !scenic.equals(scenicName(d, p))) {
				continue;
			}
			if (!type.isEmpty() && !"00".equals(type) && !"0".equals(type) && !hasType(d, p, type)) {
				continue;
			}
			double price = AroundApi.price(p);
			if (price < min || price > max || (reduce && !DataStore.bool(p, "isReduce"))
					|| (coupon && !DataStore.bool(p, "isCanUseCoupon")) || (today && !bookableToday(p))) {
				continue;
			}
			list.add(p);
		}
		double[] loc = AroundApi.location(req, "lat", "lng");
		String sort = req.get("sort", "1");
		AroundApi.sort(list, "3".equals(sort) ? "pd" : "5".equals(sort) ? "xp" : AroundApi.sortKey(sort, "6", "7", "4", "-"), loc);
		JsonArray rows = new JsonArray();
		for (JsonObject p : AroundApi.page(list, req.getInt("p", 1), req.getInt("s", 20))) {
			rows.add(row(req, d, p, loc));
		}
		JsonObject data = new JsonObject();
		data.addProperty("total", list.size());
		data.add("rows", rows);
		JsonObject struct = new JsonObject();
		struct.add("provinces", structOf(d, matches));
		data.add("struct", struct);
		JsonObject body = envelope(true, "");
		body.addProperty("identity", identity(keyword));
		body.add("data", data);
		return Answer.raw(body);
	}

	static boolean matchesKeyword(DataStore d, JsonObject p, String keyword) {
		String name = DataStore.str(p, "name");
		String city = DataStore.str(p, "city");
		String scenic = scenicName(d, p);
		for (String word : keyword.trim().split("\\s+")) {
			if (!(contains(name, word) || contains(city, word) || contains(scenic, word))) {
				return false;
			}
		}
		return true;
	}

	private static boolean contains(String field, String word) {
		return field != null && field.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
	}

	private static String scenicName(DataStore d, JsonObject p) {
		for (JsonElement e : d.array("scenics")) {
			if (DataStore.num(e.getAsJsonObject(), "scenicId") == DataStore.num(p, "scenicId")) {
				return DataStore.str(e.getAsJsonObject(), "name");
			}
		}
		return null;
	}

	/** type = a tag id, or a tag name (the old result page filters by name). */
	private static boolean hasType(DataStore d, JsonObject p, String type) {
		try {
			return AroundApi.hasTag(p, Long.parseLong(type));
		} catch (NumberFormatException e) {
			for (JsonElement t : d.array("packageTags")) {
				if (type.equals(DataStore.str(t.getAsJsonObject(), "name"))) {
					return AroundApi.hasTag(p, DataStore.num(t.getAsJsonObject(), "valueId"));
				}
			}
			return false;
		}
	}

	private static boolean bookableToday(JsonObject p) {
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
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

	/** One result row: the ProductData fields plus the keys the old result page reads from the raw answer. */
	private static JsonObject row(Req req, DataStore d, JsonObject p, double[] loc) {
		JsonObject o = AroundApi.productData(req, p, loc);
		o.addProperty("address", DataStore.str(p, "address"));
		o.addProperty("city", DataStore.str(p, "city"));
		o.addProperty("productCityAlias", DataStore.str(p, "city"));
		o.addProperty("appImageUrl", req.absolute(DataStore.str(p, "pic")));
		o.addProperty("flag", DataStore.bool(p, "isReduce") ? "立减" : "");
		o.addProperty("scenics", scenicName(d, p));
		return o;
	}

	/** provinces → cities → scenics / tags of the products, as the result filters read them. */
	private static JsonArray structOf(DataStore d, List<JsonObject> products) {
		Map<String, JsonObject> provinces = new LinkedHashMap<String, JsonObject>();
		Map<String, JsonObject> cities = new LinkedHashMap<String, JsonObject>();
		for (JsonObject p : products) {
			String provinceName = DataStore.str(p, "province");
			JsonObject prov = provinces.get(provinceName);
			if (prov == null) {
				prov = new JsonObject();
				prov.addProperty("province", provinceName);
				prov.add("cities", new JsonArray());
				provinces.put(provinceName, prov);
			}
			String cityName = DataStore.str(p, "city");
			JsonObject c = cities.get(cityName);
			if (c == null) {
				c = new JsonObject();
				c.addProperty("city", cityName);
				c.add("scenics", new JsonArray());
				c.add("tags", new JsonArray());
				cities.put(cityName, c);
				prov.getAsJsonArray("cities").add(c);
			}
			addNamed(c.getAsJsonArray("scenics"), "scenic", scenicName(d, p));
			for (JsonElement t : p.getAsJsonArray("tagIds")) {
				addNamed(c.getAsJsonArray("tags"), "tag", AroundApi.tagName(d, t.getAsLong()));
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject prov : provinces.values()) {
			list.add(prov);
		}
		return list;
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

	// ------------------------------------------------------------ suggest

	/**
	 * SuggestInfoEntity for keyWord: a header (style 4, the keyword and its product count), one group per tag of the
	 * matching products (style 0, category = tag id), one group per scenic / city name completing the keyword
	 * (style 2), then the matching products (style 5, direct 1). lights = the keyword. Empty data when nothing matches.
	 */
	private static Answer suggest(DataStore d, Req req) {
		String keyword = req.get("keyWord", "").trim();
		JsonArray data = new JsonArray();
		JsonArray lights = new JsonArray();
		if (!keyword.isEmpty()) {
			lights.add(keyword);
			List<JsonObject> matches = new ArrayList<JsonObject>();
			for (JsonObject p : AroundApi.products(d)) {
				if (matchesKeyword(d, p, keyword)) {
					matches.add(p);
				}
			}
			if (!matches.isEmpty()) {
				data.add(suggestion(4, keyword, keyword, matches.size(), 0, 0));
				Map<Long, Integer> tagCounts = new LinkedHashMap<Long, Integer>();
				for (JsonObject p : matches) {
					for (JsonElement t : p.getAsJsonArray("tagIds")) {
						Integer n = tagCounts.get(t.getAsLong());
						tagCounts.put(t.getAsLong(), n == null ? 1 : n + 1);
					}
				}
				for (Map.Entry<Long, Integer> e : tagCounts.entrySet()) {
					String tag = AroundApi.tagName(d, e.getKey());
					if (tag != null) {
						data.add(suggestion(0, keyword + " " + tag, keyword, e.getValue(), e.getKey().intValue(), 0));
					}
				}
			}
			List<String> names = new ArrayList<String>();
			for (JsonElement e : d.array("scenics")) {
				names.add(DataStore.str(e.getAsJsonObject(), "name"));
			}
			for (JsonElement e : d.array("cities")) {
				names.add(DataStore.str(e.getAsJsonObject(), "name"));
			}
			for (String name : names) {
				if (name != null && !name.equals(keyword) && contains(name, keyword)) {
					int count = 0;
					for (JsonObject p : AroundApi.products(d)) {
						if (matchesKeyword(d, p, name)) {
							count++;
						}
					}
					if (count > 0) {
						data.add(suggestion(2, name, name, count, 0, 0));
					}
				}
			}
			for (JsonObject p : matches) {
				JsonObject s = suggestion(5, DataStore.str(p, "name"), keyword, 1, 0, 1);
				s.addProperty("price", AroundApi.price(p));
				s.addProperty("productId", DataStore.num(p, "productId"));
				s.addProperty("linkId", DataStore.num(p, "channelLinkId"));
				s.addProperty("isReduce", DataStore.bool(p, "isReduce"));
				data.add(s);
			}
		}
		JsonObject body = envelope(true, "");
		body.addProperty("identity", identity(keyword));
		body.add("data", data);
		body.add("lights", lights);
		return Answer.raw(body);
	}

	private static JsonObject suggestion(int style, String text, String keyWord, int count, int category, int direct) {
		JsonObject o = new JsonObject();
		o.addProperty("style", style);
		o.addProperty("text", text);
		o.addProperty("keyWord", keyWord);
		o.addProperty("productCount", count);
		o.addProperty("category", category);
		o.addProperty("direct", direct);
		o.addProperty("keyType", style == 5 ? 1 : 0);
		return o;
	}

	// ------------------------------------------------------------ hot words

	/** SearchHotwordsEntity: the first page (pageSize words) of every hot word group of the data. */
	private static Answer hotwords(DataStore d, Req req) {
		int size = Math.max(1, req.getInt("pageSize", 6));
		JsonArray groups = new JsonArray();
		for (JsonElement e : d.array("searchHotwords")) {
			groups.add(hotwordPage(e.getAsJsonObject(), 1, size));
		}
		JsonObject body = envelope(true, "");
		body.add("data", groups);
		return Answer.raw(body);
	}

	/** SearchHotwordsEntity with the asked page (pageNum, pageSize) of the group categoryid. */
	private static Answer changeHotwords(DataStore d, Req req) {
		long catId = req.getLong("categoryid", -1);
		int size = Math.max(1, req.getInt("pageSize", 6));
		for (JsonElement e : d.array("searchHotwords")) {
			if (DataStore.num(e.getAsJsonObject(), "categoryid") == catId) {
				JsonArray groups = new JsonArray();
				groups.add(hotwordPage(e.getAsJsonObject(), Math.max(1, req.getInt("pageNum", 1)), size));
				JsonObject body = envelope(true, "");
				body.add("data", groups);
				return Answer.raw(body);
			}
		}
		return Answer.raw(envelope(false, "没有该分类的热词"));
	}

	private static JsonObject hotwordPage(JsonObject group, int pageNum, int size) {
		List<JsonElement> words = new ArrayList<JsonElement>();
		for (JsonElement w : group.getAsJsonArray("words")) {
			words.add(w);
		}
		JsonArray items = new JsonArray();
		for (JsonElement w : AroundApi.page(words, pageNum, size)) {
			JsonObject src = w.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("hotword", DataStore.str(src, "hotword"));
			o.addProperty("wordid", DataStore.num(src, "wordid"));
			o.addProperty("direct", DataStore.num(src, "direct"));
			o.addProperty("productid", DataStore.num(src, "productid"));
			o.addProperty("linkid", DataStore.num(src, "linkid"));
			o.addProperty("topicid", DataStore.num(src, "topicid"));
			items.add(o);
		}
		JsonObject gn = new JsonObject();
		gn.addProperty("categoryid", DataStore.num(group, "categoryid"));
		gn.addProperty("categoryName", DataStore.str(group, "categoryName"));
		JsonObject o = new JsonObject();
		o.add("groupName", gn);
		o.addProperty("isLastPage", (long) pageNum * size >= words.size());
		o.add("itemList", items);
		return o;
	}

	/** HotKeysInfo of the old search page: the keyword hot words (direct 0) of all groups, at most pageSize. */
	private static Answer hotKeys(DataStore d, Req req) {
		int max = Math.max(1, req.getInt("pageSize", 12));
		JsonArray keys = new JsonArray();
		for (JsonElement e : d.array("searchHotwords")) {
			for (JsonElement w : e.getAsJsonObject().getAsJsonArray("words")) {
				if (DataStore.num(w.getAsJsonObject(), "direct") == 0 && keys.size() < max) {
					keys.add(DataStore.str(w.getAsJsonObject(), "hotword"));
				}
			}
		}
		JsonObject o = new JsonObject();
		o.add("keys", keys);
		return Answer.nOk(o);
	}

	// ------------------------------------------------------------

	private static JsonObject envelope(boolean success, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.addProperty("statusCode", 200);
		o.addProperty("message", message);
		return o;
	}

	private static String identity(String keyword) {
		return Integer.toHexString((keyword + System.currentTimeMillis()).hashCode());
	}
}
