// Stand-in for the app's API server (test/dev only): the calls of the app's start and background jobs
// (configuration, holidays, launch/banner ads, free wifi, latest version, push tags, package tags, statistics, cities,
// the main screen's pop-up ad and skin package).
package com.sollavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StartApi {

	private StartApi() {
	}

	static void register(Router r, final DataStore d) {
		r.net("Config/GetAppConfiguration", req -> Answer.nOk(d.object("appConfig")));
		r.net("Config/GetHolidayCalendar", req -> holidays(d));
		r.net("Tag/PackageTagList", req -> Answer.nOk(d.array("packageTags")));
		r.php("portal/comment/getConfigList", req -> Answer.raw(d.object("commentConfig")));
		r.php("portal/version/getLatestVersion", req -> latestVersion(d, req));
		r.php("portal/wifi/getFreeWifiUrl", req -> freeWifi(d, req));
		r.plain("portal/wifi/ping", req -> Answer.raw(new JsonObject()));
		r.php("you/advertiselist/AdList", req -> adList(d, req));
		r.php("portal/push/getTag", req -> pushTags(d, req));
		r.php("portal/statistics/upload", req -> statistics(d, req));
		r.php("portal/city/cityList", req -> cityList(d));
		r.php("api/uiconfig/getuiconfig", req -> skin(d, req));
		// 皮肤包：stubserver/skins/ 下与链接同名的文件
		for (Map.Entry<String, JsonElement> skin : d.object("uiSkins").entrySet()) {
			final String path = skin.getValue().getAsString();
			r.plain(path, req -> Answer.binary("application/vnd.android.package-archive",
					resource("stubserver/skins/" + path.substring(path.lastIndexOf('/') + 1))));
		}
		// 首页弹窗广告的图片
		int n = 0;
		for (JsonElement e : d.array("ads")) {
			JsonObject a = e.getAsJsonObject();
			if ("appBannerPop".equals(DataStore.str(a, "column"))) {
				final byte[] png = HomeApi.frame(n++);
				r.plain(DataStore.str(a, "pic"), req -> Answer.binary("image/png", png));
			}
		}
	}

	private static byte[] resource(String name) throws IOException {
		InputStream in = StartApi.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no resource " + name);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Holidays in date order, date as "yyyy-MM-ddT00:00:00" (the app cuts it to 10 chars). */
	private static Answer holidays(DataStore d) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : d.array("holidays")) {
			JsonObject h = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("date", DataStore.str(h, "date") + "T00:00:00");
			o.addProperty("name", DataStore.str(h, "name"));
			o.addProperty("isHoliday", DataStore.bool(h, "isHoliday"));
			list.add(o);
		}
		list.sort((a, b) -> a.get("date").getAsString().compareTo(b.get("date").getAsString()));
		return Answer.nOk(list);
	}

	/** The highest version published for the asking system. */
	private static Answer latestVersion(DataStore d, Req req) {
		String system = req.get("system", "android");
		JsonObject best = null;
		for (JsonElement e : d.array("versions")) {
			JsonObject v = e.getAsJsonObject();
			if (!system.equals(DataStore.str(v, "system"))) {
				continue;
			}
			if (best == null || DataStore.num(v, "version") > DataStore.num(best, "version")) {
				best = v;
			}
		}
		if (best == null) {
			return Answer.c(1001, "没有版本信息", null);
		}
		JsonObject o = new JsonObject();
		o.addProperty("version", String.valueOf(DataStore.num(best, "version")));
		o.addProperty("versionName", DataStore.str(best, "versionName"));
		o.addProperty("isForce", DataStore.bool(best, "isForce"));
		o.addProperty("description", DataStore.str(best, "description"));
		o.addProperty("forceMsg", DataStore.str(best, "forceMsg"));
		o.addProperty("link", req.absolute(DataStore.str(best, "link")));
		return Answer.cOk(o);
	}

	private static Answer freeWifi(DataStore d, Req req) {
		JsonArray urls = new JsonArray();
		for (JsonElement e : d.array("freeWifiUrls")) {
			urls.add(req.absolute(e.getAsString()));
		}
		JsonObject o = new JsonObject();
		o.add("url", urls);
		return Answer.cOk(o);
	}

	/**
	 * Ads of the asked columns (comma separated) for the city (area_code; ads with an empty areaCode show
	 * everywhere), showing today; one AdInfo per column that has ads.
	 */
	private static Answer adList(DataStore d, Req req) {
		String area = req.get("area_code", "");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JsonObject columns = d.object("adColumns");
		JsonArray result = new JsonArray();
		for (String column : req.get("column", "").split(",")) {
			column = column.trim();
			if (column.isEmpty()) {
				continue;
			}
			List<JsonObject> ads = new ArrayList<JsonObject>();
			for (JsonElement e : d.array("ads")) {
				JsonObject a = e.getAsJsonObject();
				String adArea = DataStore.str(a, "areaCode");
				String start = DataStore.str(a, "startDate");
				String end = DataStore.str(a, "endDate");
				if (column.equals(DataStore.str(a, "column")) && (adArea == null || adArea.isEmpty() || adArea.equals(area))
						&& (start == null || start.compareTo(today) <= 0) && (end == null || end.compareTo(today) >= 0)) {
					ads.add(a);
				}
			}
			if (ads.isEmpty()) {
				continue;
			}
			ads.sort((a, b) -> Long.compare(DataStore.num(a, "sort"), DataStore.num(b, "sort")));
			JsonObject info = new JsonObject();
			JsonObject col = columns.has(column) ? columns.getAsJsonObject(column) : new JsonObject();
			info.addProperty("title", DataStore.str(col, "title"));
			info.addProperty("titleAlias", DataStore.str(col, "titleAlias"));
			info.addProperty("operateId", column);
			JsonArray list = new JsonArray();
			for (JsonObject a : ads) {
				String pic = req.absolute(DataStore.str(a, "pic"));
				JsonObject ct = new JsonObject();
				ct.addProperty("adId", DataStore.num(a, "adId"));
				ct.addProperty("adTitle", DataStore.str(a, "title"));
				ct.addProperty("adSubTitle", DataStore.str(a, "subTitle"));
				ct.addProperty("title", DataStore.str(a, "title"));
				ct.addProperty("app_picpath", pic);
				ct.addProperty("new_app_picpath", pic);
				ct.addProperty("m_picpath", pic);
				ct.addProperty("official_picpath", pic);
				ct.addProperty("app_url", DataStore.str(a, "url"));
				ct.addProperty("appToUrl", DataStore.str(a, "url"));
				ct.addProperty("m_url", DataStore.str(a, "url"));
				ct.addProperty("official_url", DataStore.str(a, "url"));
				JsonObject ad = new JsonObject();
				ad.addProperty("adKey", String.valueOf(DataStore.num(a, "adId")));
				ad.add("ct", ct);
				list.add(ad);
			}
			info.add("ad", list);
			result.add(info);
		}
		return Answer.cOk(result);
	}

	/** Tags for push: the common ones, the user's own and the user's city code. */
	private static Answer pushTags(DataStore d, Req req) {
		Set<String> tags = new LinkedHashSet<String>();
		for (JsonElement e : d.object("pushTags").getAsJsonArray("common")) {
			tags.add(e.getAsString());
		}
		long userId = req.getLong("userId", 0);
		JsonObject u = userId > 0 ? d.userById(userId) : null;
		if (u != null) {
			tags.add("user_" + userId);
			if (u.has("tags")) {
				for (JsonElement e : u.getAsJsonArray("tags")) {
					tags.add(e.getAsString());
				}
			}
		}
		return Answer.cOk(tags);
	}

	/** Stores the uploaded statistics records (sourceData: {"App_Banner":[…],"App_OpenDevice":[…],…}). */
	private static Answer statistics(DataStore d, Req req) {
		String source = req.get("sourceData");
		JsonObject data;
		try {
			data = JsonParser.parseString(source == null ? "" : source).getAsJsonObject();
		} catch (RuntimeException e) {
			return Answer.c(1001, "统计数据格式错误", null);
		}
		int count = 0;
		for (String key : data.keySet()) {
			JsonElement v = data.get(key);
			count += v.isJsonArray() ? v.getAsJsonArray().size() : 1;
		}
		JsonObject record = new JsonObject();
		record.addProperty("userId", req.get("userId", ""));
		record.addProperty("imei", req.get("imei", ""));
		record.addProperty("received", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		record.add("data", data);
		synchronized (d.lock()) {
			d.array("statistics").add(record);
		}
		JsonObject o = new JsonObject();
		o.addProperty("count", count);
		return Answer.cOk(o);
	}

	/** SkinData: the skin package of the asked type (url "" when none is published). */
	private static Answer skin(DataStore d, Req req) {
		String type = req.get("type", "");
		String url = "";
		JsonObject skins = d.object("uiSkins");
		if (skins != null && skins.has(type)) {
			url = req.absolute(skins.get(type).getAsString());
		}
		JsonObject o = new JsonObject();
		o.addProperty("url", url);
		return Answer.cOk(o);
	}

	/** AreasInfo: all cities as positionCity, the hot ones as hotCity. */
	private static Answer cityList(DataStore d) {
		JsonArray all = new JsonArray();
		JsonArray hot = new JsonArray();
		for (JsonElement e : d.array("cities")) {
			JsonObject c = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("cityCode", DataStore.str(c, "cityCode"));
			o.addProperty("cityId", DataStore.num(c, "cityId"));
			o.addProperty("cityNameAbbr", DataStore.str(c, "name"));
			o.addProperty("pinYinName", DataStore.str(c, "pinyin"));
			o.addProperty("provinceCode", DataStore.str(c, "provinceCode"));
			all.add(o);
			if (DataStore.bool(c, "hot")) {
				hot.add(o);
			}
		}
		JsonObject data = new JsonObject();
		data.add("positionCity", all);
		data.add("hotCity", hot);
		JsonObject body = new JsonObject();
		body.add("data", data);
		return Answer.raw(body);
	}
}
