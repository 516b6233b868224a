// Stand-in for the app's API server (test/dev only): the home tab's calls (recommendation tabs and their product
// pages per city, scenic/city strip, promotions, the surprise animation's activity info and its zipped frames).
package com.sollavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class HomeApi {

	static final int PAGE_SIZE = 10;
	/** Products within this distance of the city centre belong to its "nearby" tab. */
	static final double NEARBY_KM = 300;
	/** Tab keys (requestKey / tabType). */
	static final long TAB_NEARBY = 1, TAB_LOCAL = 2, TAB_HOT = 3;
	static final String ZIP_DIR = "files/animate/";

	private HomeApi() {
	}

	static void register(Router r, final DataStore d) {
		r.php("playpoint/qualityTabs", req -> tabs(d, req));
		r.php("playpoint/quality", req -> tabPage(d, req));
		r.php("portal/scenic/ScenicIndex", req -> scenicIndex(d, req));
		r.php("you/advertiselist/Promotion", req -> promotions(d, req));
		r.php("portal/caidan/indexInfo", req -> activityInfo(d, req));
		r.php("portal/animation/getSourceUrl", req -> sourceUrls(d, req));
		for (JsonElement e : d.array("homeAnimations")) {
			final JsonObject a = e.getAsJsonObject();
			r.plain(ZIP_DIR + DataStore.str(a, "imgId") + ".zip", req -> Answer.binary("application/zip", animationZip(a)));
		}
	}

	/** Products of a tab for the city: nearby (within NEARBY_KM, nearest first), local (in the city), hot (all, most sold). */
	static List<JsonObject> tabProducts(DataStore d, String cityCode, long tab) {
		JsonObject city = AroundApi.cityByCode(d, cityCode);
		double[] centre = city == null ? null : new double[] { city.get("lat").getAsDouble(), city.get("lng").getAsDouble() };
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : AroundApi.products(d)) {
			if (tab == TAB_HOT || (tab == TAB_LOCAL && cityCode.equals(DataStore.str(p, "cityCode")))
					|| (tab == TAB_NEARBY && centre != null && AroundApi.distanceKm(centre, p) <= NEARBY_KM)) {
				list.add(p);
			}
		}
		AroundApi.sort(list, tab == TAB_NEARBY ? "d" : tab == TAB_HOT ? "s" : "n", centre);
		return list;
	}

	/** RecommendTabEntity: nearby, local (only when the city has products) and hot, each with its total and first page. */
	private static Answer tabs(DataStore d, Req req) {
		String cityCode = req.get("cityCode", "");
		if (AroundApi.cityByCode(d, cityCode) == null) {
			return Answer.c(1001, "城市不存在", null);
		}
		double[] loc = AroundApi.location(req, "latitude", "longitude");
		JsonArray tabs = new JsonArray();
		String[] names = { "周边游", "本地玩", "全国热门" };
		for (long key = TAB_NEARBY; key <= TAB_HOT; key++) {
			List<JsonObject> all = tabProducts(d, cityCode, key);
			if (key == TAB_LOCAL && all.isEmpty()) {
				continue;
			}
			JsonObject t = new JsonObject();
			t.addProperty("requestKey", key);
			t.addProperty("tabName", names[(int) key - 1]);
			t.addProperty("city", cityCode);
			t.addProperty("total", all.size());
			t.add("content", page(req, all, 1, loc));
			tabs.add(t);
		}
		return Answer.cOk(tabs);
	}

	/** ProductInfoEntity: one page (pageIndex) of the tab tabType of the city. */
	private static Answer tabPage(DataStore d, Req req) {
		long tab = req.getLong("tabType", -1);
		if (tab < TAB_NEARBY || tab > TAB_HOT) {
			return Answer.c(1001, "未知的推荐分类", null);
		}
		List<JsonObject> all = tabProducts(d, req.get("cityCode", ""), tab);
		return Answer.cOk(page(req, all, req.getInt("pageIndex", 1), AroundApi.location(req, "latitude", "longitude")));
	}

	private static JsonArray page(Req req, List<JsonObject> all, int pageIndex, double[] loc) {
		JsonArray arr = new JsonArray();
		for (JsonObject p : AroundApi.page(all, pageIndex, PAGE_SIZE)) {
			arr.add(AroundApi.productData(req, p, loc));
		}
		return arr;
	}

	/** ScenicIndexInfo: the cities nearest the city (itself first) and the scenics of the nearest cities first. */
	private static Answer scenicIndex(DataStore d, Req req) {
		final JsonObject city = AroundApi.cityByCode(d, req.get("cityCode", ""));
		if (city == null) {
			return Answer.c(1001, "城市不存在", null);
		}
		final double[] centre = { city.get("lat").getAsDouble(), city.get("lng").getAsDouble() };
		List<JsonObject> cities = new ArrayList<JsonObject>();
		for (JsonElement e : d.array("cities")) {
			cities.add(e.getAsJsonObject());
		}
		cities.sort((a, b) -> Double.compare(AroundApi.distanceKm(centre, a), AroundApi.distanceKm(centre, b)));
		JsonArray cityInfo = new JsonArray();
		for (JsonObject c : cities) {
			cityInfo.add(bean(cityInfo.size(), String.valueOf(DataStore.num(c, "cityId")), DataStore.str(c, "name"),
					DataStore.str(c, "cityCode"), req.absolute(DataStore.str(c, "pic"))));
		}
		List<JsonObject> scenics = new ArrayList<JsonObject>();
		for (JsonElement e : d.array("scenics")) {
			scenics.add(e.getAsJsonObject());
		}
		scenics.sort((a, b) -> Double.compare(scenicDistance(d, centre, a), scenicDistance(d, centre, b)));
		JsonArray scenicData = new JsonArray();
		for (JsonObject s : scenics) {
			scenicData.add(bean(scenicData.size(), String.valueOf(DataStore.num(s, "scenicId")), DataStore.str(s, "name"),
					DataStore.str(s, "cityCode"), req.absolute(DataStore.str(s, "pic"))));
		}
		JsonObject content = new JsonObject();
		content.add("cityInfo", cityInfo);
		content.add("scenicData", scenicData);
		return Answer.cOk(content);
	}

	private static double scenicDistance(DataStore d, double[] centre, JsonObject scenic) {
		JsonObject c = AroundApi.cityByCode(d, DataStore.str(scenic, "cityCode"));
		return c == null ? Double.MAX_VALUE : AroundApi.distanceKm(centre, c);
	}

	private static JsonObject bean(int index, String id, String name, String cityCode, String pic) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", name);
		o.addProperty("cityCode", cityCode);
		o.addProperty("coverPic", pic);
		o.addProperty("index", index);
		return o;
	}

	/** PromotionInfo list: the promotions (data key promotions) of the city or of everywhere, running now; 1001 when none. */
	private static Answer promotions(DataStore d, Req req) {
		String cityCode = req.get("cityCode", "");
		long now = System.currentTimeMillis() / 1000;
		JsonArray ads = new JsonArray();
		for (JsonElement e : d.array("promotions")) {
			JsonObject p = e.getAsJsonObject();
			String area = DataStore.str(p, "cityCode");
			long start = seconds(DataStore.str(p, "start"));
			long end = seconds(DataStore.str(p, "end"));
			if ((area == null || area.isEmpty() || area.equals(cityCode)) && start <= now && now <= end) {
				JsonObject o = new JsonObject();
				o.addProperty("adKey", ads.size() + 1);
				o.addProperty("adId", DataStore.num(p, "adId"));
				o.addProperty("adTitle", DataStore.str(p, "title"));
				o.addProperty("packageTitle", DataStore.str(p, "packageTitle"));
				o.addProperty("adSubTitle", DataStore.str(p, "subTitle"));
				o.addProperty("type", DataStore.num(p, "type"));
				o.addProperty("imageUrl", req.absolute(DataStore.str(p, "pic")));
				o.addProperty("appToUrl", DataStore.str(p, "url"));
				o.addProperty("currentPrice", DataStore.str(p, "currentPrice"));
				o.addProperty("retailPrice", DataStore.str(p, "retailPrice"));
				o.addProperty("startTime", start);
				o.addProperty("endTime", end);
				ads.add(o);
			}
		}
		if (ads.size() == 0) {
			return Answer.c(1001, "暂无活动", null);
		}
		JsonObject info = new JsonObject();
		info.addProperty("serverTime", now);
		info.add("ad", ads);
		JsonArray content = new JsonArray();
		content.add(info);
		return Answer.cOk(content);
	}

	private static long seconds(String dateTime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime() / 1000;
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	/**
	 * InfoEntity of the surprise activity running today (data key homeAnimations); isGet is 1 while the gift can
	 * still be taken (a logged-in user who already took it gets 0). 1001 when no activity runs.
	 */
	private static Answer activityInfo(DataStore d, Req req) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JsonObject user = d.userByKey(req.get("securityKey"));
		for (JsonElement e : d.array("homeAnimations")) {
			JsonObject a = e.getAsJsonObject();
			if (DataStore.str(a, "startTime").compareTo(today) > 0 || DataStore.str(a, "endTime").compareTo(today) < 0) {
				continue;
			}
			boolean taken = false;
			if (user != null && a.has("takenUserIds")) {
				for (JsonElement u : a.getAsJsonArray("takenUserIds")) {
					taken |= u.getAsLong() == DataStore.num(user, "userId");
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("actId", DataStore.str(a, "actId"));
			o.addProperty("startTime", DataStore.str(a, "startTime"));
			o.addProperty("endTime", DataStore.str(a, "endTime"));
			o.addProperty("playTimes", String.valueOf(DataStore.num(a, "playTimes")));
			o.addProperty("clickNum", String.valueOf(DataStore.num(a, "clickNum")));
			o.addProperty("iconUrl", req.absolute(DataStore.str(a, "iconPic")));
			o.addProperty("imgId", DataStore.str(a, "imgId"));
			o.addProperty("hostUrl", DataStore.str(a, "hostUrl"));
			o.addProperty("isGet", taken ? 0 : 1);
			return Answer.cOk(o);
		}
		return Answer.c(1001, "暂无活动", null);
	}

	/** ResourceEntity: download links of all animation packages and skin packages. */
	private static Answer sourceUrls(DataStore d, Req req) {
		JsonArray urls = new JsonArray();
		for (JsonElement e : d.array("homeAnimations")) {
			urls.add(req.absolute(ZIP_DIR + DataStore.str(e.getAsJsonObject(), "imgId") + ".zip"));
		}
		for (Map.Entry<String, JsonElement> skin : d.object("uiSkins").entrySet()) {
			urls.add(req.absolute(skin.getValue().getAsString()));
		}
		return Answer.cOk(urls);
	}

	/**
	 * The animation package: temp/&lt;dir&gt;/NN.png frames for each entry of the activity's "frames" (dir → count),
	 * and temp/snow/data (the particle settings) when it has "snow".
	 */
	static byte[] animationZip(JsonObject a) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bo);
			int hue = 0;
			for (Map.Entry<String, JsonElement> f : a.getAsJsonObject("frames").entrySet()) {
				for (int i = 0; i < f.getValue().getAsInt(); i++) {
					zip.putNextEntry(new ZipEntry("temp/" + f.getKey() + "/" + String.format("%02d", i) + ".png"));
					zip.write(frame(hue++));
					zip.closeEntry();
				}
			}
			if (a.has("snow")) {
				zip.putNextEntry(new ZipEntry("temp/snow/data"));
				zip.write(a.get("snow").toString().getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
				zip.putNextEntry(new ZipEntry("temp/snow/flake.png"));
				zip.write(frame(hue));
				zip.closeEntry();
			}
			zip.close();
			return bo.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A small one-colour PNG, colour by frame number. */
	static byte[] frame(int n) {
		BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((n * 0.13f) % 1f, 0.8f, 0.9f);
		for (int x = 0; x < 20; x++) {
			for (int y = 0; y < 20; y++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
