// Stand-in for the app's API server (test/dev only): order evaluations (comments with pictures), my comments, and the
// product list of the flash-sale recommendations. Comments live in data.json "comments".
package com.sollavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class EvaluationApi {

	static final int MAX_CONTENT = 500;

	private EvaluationApi() {
	}

	static void register(Router r, final DataStore d) {
		r.net("Comment/AddCommentWithPictureCount", req -> addWithPictures(d, json(req)));
		r.net("Comment/UploadCommentPicture", req -> uploadPicture(r, d, json(req)));
		r.net("Comment/GetPersonalComments", req -> personal(d, req));
		r.net("Comment/AddComment", req -> addPlain(d, req));
		r.php("portal/comment/add", req -> addPanic(d, req));
		r.net("Product/GetProductListByIds", req -> productsByIds(d, req));
	}

	/** Plain JSON bodies: their fields become params. */
	private static Req json(Req req) {
		String t = req.body == null ? "" : req.body.trim();
		if (t.startsWith("{")) {
			req.json = JsonParser.parseString(t).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : req.json.entrySet()) {
				if (e.getValue().isJsonPrimitive()) {
					req.params.put(e.getKey(), e.getValue().getAsString());
				}
			}
		}
		return req;
	}

	/** Stores a comment of the user's order; null answer = ok, else the refusal. */
	private static String store(DataStore d, JsonObject user, long orderId, long productId, long packageId, int rate,
			String content, int pictureCount, long[] newId) {
		if (user == null) {
			return "请先登录";
		}
		if (content == null || content.trim().isEmpty()) {
			return "请输入评论内容";
		}
		if (content.length() > MAX_CONTENT) {
			return "评论内容过长";
		}
		if (rate < 1 || rate > 5) {
			return "请为本次出行评分";
		}
		synchronized (d.lock()) {
			long max = 40000;
			for (JsonElement e : d.array("comments")) {
				JsonObject c = e.getAsJsonObject();
				max = Math.max(max, DataStore.num(c, "commentId"));
				if (DataStore.num(c, "orderId") == orderId && DataStore.num(c, "userId") == DataStore.num(user, "userId")) {
					return "该订单已点评";
				}
			}
			JsonObject c = new JsonObject();
			c.addProperty("commentId", max + 1);
			c.addProperty("userId", DataStore.num(user, "userId"));
			c.addProperty("productId", productId);
			c.addProperty("packageId", packageId);
			c.addProperty("orderId", orderId);
			c.addProperty("rate", rate);
			c.addProperty("content", content.trim());
			c.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
			c.addProperty("pictureCount", pictureCount);
			c.add("images", new JsonArray());
			c.addProperty("goodCount", 0);
			c.addProperty("approveStatus", 0);
			c.addProperty("reply", "");
			d.array("comments").add(c);
			newId[0] = max + 1;
		}
		return null;
	}

	private static Answer addWithPictures(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		JsonObject order = OrderApi.orderOf(d, user, req.get("orderId"));
		if (user != null && order == null) {
			return Answer.nFail("订单不存在");
		}
		if (order != null && !"finished".equals(DataStore.str(order, "status"))) {
			return Answer.nFail("订单完成后才能点评");
		}
		long[] id = new long[1];
		String err = store(d, user, req.getLong("orderId", 0), req.getLong("productId", 0), req.getLong("packageId", 0),
				req.getInt("rate", 0), req.get("content"), req.getInt("willUploadImageCount", 0), id);
		if (err != null) {
			return Answer.nFail(err);
		}
		JsonObject data = new JsonObject();
		data.addProperty("commentId", id[0]);
		return Answer.n(true, "点评成功", data);
	}

	/** Stores one picture (base64 text) of the user's comment, at most the announced picture count, served at its URL. */
	private static Answer uploadPicture(Router r, DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.nFail("请先登录");
		}
		String image = req.get("image", "");
		if (image.isEmpty()) {
			return Answer.nFail("图片为空");
		}
		synchronized (d.lock()) {
			for (JsonElement e : d.array("comments")) {
				JsonObject c = e.getAsJsonObject();
				if (DataStore.num(c, "commentId") == req.getLong("commentId", -1)
						&& DataStore.num(c, "userId") == DataStore.num(user, "userId")) {
					JsonArray images = c.getAsJsonArray("images");
					int sortBy = req.getInt("sortBy", images.size());
					for (JsonElement i : images) {
						if (i.isJsonObject() && DataStore.num(i.getAsJsonObject(), "sortBy") == sortBy) {
							return Answer.nOk(i);
						}
					}
					if (images.size() >= DataStore.num(c, "pictureCount")) {
						return Answer.nFail("图片数量超出");
					}
					JsonObject img = new JsonObject();
					img.addProperty("imageURL", "files/comment/" + DataStore.num(c, "commentId") + "_" + sortBy + "."
							+ req.get("imageSuffix", "png"));
					img.addProperty("sortBy", sortBy);
					img.addProperty("size", image.length());
					images.add(img);
					final byte[] bytes = java.util.Base64.getMimeDecoder().decode(image);
					r.plain(DataStore.str(img, "imageURL"), q -> Answer.binary("image/" + req.get("imageSuffix", "png"), bytes));
					return Answer.nOk(img);
				}
			}
		}
		return Answer.nFail("点评不存在");
	}

	/** The user's comments, newest first, paged; answered as a whole MyCommentEntity body. */
	private static Answer personal(DataStore d, Req req) {
		long userId = req.getLong("userCode", -1);
		int pageIndex = Math.max(1, req.getInt("pageIndex", 1));
		int pageSize = Math.max(1, req.getInt("pageSize", 10));
		List<JsonObject> mine = new ArrayList<JsonObject>();
		synchronized (d.lock()) {
			for (JsonElement e : d.array("comments")) {
				if (DataStore.num(e.getAsJsonObject(), "userId") == userId) {
					mine.add(e.getAsJsonObject());
				}
			}
		}
		mine.sort((a, b) -> DataStore.str(b, "date").compareTo(DataStore.str(a, "date")));
		JsonArray infos = new JsonArray();
		int good = 0;
		for (JsonObject c : mine) {
			good += DataStore.num(c, "goodCount");
		}
		for (int i = (pageIndex - 1) * pageSize; i < mine.size() && i < pageIndex * pageSize; i++) {
			JsonObject c = mine.get(i);
			JsonObject p = OrderApi.productById(d, DataStore.num(c, "productId"));
			JsonObject k = OrderApi.packageOf(p, DataStore.num(c, "packageId"));
			JsonObject o = new JsonObject();
			o.addProperty("commentId", DataStore.num(c, "commentId"));
			String date = DataStore.str(c, "date");
			o.addProperty("commentDate", Integer.parseInt(date.substring(5, 7)) + "月" + Integer.parseInt(date.substring(8, 10)) + "日");
			o.addProperty("rate", DataStore.num(c, "rate"));
			o.addProperty("highQualityStatus", 0);
			o.addProperty("goodCount", DataStore.num(c, "goodCount"));
			o.addProperty("productName", p == null ? "" : DataStore.str(p, "name"));
			o.addProperty("productId", DataStore.num(c, "productId"));
			o.addProperty("linkId", p == null ? 0 : DataStore.num(p, "channelLinkId"));
			o.addProperty("content", DataStore.str(c, "content"));
			o.addProperty("ycfReply", DataStore.str(c, "reply"));
			o.addProperty("approveStatus", DataStore.num(c, "approveStatus"));
			o.addProperty("productPackageName", k == null ? "" : DataStore.str(k, "name"));
			o.add("rewardInfos", new JsonArray());
			JsonArray imgs = new JsonArray();
			int n = 0;
			for (JsonElement e : c.getAsJsonArray("images")) {
				JsonObject img = new JsonObject();
				String url = e.isJsonObject() ? DataStore.str(e.getAsJsonObject(), "imageURL") : e.getAsString();
				img.addProperty("imageURL", req.absolute(url));
				img.addProperty("sortBy", n);
				img.addProperty("appIndex", n++);
				imgs.add(img);
			}
			o.add("commnentImages", imgs);
			infos.add(o);
		}
		JsonObject data = new JsonObject();
		data.addProperty("noApproveTip", "点评审核未通过");
		data.addProperty("approvingTip", "点评审核中");
		data.addProperty("total", mine.size());
		data.addProperty("goodTotal", good);
		data.addProperty("highQualityTotal", 0);
		data.add("commentInfos", infos);
		return Answer.nOk(data);
	}

	/** Old evaluation form of an order (by order number or a flash-sale order's ycfOrderId). */
	private static Answer addPlain(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		JsonObject order = OrderApi.orderOf(d, user, req.get("orderNo"));
		JsonObject panic = order == null ? PanicApi.orderOf(d, user, req.get("orderNo")) : null;
		if (user != null && order == null && panic == null) {
			return Answer.nFail("订单不存在");
		}
		long[] id = new long[1];
		long orderId = order != null ? DataStore.num(order, "orderId") : req.getLong("orderNo", 0);
		String err = store(d, user, orderId, req.getLong("productId", 0), req.getLong("packageId", 0), req.getInt("rate", 0),
				req.get("content"), 0, id);
		if (err != null) {
			return Answer.nFail(err);
		}
		if (panic != null) {
			panic.addProperty("status", PanicApi.COMMENTED);
		}
		return Answer.n(true, "评论成功", null);
	}

	/** Evaluation of a flash-sale order (PHP). */
	private static Answer addPanic(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		JsonObject panic = PanicApi.orderOf(d, user, req.get("orderNo"));
		if (user == null) {
			return Answer.c(1003, "请先登录", null);
		}
		if (panic == null) {
			return Answer.c(1001, "订单不存在", null);
		}
		long st = DataStore.num(panic, "status");
		if (st != PanicApi.TO_COMMENT && st != PanicApi.FINISHED) {
			return Answer.c(1001, "订单完成后才能评价", null);
		}
		JsonObject sale = PanicApi.sale(d, DataStore.num(panic, "resortId"));
		long[] id = new long[1];
		String err = store(d, user, Long.parseLong(DataStore.str(panic, "orderId")),
				sale == null ? 0 : DataStore.num(sale, "productId"), DataStore.num(panic, "packageId"), req.getInt("rate", 0),
				req.get("content"), 0, id);
		if (err != null) {
			return Answer.c(1001, err, null);
		}
		panic.addProperty("status", PanicApi.COMMENTED);
		return Answer.c(1000, "评论成功", null);
	}

	private static Answer productsByIds(DataStore d, Req req) {
		JsonArray list = new JsonArray();
		int size = Math.max(1, req.getInt("pageSize", 5));
		for (String s : req.get("productIds", "").split(",")) {
			JsonObject p;
			try {
				p = OrderApi.productById(d, Long.parseLong(s.trim()));
			} catch (NumberFormatException e) {
				continue;
			}
			if (p == null || list.size() >= size) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("productId", DataStore.num(p, "productId"));
			o.addProperty("appMainTitle", DataStore.str(p, "name"));
			o.addProperty("appSubTitle", DataStore.str(p, "subTitle"));
			o.addProperty("appListPicUrl", req.absolute(DataStore.str(p, "pic")));
			long min = DataStore.num(p, "retailPrice");
			for (JsonElement k : p.getAsJsonArray("packages")) {
				for (JsonElement pr : k.getAsJsonObject().getAsJsonArray("prices")) {
					min = Math.min(min, DataStore.num(pr.getAsJsonObject(), "price"));
				}
			}
			o.addProperty("sellPrice", min);
			o.addProperty("retailPrice", DataStore.num(p, "retailPrice"));
			o.addProperty("saledCount", DataStore.num(p, "saledCount"));
			list.add(o);
		}
		return Answer.nOk(list);
	}
}
