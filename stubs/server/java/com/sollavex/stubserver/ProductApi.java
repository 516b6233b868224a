// Stand-in for the app's API server (test/dev only): product detail calls of the app (detail, packages by channel link,
// album pictures and their image files, comment pictures, comments paged + mark useful, product share texts, recommended package banner).
package com.sollavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ProductApi {

	private ProductApi() {
	}

	static void register(Router r, final DataStore d) {
		r.net("Product/GetProductInfoById", req -> detail(d, req));
		r.net("ProductPackage/GetCommonPackagesByLinkIdV424", req -> packages(d, req));
		r.net("Comment/GetProductComments", req -> comments(d, req));
		r.net("Comment/SetGood", req -> setGood(d, req));
		r.net("Share/GetShareContent", req -> share(d, req));
		r.php("playpoint/album", req -> album(d, req));
		r.php("api/scerec", req -> Answer.nOk(d.object("recommendPackage")));
		// 产品图集的图片（每张一种颜色的小图）
		int n = 0;
		for (JsonElement e : d.array("productDetails")) {
			JsonObject extra = e.getAsJsonObject();
			for (JsonElement im : extra.has("images") ? extra.getAsJsonArray("images") : new JsonArray()) {
				final byte[] png = HomeApi.frame(n++);
				r.plain(DataStore.str(im.getAsJsonObject(), "url"), req -> Answer.binary("image/png", png));
			}
		}
		// 点评的晒图（点评列表的小图与大图浏览）
		for (JsonElement e : d.array("comments")) {
			JsonObject c = e.getAsJsonObject();
			for (JsonElement im : c.has("images") ? c.getAsJsonArray("images") : new JsonArray()) {
				final byte[] png = HomeApi.frame(n++);
				r.plain(im.getAsString(), req -> Answer.binary("image/png", png));
			}
		}
	}

	static JsonObject find(DataStore d, String section, String key, long id) {
		for (JsonElement e : d.array(section)) {
			if (DataStore.num(e.getAsJsonObject(), key) == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Lowest price of the dated prices on/after from (stock > 0), or -1. */
	private static double lowest(JsonObject pkg, String from) {
		double best = -1;
		if (pkg.has("prices")) {
			for (JsonElement e : pkg.getAsJsonArray("prices")) {
				JsonObject pr = e.getAsJsonObject();
				if (DataStore.num(pr, "stock") > 0 && (from == null || from.isEmpty() || DataStore.str(pr, "date").compareTo(from) >= 0)) {
					double v = pr.get("price").getAsDouble();
					best = best < 0 ? v : Math.min(best, v);
				}
			}
		}
		return best;
	}

	private static double lowestOfProduct(JsonObject p) {
		double best = -1;
		for (JsonElement e : packagesOf(p)) {
			double v = lowest(e.getAsJsonObject(), null);
			if (v >= 0) {
				best = best < 0 ? v : Math.min(best, v);
			}
		}
		return best < 0 ? DataStore.num(p, "retailPrice") : best;
	}

	private static JsonArray packagesOf(JsonObject p) {
		return p.has("packages") ? p.getAsJsonArray("packages") : new JsonArray();
	}

	private static List<JsonObject> approvedComments(DataStore d, long productId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : d.array("comments")) {
			JsonObject c = e.getAsJsonObject();
			if (DataStore.num(c, "productId") == productId && DataStore.num(c, "approveStatus") == 1) {
				list.add(c);
			}
		}
		return list;
	}

	/** Product detail (HotelInfoDetail_V42) from the product and its productDetails entry. */
	private static Answer detail(DataStore d, Req req) {
		long id = req.getLong("productId", 0);
		synchronized (d.lock()) {
			JsonObject p = find(d, "products", "productId", id);
			if (p == null) {
				// 业务错误码（非 200）：详情页显示错误信息
				return Answer.nError(200, 1001, "产品不存在");
			}
			JsonObject extra = find(d, "productDetails", "productId", id);
			if (extra == null) {
				extra = new JsonObject();
			}
			JsonObject o = new JsonObject();
			o.addProperty("productId", id);
			o.addProperty("channelLinkId", DataStore.num(p, "channelLinkId"));
			o.addProperty("productName", DataStore.str(p, "name"));
			o.addProperty("appMainTitle", DataStore.str(p, "name"));
			o.addProperty("appSubTitle", DataStore.str(p, "subTitle"));
			o.addProperty("mainTitle", DataStore.str(p, "name"));
			o.addProperty("subTitle", DataStore.str(p, "subTitle"));
			o.addProperty("cityName", DataStore.str(p, "city"));
			o.addProperty("address", DataStore.str(p, "address"));
			o.addProperty("latitude", p.has("lat") ? p.get("lat").getAsString() : "");
			o.addProperty("longitude", p.has("lng") ? p.get("lng").getAsString() : "");
			String end = "";
			for (JsonElement e : packagesOf(p)) {
				JsonObject pkg = e.getAsJsonObject();
				if (pkg.has("prices")) {
					for (JsonElement pe : pkg.getAsJsonArray("prices")) {
						String date = DataStore.str(pe.getAsJsonObject(), "date");
						end = date.compareTo(end) > 0 ? date : end;
					}
				}
			}
			o.addProperty("endDate", end);
			for (String key : new String[] { "packageDetial", "recommendTripStr", "cancelPolicy", "star", "productTypeText" }) {
				o.addProperty(key, DataStore.str(extra, key));
			}
			o.addProperty("shareImgUrl", req.absolute(DataStore.str(p, "pic")));
			o.addProperty("sellPrice", lowestOfProduct(p));
			o.addProperty("retailPrice", DataStore.num(p, "retailPrice"));
			o.addProperty("saledCount", DataStore.num(p, "saledCount"));
			List<JsonObject> comments = approvedComments(d, id);
			o.addProperty("commentCount", comments.size());
			// 数据里是好评的比例，应用读的是 5 分制的评分
			o.addProperty("goodRate", p.get("goodRate").getAsDouble() * 5);
			JsonArray images = new JsonArray();
			if (extra.has("images")) {
				for (JsonElement e : extra.getAsJsonArray("images")) {
					JsonObject im = e.getAsJsonObject();
					JsonObject i = new JsonObject();
					i.addProperty("imageId", DataStore.num(im, "imageId"));
					i.addProperty("url", req.absolute(DataStore.str(im, "url")));
					i.addProperty("title", DataStore.str(im, "title"));
					i.addProperty("description", DataStore.str(im, "description"));
					images.add(i);
				}
			} else if (DataStore.str(p, "pic") != null) {
				JsonObject i = new JsonObject();
				i.addProperty("url", req.absolute(DataStore.str(p, "pic")));
				i.addProperty("title", DataStore.str(p, "name"));
				images.add(i);
			}
			o.add("imageList", images);
			o.add("offerInfo", extra.has("offers") ? extra.get("offers") : new JsonArray());
			o.add("videoList", new JsonArray());
			return Answer.nOk(o);
		}
	}

	/** Packages of the product with this channel link, one row each, priced from checkInDate. */
	private static Answer packages(DataStore d, Req req) {
		long linkId = req.getLong("linkId", 0);
		String from = req.get("checkInDate", "");
		synchronized (d.lock()) {
			JsonObject p = find(d, "products", "channelLinkId", linkId);
			if (p == null) {
				return Answer.nFail("产品不存在");
			}
			JsonArray rows = new JsonArray();
			for (JsonElement e : packagesOf(p)) {
				JsonObject pkg = e.getAsJsonObject();
				double price = lowest(pkg, from);
				JsonObject c = new JsonObject();
				c.addProperty("productPackageId", DataStore.num(pkg, "packageId"));
				c.addProperty("packageName", DataStore.str(pkg, "name"));
				c.addProperty("miniPrice", price < 0 ? DataStore.num(pkg, "retailPrice") : price);
				c.addProperty("retailPrice", DataStore.num(pkg, "retailPrice"));
				c.addProperty("isCanBook", price >= 0);
				c.addProperty("imageUrl", req.absolute(DataStore.str(p, "pic")));
				JsonArray row = new JsonArray();
				row.add(c);
				rows.add(row);
			}
			JsonObject group = new JsonObject();
			group.addProperty("tagName", "全部套餐");
			group.addProperty("isExpand", true);
			group.add("packageInfos", rows);
			JsonArray data = new JsonArray();
			data.add(group);
			return Answer.nOk(data);
		}
	}

	/** commentType: 0 all, 1 with pictures, 2 good (4-5), 3 middle (3), 4 bad (1-2); newest first, paged. */
	private static boolean ofType(JsonObject c, int type) {
		long rate = DataStore.num(c, "rate");
		switch (type) {
		case 1:
			return c.has("images") && c.getAsJsonArray("images").size() > 0;
		case 2:
			return rate >= 4;
		case 3:
			return rate == 3;
		case 4:
			return rate <= 2;
		default:
			return true;
		}
	}

	private static Answer comments(DataStore d, Req req) {
		long productId = req.getLong("productId", 0);
		int type = req.getInt("commentType", 0);
		int pageIndex = Math.max(1, req.getInt("pageIndex", 1));
		int pageSize = req.getInt("pageSize", 15);
		JsonObject me = d.userByKey(req.get("securityKey"));
		synchronized (d.lock()) {
			List<JsonObject> all = approvedComments(d, productId);
			Collections.sort(all, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return DataStore.str(b, "date").compareTo(DataStore.str(a, "date"));
				}
			});
			int[] counts = new int[5];
			double rateSum = 0;
			List<JsonObject> chosen = new ArrayList<JsonObject>();
			for (JsonObject c : all) {
				for (int t = 0; t < 5; t++) {
					counts[t] += ofType(c, t) ? 1 : 0;
				}
				rateSum += DataStore.num(c, "rate");
				if (ofType(c, type)) {
					chosen.add(c);
				}
			}
			JsonObject data = new JsonObject();
			data.addProperty("commentCount", counts[0]);
			data.addProperty("personCount", counts[0]);
			data.addProperty("averageRate", all.isEmpty() ? 0 : Math.round(rateSum / all.size()));
			data.addProperty("hasPictureCount", counts[1]);
			data.addProperty("goodRateCount", counts[2]);
			data.addProperty("middleRateCount", counts[3]);
			data.addProperty("badRateCount", counts[4]);
			data.addProperty("allCountTip", "全部(" + counts[0] + ")");
			data.addProperty("hasPictureCountTip", "有图(" + counts[1] + ")");
			data.addProperty("goodRateCountTip", "好评(" + counts[2] + ")");
			data.addProperty("middleRateCountTip", "中评(" + counts[3] + ")");
			data.addProperty("badRateCountTip", "差评(" + counts[4] + ")");
			JsonArray list = new JsonArray();
			int from = (pageIndex - 1) * pageSize;
			for (int i = from; i < chosen.size() && i < from + pageSize; i++) {
				list.add(commentRow(d, req, chosen.get(i), me));
			}
			data.add("commentInfos", list);
			return Answer.nOk(data);
		}
	}

	private static JsonObject commentRow(DataStore d, Req req, JsonObject c, JsonObject me) {
		JsonObject author = d.userById(DataStore.num(c, "userId"));
		JsonObject o = new JsonObject();
		o.addProperty("commentId", DataStore.num(c, "commentId"));
		o.addProperty("customerName", author == null ? "匿名用户" : DataStore.str(author, "userName"));
		o.addProperty("customerPicUrl", author == null ? "" : req.absolute(DataStore.str(author, "avatar")));
		o.addProperty("commentDate", DataStore.str(c, "date"));
		o.addProperty("rate", DataStore.num(c, "rate"));
		o.addProperty("content", DataStore.str(c, "content"));
		o.addProperty("goodCount", DataStore.num(c, "goodCount"));
		o.addProperty("highQualityStatus", DataStore.num(c, "highQualityStatus"));
		o.addProperty("ycfReply", DataStore.str(c, "reply"));
		o.addProperty("replyTime", DataStore.str(c, "replyTime"));
		boolean good = false;
		if (me != null && c.has("goodUsers")) {
			for (JsonElement u : c.getAsJsonArray("goodUsers")) {
				good |= u.getAsLong() == DataStore.num(me, "userId");
			}
		}
		o.addProperty("isHasSetGood", good);
		JsonArray images = new JsonArray();
		if (c.has("images")) {
			int i = 0;
			for (JsonElement e : c.getAsJsonArray("images")) {
				JsonObject im = new JsonObject();
				im.addProperty("imageURL", req.absolute(e.getAsString()));
				im.addProperty("sortBy", ++i);
				images.add(im);
			}
		}
		o.addProperty("imageCount", images.size());
		o.add("commnentImages", images);
		return o;
	}

	/** Marks a comment useful once per user: goodCount + 1. */
	private static Answer setGood(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.nFail("请先登录");
		}
		synchronized (d.lock()) {
			JsonObject c = find(d, "comments", "commentId", req.getLong("commentId", 0));
			if (c == null) {
				return Answer.nFail("点评不存在");
			}
			JsonArray users = c.has("goodUsers") ? c.getAsJsonArray("goodUsers") : new JsonArray();
			for (JsonElement u : users) {
				if (u.getAsLong() == DataStore.num(user, "userId")) {
					return Answer.nFail("您已经点过赞了");
				}
			}
			users.add(DataStore.num(user, "userId"));
			c.add("goodUsers", users);
			c.addProperty("goodCount", DataStore.num(c, "goodCount") + 1);
			return Answer.n(true, "点赞成功", null);
		}
	}

	/** Share texts for the product: each productShare template filled with name, name, lowest price. */
	private static Answer share(DataStore d, Req req) {
		synchronized (d.lock()) {
			JsonObject p = find(d, "products", "productId", req.getLong("productId", 0));
			if (p == null) {
				return Answer.nFail("产品不存在");
			}
			String name = DataStore.str(p, "name");
			String price = String.valueOf((long) lowestOfProduct(p));
			String type = req.get("shareType", "");
			JsonArray list = new JsonArray();
			for (JsonElement e : d.array("productShare")) {
				JsonObject t = e.getAsJsonObject();
				if (!type.isEmpty() && !type.equals(DataStore.str(t, "type"))) {
					continue;
				}
				JsonObject o = new JsonObject();
				o.addProperty("type", DataStore.str(t, "type"));
				o.addProperty("title", String.format(DataStore.str(t, "title"), name));
				o.addProperty("content", String.format(DataStore.str(t, "content"), name, price));
				o.addProperty("url", req.absolute("product/" + DataStore.num(p, "productId")));
				list.add(o);
			}
			return Answer.nOk(list);
		}
	}

	/** Album of a product (PhotoAlbumRichProduct), paged by page/pageSize. */
	private static Answer album(DataStore d, Req req) {
		int page = Math.max(1, req.getInt("page", 1));
		int pageSize = req.getInt("pageSize", 20);
		synchronized (d.lock()) {
			JsonObject extra = find(d, "productDetails", "productId", req.getLong("productId", 0));
			JsonArray all = extra != null && extra.has("images") ? extra.getAsJsonArray("images") : new JsonArray();
			JsonArray items = new JsonArray();
			for (int i = (page - 1) * pageSize; i < all.size() && i < page * pageSize; i++) {
				JsonObject im = all.get(i).getAsJsonObject();
				JsonObject o = new JsonObject();
				o.addProperty("imageCategoryId", DataStore.num(im, "imageCategoryId"));
				o.addProperty("imageId", DataStore.num(im, "imageId"));
				o.addProperty("title", DataStore.str(im, "title"));
				o.addProperty("imageDescription", DataStore.str(im, "description"));
				o.addProperty("url", req.absolute(DataStore.str(im, "url")));
				o.addProperty("isFade", false);
				items.add(o);
			}
			JsonObject content = new JsonObject();
			content.addProperty("count", all.size());
			content.add("items", items);
			return Answer.cOk(content);
		}
	}
}
