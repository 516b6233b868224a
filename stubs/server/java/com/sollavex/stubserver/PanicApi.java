// Stand-in for the app's API server (test/dev only): flash-sale (panic buying) calls of the app, from data.json
// "panicSales" (sale, packages, dated stock) and "panicOrders".
package com.sollavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class PanicApi {

	static final int UNPAID = 1100;
	static final int PAID = 1101;
	static final int CANCELLED = 1102;
	static final int FINISHED = 1104;
	static final int TO_COMMENT = 1105;
	static final int COMMENTED = 1106;

	private PanicApi() {
	}

	static void register(Router r, final DataStore d) {
		r.php("portal/scarebuying/detail", req -> detail(d, req));
		r.php("portal/scarebuying/packageList", req -> packages(d, req));
		r.php("portal/scarebuying/dateStore", req -> dateStore(d, req));
		r.php("portal/scarebuying/intoTeam", req -> intoTeam(d, req));
		r.php("portal/scarebuying/orderList", req -> orderList(d, req));
		r.php("portal/scarebuying/orderDetail", req -> orderDetail(d, req));
		r.php("portal/scarebuying/cancelOrder", req -> cancel(d, req));
		r.php("portal/scarebuying/updateOrder", req -> update(d, req));
		r.php("portal/scarebuying/deleteOrder", req -> delete(d, req));
	}

	private static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	static JsonObject sale(DataStore d, long resortId) {
		synchronized (d.lock()) {
			for (JsonElement e : d.array("panicSales")) {
				if (DataStore.num(e.getAsJsonObject(), "resortId") == resortId) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static JsonObject pkg(JsonObject sale, long packageId) {
		for (JsonElement e : sale.getAsJsonArray("packages")) {
			if (DataStore.num(e.getAsJsonObject(), "packageId") == packageId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static Answer detail(DataStore d, Req req) {
		JsonObject s = sale(d, req.getLong("resortId", -1));
		if (s == null) {
			return Answer.c(1001, "活动不存在", null);
		}
		JsonObject p = OrderApi.productById(d, DataStore.num(s, "productId"));
		JsonObject r = new JsonObject();
		r.addProperty("productId", DataStore.num(s, "productId"));
		r.addProperty("mainTitle", DataStore.str(s, "mainTitle"));
		r.addProperty("subTitle", DataStore.str(s, "subTitle"));
		r.addProperty("addr", p == null ? "" : DataStore.str(p, "address"));
		r.addProperty("latitude", p == null ? 0 : p.get("lat").getAsDouble());
		r.addProperty("longtitude", p == null ? 0 : p.get("lng").getAsDouble());
		r.addProperty("packageDetail", DataStore.str(s, "packageDetail"));
		r.addProperty("cancelPolicy", DataStore.str(s, "cancelPolicy"));
		r.addProperty("recommendTrip", DataStore.str(s, "recommendTrip"));
		r.add("netProductIds", s.get("netProductIds"));
		JsonArray imgs = new JsonArray();
		for (JsonElement e : s.getAsJsonArray("images")) {
			JsonObject i = new JsonObject();
			i.addProperty("url", req.absolute(e.getAsString()));
			i.addProperty("title", DataStore.str(s, "mainTitle"));
			i.addProperty("description", "");
			imgs.add(i);
		}
		r.add("imageUrl", imgs);
		r.addProperty("startTime", DataStore.str(s, "startTime"));
		r.addProperty("timeOutLimit", DataStore.str(s, "timeOutLimit"));
		r.addProperty("serverTime", now());
		r.addProperty("currentPrice", s.get("currentPrice").getAsFloat());
		return Answer.cOk(r);
	}

	/** 1301 not started, 1302 on sale, 1303 sold out (no date with stock). */
	private static int queueStatus(JsonObject sale, JsonObject pkg) {
		if (now().compareTo(DataStore.str(sale, "startTime")) < 0) {
			return 1301;
		}
		for (JsonElement e : pkg.getAsJsonArray("dates")) {
			if (DataStore.num(e.getAsJsonObject(), "stock") > 0) {
				return 1302;
			}
		}
		return 1303;
	}

	private static Answer packages(DataStore d, Req req) {
		JsonObject s = sale(d, req.getLong("resortId", -1));
		if (s == null) {
			return Answer.c(1001, "活动不存在", null);
		}
		JsonArray list = new JsonArray();
		synchronized (d.lock()) {
			for (JsonElement e : s.getAsJsonArray("packages")) {
				JsonObject k = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.addProperty("packageId", DataStore.num(k, "packageId"));
				o.addProperty("mainTitle", DataStore.str(k, "mainTitle"));
				o.addProperty("moreDescription", DataStore.str(k, "moreDescription"));
				o.addProperty("imageUrl", req.absolute(DataStore.str(k, "imageUrl")));
				o.addProperty("currentPrice", k.get("currentPrice").getAsFloat());
				o.addProperty("type", DataStore.num(k, "type"));
				o.addProperty("dateType", DataStore.num(k, "dateType"));
				o.addProperty("queueStatus", queueStatus(s, k));
				list.add(o);
			}
		}
		return Answer.cOk(list);
	}

	/** Each date of the package: 1401 in stock, 1403 last few (≤ 2), 1402 sold out. */
	private static Answer dateStore(DataStore d, Req req) {
		JsonObject s = sale(d, req.getLong("resortId", -1));
		JsonObject k = s == null ? null : pkg(s, req.getLong("packageId", -1));
		if (k == null) {
			return Answer.c(1001, "套餐不存在", null);
		}
		JsonArray list = new JsonArray();
		synchronized (d.lock()) {
			for (JsonElement e : k.getAsJsonArray("dates")) {
				JsonObject ds = e.getAsJsonObject();
				long stock = DataStore.num(ds, "stock");
				JsonObject o = new JsonObject();
				o.addProperty("date", DataStore.str(ds, "date"));
				o.addProperty("status", stock <= 0 ? 1402 : stock <= 2 ? 1403 : 1401);
				list.add(o);
			}
		}
		return Answer.cOk(list);
	}

	/** Joins the sale: checks login, start time and the date's stock, then takes one and creates an unpaid order. */
	private static Answer intoTeam(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.c(1003, "请先登录", null);
		}
		JsonObject s = sale(d, req.getLong("resortId", -1));
		JsonObject k = s == null ? null : pkg(s, req.getLong("packageId", -1));
		if (k == null) {
			return Answer.c(1001, "套餐不存在", null);
		}
		if (now().compareTo(DataStore.str(s, "startTime")) < 0) {
			return Answer.c(1110, "抢购尚未开始", null);
		}
		if (now().compareTo(DataStore.str(s, "timeOutLimit")) > 0) {
			return Answer.c(1001, "抢购已结束", null);
		}
		String date = req.get("date", "");
		synchronized (d.lock()) {
			JsonObject day = null;
			for (JsonElement e : k.getAsJsonArray("dates")) {
				if (date.equals(DataStore.str(e.getAsJsonObject(), "date"))) {
					day = e.getAsJsonObject();
				}
			}
			if (day == null) {
				return Answer.c(1001, "请选择出行日期", null);
			}
			if (DataStore.num(day, "stock") <= 0) {
				return Answer.c(1001, "该日期已抢完，请选择其他日期", null);
			}
			day.addProperty("stock", DataStore.num(day, "stock") - 1);
			long max = 880000;
			for (JsonElement e : d.array("panicOrders")) {
				max = Math.max(max, Long.parseLong(DataStore.str(e.getAsJsonObject(), "orderId")));
			}
			JsonObject o = new JsonObject();
			o.addProperty("orderId", String.valueOf(max + 1));
			o.addProperty("ycfOrderId", "3" + (max + 1));
			o.addProperty("userId", DataStore.num(user, "userId"));
			o.addProperty("resortId", DataStore.num(s, "resortId"));
			o.addProperty("packageId", DataStore.num(k, "packageId"));
			o.addProperty("travelDate", date.replace("-", ""));
			o.addProperty("price", k.get("currentPrice").getAsDouble());
			o.addProperty("status", UNPAID);
			o.addProperty("payType", 0);
			o.addProperty("userName", DataStore.str(user, "userName"));
			o.addProperty("phone", DataStore.str(user, "phone"));
			o.addProperty("note", "");
			o.addProperty("orderTime", now());
			o.addProperty("deleted", false);
			d.array("panicOrders").add(o);
			JsonObject r = new JsonObject();
			r.addProperty("orderId", DataStore.str(o, "orderId"));
			r.addProperty("sleep", 0);
			JsonObject rule = new JsonObject();
			rule.addProperty("action", DataStore.num(s, "actId"));
			r.add("rule", rule);
			return Answer.c(1108, "抢购成功，请尽快支付", r);
		}
	}

	/** type: 3 all, 4 unpaid, 5 paid (to travel), 6 to comment. */
	private static boolean matches(int status, int type) {
		switch (type) {
		case 4:
			return status == UNPAID;
		case 5:
			return status == PAID;
		case 6:
			return status == TO_COMMENT || status == FINISHED;
		default:
			return true;
		}
	}

	static JsonObject orderOf(DataStore d, JsonObject user, String orderId) {
		if (user == null || orderId == null) {
			return null;
		}
		synchronized (d.lock()) {
			for (JsonElement e : d.array("panicOrders")) {
				JsonObject o = e.getAsJsonObject();
				if (DataStore.num(o, "userId") == DataStore.num(user, "userId") && !DataStore.bool(o, "deleted")
						&& (orderId.equals(DataStore.str(o, "orderId")) || orderId.equals(DataStore.str(o, "ycfOrderId")))) {
					return o;
				}
			}
		}
		return null;
	}

	private static Answer orderList(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.c(1003, "请先登录", null);
		}
		int type = req.getInt("type", 3);
		int offset = Math.max(0, req.getInt("offset", 0));
		List<JsonObject> mine = new ArrayList<JsonObject>();
		synchronized (d.lock()) {
			for (JsonElement e : d.array("panicOrders")) {
				JsonObject o = e.getAsJsonObject();
				if (DataStore.num(o, "userId") == DataStore.num(user, "userId") && !DataStore.bool(o, "deleted")
						&& matches((int) DataStore.num(o, "status"), type)) {
					mine.add(o);
				}
			}
		}
		mine.sort((a, b) -> DataStore.str(b, "orderTime").compareTo(DataStore.str(a, "orderTime")));
		JsonArray items = new JsonArray();
		for (int i = offset; i < mine.size() && i < offset + OrderApi.PAGE_SIZE; i++) {
			JsonObject o = mine.get(i);
			JsonObject s = sale(d, DataStore.num(o, "resortId"));
			JsonObject it = new JsonObject();
			it.addProperty("orderId", DataStore.str(o, "orderId"));
			it.addProperty("title", s == null ? "" : DataStore.str(s, "mainTitle"));
			it.addProperty("currentPrice", o.get("price").getAsDouble());
			it.addProperty("imageUrl", s == null ? "" : req.absolute(s.getAsJsonArray("images").get(0).getAsString()));
			it.addProperty("travelDate", DataStore.str(o, "travelDate"));
			it.addProperty("status", DataStore.num(o, "status"));
			it.addProperty("isFreeBook", 0);
			items.add(it);
		}
		JsonObject c = new JsonObject();
		c.add("items", items);
		c.addProperty("count", mine.size());
		return Answer.cOk(c);
	}

	private static String statusText(int status) {
		switch (status) {
		case UNPAID:
			return "待付款";
		case PAID:
			return "待出行";
		case CANCELLED:
			return "订单取消";
		case FINISHED:
		case TO_COMMENT:
			return "已完成";
		case COMMENTED:
			return "已评价";
		default:
			return "订单关闭";
		}
	}

	private static Answer orderDetail(DataStore d, Req req) {
		JsonObject o = orderOf(d, d.userByKey(req.get("securityKey")), req.get("orderId"));
		if (o == null) {
			return Answer.c(1001, "订单不存在", null);
		}
		JsonObject s = sale(d, DataStore.num(o, "resortId"));
		JsonObject k = s == null ? null : pkg(s, DataStore.num(o, "packageId"));
		JsonObject p = s == null ? null : OrderApi.productById(d, DataStore.num(s, "productId"));
		int status = (int) DataStore.num(o, "status");
		JsonObject r = new JsonObject();
		r.addProperty("orderId", DataStore.str(o, "orderId"));
		r.addProperty("ycfOrderId", DataStore.str(o, "ycfOrderId"));
		r.addProperty("status", status);
		r.addProperty("orderStatus", statusText(status));
		r.addProperty("payType", DataStore.num(o, "payType"));
		r.addProperty("orderTime", DataStore.str(o, "orderTime"));
		r.addProperty("travelDate", DataStore.str(o, "travelDate"));
		r.addProperty("productId", s == null ? 0 : DataStore.num(s, "productId"));
		r.addProperty("currentPrice", o.get("price").getAsDouble());
		r.addProperty("cancelPolicy", s == null ? "" : DataStore.str(s, "cancelPolicy"));
		r.addProperty("note", DataStore.str(o, "note"));
		r.addProperty("userName", DataStore.str(o, "userName"));
		r.addProperty("phone", DataStore.str(o, "phone"));
		r.addProperty("title", s == null ? "" : DataStore.str(s, "mainTitle"));
		r.addProperty("mainTitle", k == null ? "" : DataStore.str(k, "mainTitle"));
		r.addProperty("address", p == null ? "" : DataStore.str(p, "address"));
		r.addProperty("coordinate", p == null ? "" : p.get("lat").getAsString() + "," + p.get("lng").getAsString());
		r.addProperty("addition", "");
		r.addProperty("type", k == null ? 1 : DataStore.num(k, "type"));
		JsonObject rule = new JsonObject();
		rule.addProperty("action", s == null ? 0 : DataStore.num(s, "actId"));
		r.add("rule", rule);
		return Answer.cOk(r);
	}

	/** Cancels an unpaid order and gives its stock back. */
	private static Answer cancel(DataStore d, Req req) {
		JsonObject o = orderOf(d, d.userByKey(req.get("securityKey")), req.get("orderId"));
		if (o == null) {
			return Answer.c(1001, "订单不存在", null);
		}
		synchronized (d.lock()) {
			if (DataStore.num(o, "status") != UNPAID) {
				return Answer.c(1001, "该订单不能取消", null);
			}
			o.addProperty("status", CANCELLED);
			JsonObject s = sale(d, DataStore.num(o, "resortId"));
			JsonObject k = s == null ? null : pkg(s, DataStore.num(o, "packageId"));
			if (k != null) {
				for (JsonElement e : k.getAsJsonArray("dates")) {
					JsonObject day = e.getAsJsonObject();
					if (DataStore.str(day, "date").replace("-", "").equals(DataStore.str(o, "travelDate"))) {
						day.addProperty("stock", DataStore.num(day, "stock") + 1);
					}
				}
			}
		}
		return Answer.c(1000, "订单已取消", null);
	}

	/** Changes contact, pay type and remark of an unpaid order (1001 when it can no longer change). */
	private static Answer update(DataStore d, Req req) {
		JsonObject o = orderOf(d, d.userByKey(req.get("securityKey")), req.get("orderId"));
		if (o == null) {
			return Answer.c(1002, "订单不存在", null);
		}
		if (DataStore.num(o, "status") != UNPAID) {
			return Answer.c(1001, "订单状态已变化，不能修改", null);
		}
		String name = req.get("userName", "").trim();
		String phone = req.get("phone", "").trim();
		if (name.isEmpty() || !phone.matches("1\\d{10}")) {
			return Answer.c(1002, "请填写正确的联系人和手机号", null);
		}
		synchronized (d.lock()) {
			o.addProperty("userName", name);
			o.addProperty("phone", phone);
			o.addProperty("note", req.get("remark", ""));
			o.addProperty("payType", req.getInt("payType", 0));
		}
		return Answer.c(1000, "修改成功", null);
	}

	/** Deletes the user's orders among orderIds that are not unpaid or to travel. */
	private static Answer delete(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		JsonObject c = new JsonObject();
		if (user == null) {
			c.addProperty("message", "请先登录");
			return Answer.c(1003, "请先登录", c);
		}
		List<String> asked = Arrays.asList(req.get("orderIds", "").split(","));
		JsonArray deleted = new JsonArray();
		synchronized (d.lock()) {
			for (JsonElement e : d.array("panicOrders")) {
				JsonObject o = e.getAsJsonObject();
				long st = DataStore.num(o, "status");
				if (DataStore.num(o, "userId") == DataStore.num(user, "userId") && !DataStore.bool(o, "deleted")
						&& asked.contains(DataStore.str(o, "orderId")) && st != PAID) {
					o.addProperty("deleted", true);
					deleted.add(DataStore.str(o, "orderId"));
				}
			}
		}
		c.add("orderId", deleted);
		c.addProperty("message", deleted.size() == 0 ? "没有可删除的订单" : "删除成功");
		return Answer.c(deleted.size() == 0 ? 1001 : 1000, DataStore.str(c, "message"), c);
	}
}
