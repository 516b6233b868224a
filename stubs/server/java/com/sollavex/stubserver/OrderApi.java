// Stand-in for the app's API server (test/dev only): hotel/package order calls of the app.
package com.sollavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class OrderApi {

	static final int PAGE_SIZE = 10;

	private OrderApi() {
	}

	static void register(Router r, final DataStore d) {
		r.netEncrypted("Order/SDeleteOrder", req -> deleteOrders(d, req));
		r.netEncrypted("Order/SCancelOrder", req -> cancelOrder(d, req));
		r.netEncrypted("Order/SUpdateContactInfo", req -> updateContact(d, req));
		r.net("Order/GetOrderList", req -> orderList(d, req));
		r.net("Order/GetOrderDetail", req -> orderDetail(d, req));
		r.net("Order/GetOrderTrans", req -> orderTrans(d, req));
		r.net("Order/GetOrderCancelTrans", req -> cancelTrans(d, req));
		r.net("Order/SendConfirmationSms", req -> sendSms(d, req));
	}

	/** Statuses of data.json → orderStatusCode and its text as the app shows them. */
	static String statusCode(String status) {
		switch (status == null ? "" : status) {
		case "unpaid":
			return "Created";
		case "paid":
			return "Paid";
		case "confirmed":
			return "Confirmed";
		case "finished":
			return "Finished";
		case "commented":
			return "Commented";
		case "cancelled":
			return "Cancel";
		case "expired":
			return "Expired";
		case "refunding":
			return "Refunding";
		default:
			return status;
		}
	}

	static String statusText(String status) {
		switch (status == null ? "" : status) {
		case "unpaid":
			return "待付款";
		case "paid":
			return "已付款";
		case "confirmed":
			return "已确认";
		case "finished":
			return "已完成";
		case "commented":
			return "已点评";
		case "cancelled":
			return "已取消";
		case "expired":
			return "已过期";
		case "refunding":
			return "退款中";
		default:
			return status;
		}
	}

	static JsonObject productById(DataStore d, long id) {
		synchronized (d.lock()) {
			for (JsonElement e : d.array("products")) {
				if (DataStore.num(e.getAsJsonObject(), "productId") == id) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	static JsonObject packageOf(JsonObject product, long packageId) {
		if (product != null && product.has("packages")) {
			for (JsonElement e : product.getAsJsonArray("packages")) {
				if (DataStore.num(e.getAsJsonObject(), "packageId") == packageId) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** True when a comment of the order is stored. */
	static boolean isCommented(DataStore d, JsonObject order) {
		synchronized (d.lock()) {
			for (JsonElement e : d.array("comments")) {
				if (DataStore.num(e.getAsJsonObject(), "orderId") == DataStore.num(order, "orderId")) {
					return true;
				}
			}
		}
		return "commented".equals(DataStore.str(order, "status"));
	}

	/** The order's status as answered: a finished order that has a comment is commented. */
	static String shownStatus(DataStore d, JsonObject o) {
		String status = DataStore.str(o, "status");
		return "finished".equals(status) && isCommented(d, o) ? "commented" : status;
	}

	/** The user's (not deleted) order whose orderId or orderNo equals key, or null. */
	static JsonObject orderOf(DataStore d, JsonObject user, String key) {
		if (user == null || key == null) {
			return null;
		}
		synchronized (d.lock()) {
			for (JsonElement e : d.array("orders")) {
				JsonObject o = e.getAsJsonObject();
				if (DataStore.num(o, "userId") == DataStore.num(user, "userId") && !DataStore.bool(o, "deleted")
						&& (key.equals(DataStore.str(o, "orderNo")) || key.equals(String.valueOf(DataStore.num(o, "orderId"))))) {
					return o;
				}
			}
		}
		return null;
	}

	/** type: 0 all, 2 unpaid, 8 paid (to travel), 9 finished and not commented yet. */
	private static boolean matchesType(DataStore d, JsonObject o, int type) {
		String s = DataStore.str(o, "status");
		switch (type) {
		case 2:
			return "unpaid".equals(s);
		case 8:
			return "paid".equals(s) || "confirmed".equals(s);
		case 9:
			return "finished".equals(s) && !isCommented(d, o);
		default:
			return true;
		}
	}

	private static Answer orderList(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.nFail("登录已失效，请重新登录");
		}
		int type = req.getInt("type", 0);
		int offset = Math.max(0, req.getInt("offset", 0));
		List<JsonObject> mine = new ArrayList<JsonObject>();
		synchronized (d.lock()) {
			for (JsonElement e : d.array("orders")) {
				JsonObject o = e.getAsJsonObject();
				if (DataStore.num(o, "userId") == DataStore.num(user, "userId") && !DataStore.bool(o, "deleted")
						&& matchesType(d, o, type)) {
					mine.add(o);
				}
			}
		}
		mine.sort((a, b) -> String.valueOf(DataStore.str(b, "createDate")).compareTo(String.valueOf(DataStore.str(a, "createDate"))));
		JsonArray items = new JsonArray();
		for (int i = offset; i < mine.size() && i < offset + PAGE_SIZE; i++) {
			items.add(listItem(d, mine.get(i)));
		}
		JsonObject data = new JsonObject();
		data.add("items", items);
		data.addProperty("total", mine.size());
		return Answer.nOk(data);
	}

	private static JsonObject listItem(DataStore d, JsonObject o) {
		JsonObject p = productById(d, DataStore.num(o, "productId"));
		JsonObject pkg = packageOf(p, DataStore.num(o, "packageId"));
		String status = shownStatus(d, o);
		JsonObject it = new JsonObject();
		it.addProperty("orderId", DataStore.num(o, "orderId"));
		it.addProperty("orderNo", DataStore.str(o, "orderNo"));
		it.addProperty("orderStatus", statusText(status));
		it.addProperty("orderStatusCode", statusCode(status));
		it.addProperty("createDate", DataStore.str(o, "createDate"));
		it.addProperty("checkInDate", DataStore.str(o, "checkInDate") + " 00:00:00");
		it.addProperty("receivableAmount", DataStore.num(o, "amount"));
		it.addProperty("receivedAmount", "unpaid".equals(status) || "cancelled".equals(status) ? 0 : DataStore.num(o, "amount"));
		it.addProperty("productId", DataStore.num(o, "productId"));
		it.addProperty("productName", p == null ? "" : DataStore.str(p, "name"));
		it.addProperty("productImage", p == null ? "" : DataStore.str(p, "pic"));
		it.addProperty("userId", DataStore.num(o, "userId"));
		it.addProperty("userPhone", DataStore.str(o, "contactPhone"));
		it.addProperty("canComment", "finished".equals(status) && !isCommented(d, o));
		it.addProperty("isPay", "unpaid".equals(status));
		it.addProperty("isEvaluation", isCommented(d, o));
		JsonArray pk = new JsonArray();
		if (pkg != null) {
			JsonObject pd = new JsonObject();
			pd.addProperty("productPackageId", DataStore.num(pkg, "packageId"));
			pd.addProperty("productPackageName", DataStore.str(pkg, "name"));
			pd.addProperty("productPackageType", 1);
			pk.add(pd);
		}
		it.add("packageData", pk);
		return it;
	}

	private static Answer orderDetail(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.nFail("登录已失效，请重新登录");
		}
		JsonObject o = orderOf(d, user, req.get("orderId"));
		if (o == null) {
			return Answer.nFail("订单不存在");
		}
		JsonObject p = productById(d, DataStore.num(o, "productId"));
		String status = shownStatus(d, o);
		double amount = o.get("amount").getAsDouble();
		// 订单总价（优惠前，BookingApi 存下；data.json 的订单没有优惠，总价即金额）与用掉的现金券、积分抵扣
		double total = o.has("totalAmount") ? o.get("totalAmount").getAsDouble() : amount;
		JsonObject r = new JsonObject();
		r.addProperty("orderId", DataStore.num(o, "orderId"));
		r.addProperty("orderNo", DataStore.str(o, "orderNo"));
		r.addProperty("orderStatus", statusText(status));
		r.addProperty("orderStatusCode", statusCode(status));
		r.addProperty("productId", DataStore.num(o, "productId"));
		r.addProperty("channelLinkId", p == null ? 0 : DataStore.num(p, "channelLinkId"));
		r.addProperty("productName", p == null ? "" : DataStore.str(p, "name"));
		r.addProperty("productAddress", p == null ? "" : DataStore.str(p, "address"));
		r.addProperty("productCoordinate", p == null ? "" : p.get("lat").getAsString() + "," + p.get("lng").getAsString());
		r.addProperty("createDate", DataStore.str(o, "createDate"));
		r.addProperty("checkInDate", DataStore.str(o, "checkInDate"));
		// payment deadline, read by the app as "yyyy-MM-dd HH:mm": an unpaid order is held orderValidHours (as the
		// payment page tells), counted here from the answer so that the data's unpaid order stays payable
		long held = DataStore.num(d.object("appConfig"), "orderValidHours") * 3600 * 1000L;
		r.addProperty("deadLineDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US)
				.format(new java.util.Date(System.currentTimeMillis() + held)));
		r.addProperty("userName", DataStore.str(o, "contactName"));
		r.addProperty("userPhone", DataStore.str(o, "contactPhone"));
		r.addProperty("userRemark", o.has("remark") ? DataStore.str(o, "remark") : "");
		r.addProperty("payTypeName", "unpaid".equals(status) ? "" : "在线支付");
		r.addProperty("payTypeId", "unpaid".equals(status) ? "" : "112");
		r.addProperty("receivableAmount", amount);
		r.addProperty("totalAmount", total);
		r.addProperty("integralAmount", o.has("integralAmount") ? o.get("integralAmount").getAsDouble() : 0);
		r.addProperty("receivedAmount", "unpaid".equals(status) || "cancelled".equals(status) ? 0 : amount);
		r.addProperty("isCanPay", "unpaid".equals(status));
		r.addProperty("isCancelUnsubscribe", "unpaid".equals(status));
		r.addProperty("isConfirmMsg", DataStore.num(o, "smsCount") == 0);
		// invoice: 1 = may be filled in (orders not cancelled/expired), 2 = issued, its content only shown
		boolean issued = o.has("invoiceContent");
		r.addProperty("invoiceOpenType", issued ? 2 : "cancelled".equals(status) || "expired".equals(status) ? 0 : 1);
		r.addProperty("invoiceContent", issued ? DataStore.str(o, "invoiceContent") : "");
		r.add("userCards", o.has("userCards") ? o.get("userCards") : new JsonArray());
		r.add("couponInfo", o.has("couponInfo") ? o.get("couponInfo") : new JsonArray());
		JsonArray invoices = new JsonArray();
		if (o.has("invoice")) {
			invoices.add(invoiceInfo(d, o.getAsJsonObject("invoice"), !issued));
		}
		r.add("invoiceInfo", invoices);
		// 订下的各套餐（BookingApi 存下份数、每份价格与日期）；data.json 的订单只有一个套餐，每份的价格为总价除以份数
		JsonArray booked = o.has("packages") ? o.getAsJsonArray("packages") : null;
		if (booked == null) {
			long count = Math.max(1, DataStore.num(o, "count"));
			booked = new JsonArray();
			booked.add(booked(DataStore.num(o, "packageId"), count, total / count, DataStore.str(o, "checkInDate"), new JsonArray()));
		}
		JsonArray fees = new JsonArray();
		JsonArray pkgs = new JsonArray();
		for (JsonElement e : booked) {
			JsonObject b = e.getAsJsonObject();
			JsonObject pkg = BookingApi.packageById(d, DataStore.num(b, "packageId"));
			if (pkg == null) {
				continue;
			}
			long count = DataStore.num(b, "count");
			double price = b.get("price").getAsDouble();
			// 费用：每个套餐一行，金额为每份价格乘份数，合起来即订单总价
			JsonObject fee = new JsonObject();
			fee.addProperty("feeTypeName", DataStore.str(pkg, "name"));
			fee.addProperty("amount", price * count);
			fee.addProperty("remark", "¥" + new java.math.BigDecimal(price).stripTrailingZeros().toPlainString() + " x " + count + "份");
			fees.add(fee);
			// 主套餐 1；再搭配的套餐 2，订单详情列出它的服务项
			boolean main = DataStore.num(b, "packageId") == DataStore.num(o, "packageId");
			pkgs.add(packageInfo(pkg, main ? 1 : 2, count, price, DataStore.str(b, "date"), b.getAsJsonArray("itemIds")));
		}
		r.add("orderFeeInfo", fees);
		r.add("orderPackageInfo", pkgs);
		return Answer.nOk(r);
	}

	/** A package booked with an order: its id, count, price per set, date of use and the ids of the items posted with it. */
	static JsonObject booked(long packageId, long count, double price, String date, JsonArray items) {
		JsonObject b = new JsonObject();
		b.addProperty("packageId", packageId);
		b.addProperty("count", count);
		b.addProperty("price", price);
		b.addProperty("date", date);
		JsonArray itemIds = new JsonArray();
		for (JsonElement e : items) {
			itemIds.add(new JsonPrimitive(DataStore.num(e.getAsJsonObject(), "itemId")));
		}
		b.add("itemIds", itemIds);
		return b;
	}

	/**
	 * A booked package as the order detail reads it (OrderPackageInfo_v42): its items (the fixed ones and, of its 2选1
	 * sets, the ones booked), count and price per set.
	 */
	private static JsonObject packageInfo(JsonObject pkg, int applicationType, long count, double price, String date, JsonArray itemIds) {
		JsonObject pi = new JsonObject();
		pi.addProperty("productPackageId", DataStore.num(pkg, "packageId"));
		pi.addProperty("productPackageName", DataStore.str(pkg, "name"));
		pi.addProperty("packageCount", count);
		pi.addProperty("applicationType", applicationType);
		pi.addProperty("cancelPolicy", "");
		JsonArray listed = pkg.has("items") ? pkg.getAsJsonArray("items").deepCopy() : new JsonArray();
		if (pkg.has("chooseSets")) {
			for (JsonElement cs : pkg.getAsJsonArray("chooseSets")) {
				for (JsonElement e : cs.getAsJsonObject().getAsJsonArray("items")) {
					if (itemIds.contains(new JsonPrimitive(DataStore.num(e.getAsJsonObject(), "itemId")))) {
						listed.add(e);
					}
				}
			}
		}
		JsonArray items = new JsonArray();
		for (JsonElement e : listed) {
			JsonObject item = e.getAsJsonObject();
			JsonObject di = new JsonObject();
			di.addProperty("itemId", DataStore.num(item, "itemId"));
			di.addProperty("itemName", DataStore.str(item, "name"));
			// 应用的含义（同 BookingApi）：0 房、1 票、2 餐，订单详情里用其中文名
			int type = BookingApi.appItemType(item);
			di.addProperty("itemType", new String[] { "房", "票", "餐" }[type]);
			di.addProperty("itemCount", count);
			di.addProperty("nightCount", type == 0 ? 1 : 0);
			di.addProperty("checkinDate", date);
			di.addProperty("checkoutDate", date);
			items.add(di);
		}
		pi.add("orderPackageDetailInfo", items);
		JsonObject sell = new JsonObject();
		sell.addProperty("date", date);
		sell.addProperty("sellPrice", price);
		JsonArray prices = new JsonArray();
		prices.add(sell);
		pi.add("priceRemarkInfo", prices);
		return pi;
	}

	/**
	 * The invoice stored with the order (as the booking form sent it: InvoiceContentTypeId, InvoiceContent, contact,
	 * area ids) as the order detail reads it (InvoiceInfo_v42), with the area names; editable until it is issued.
	 */
	private static JsonObject invoiceInfo(DataStore d, JsonObject inv, boolean canEdit) {
		JsonObject r = new JsonObject();
		r.addProperty("invoiceContentTypeId", DataStore.num(inv, "InvoiceContentTypeId"));
		r.addProperty("invoiceContent", DataStore.str(inv, "InvoiceContent"));
		for (String key : new String[] { "contactName", "contactPhone", "contactAddress", "provinceId", "cityId", "districtId" }) {
			if (inv.has(key)) {
				r.add(key, inv.get(key));
			}
		}
		synchronized (d.lock()) {
			r.addProperty("provinceName", areaName(d, "provinces", "areaCode", DataStore.num(inv, "provinceId")));
			r.addProperty("cityName", areaName(d, "cities", "cityId", DataStore.num(inv, "cityId")));
			r.addProperty("districtName", areaName(d, "districts", "districtId", DataStore.num(inv, "districtId")));
		}
		r.addProperty("canEdit", canEdit);
		r.addProperty("invoiceStatus", "未开票");
		return r;
	}

	private static String areaName(DataStore d, String section, String key, long id) {
		JsonObject area = ProductApi.find(d, section, key, id);
		return area == null ? "" : DataStore.str(area, "name");
	}

	/** The order's steps, computed from its status (the last one is the current). */
	private static Answer orderTrans(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.nFail("登录已失效，请重新登录");
		}
		JsonObject o = orderOf(d, user, req.get("orderNo"));
		if (o == null) {
			JsonObject panic = PanicApi.orderOf(d, user, req.get("orderNo"));
			return panic == null ? Answer.nFail("订单不存在") : Answer.nOk(panicTrans(panic));
		}
		String status = DataStore.str(o, "status");
		String created = DataStore.str(o, "createDate");
		JsonArray steps = new JsonArray();
		steps.add(step(created, "订单提交成功"));
		if ("cancelled".equals(status) || "expired".equals(status)) {
			steps.add(step(created, "cancelled".equals(status) ? "订单已取消" : "订单已过期"));
		} else if (!"unpaid".equals(status)) {
			steps.add(step(created, "支付成功，等待商家确认"));
			if (!"paid".equals(status)) {
				steps.add(step(created, "商家已确认，预订成功"));
			}
			if ("finished".equals(status) || "commented".equals(status)) {
				steps.add(step(DataStore.str(o, "checkInDate") + " 12:00:00", "已出行，欢迎点评"));
			}
			if (isCommented(d, o)) {
				steps.add(step(DataStore.str(o, "checkInDate") + " 20:00:00", "已点评"));
			}
		}
		steps.get(steps.size() - 1).getAsJsonObject().addProperty("isNow", true);
		return Answer.nOk(steps);
	}

	/** Steps of a flash-sale order (numeric status of data.json "panicOrders"). */
	private static JsonArray panicTrans(JsonObject o) {
		long status = DataStore.num(o, "status");
		String t = DataStore.str(o, "orderTime");
		String created = t.length() == 14 ? t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8) + " "
				+ t.substring(8, 10) + ":" + t.substring(10, 12) + ":" + t.substring(12) : t;
		JsonArray steps = new JsonArray();
		steps.add(step(created, "抢购成功，订单已生成"));
		if (status == PanicApi.CANCELLED) {
			steps.add(step(created, "订单已取消"));
		} else if (status != PanicApi.UNPAID) {
			steps.add(step(created, "支付成功，预订已确认"));
			if (status == PanicApi.FINISHED || status == PanicApi.TO_COMMENT || status == PanicApi.COMMENTED) {
				steps.add(step(created, "已出行，欢迎评价"));
			}
			if (status == PanicApi.COMMENTED) {
				steps.add(step(created, "已评价"));
			}
		}
		steps.get(steps.size() - 1).getAsJsonObject().addProperty("isNow", true);
		return steps;
	}

	private static JsonObject step(String date, String desc) {
		JsonObject s = new JsonObject();
		s.addProperty("date", date);
		s.addProperty("statusDesc", desc);
		s.addProperty("isNow", false);
		return s;
	}

	/** Refund steps of the order (data.json "refunds": one list of {date,desc,now} per refund). */
	private static Answer cancelTrans(DataStore d, Req req) {
		JsonObject o = orderOf(d, d.userByKey(req.get("securityKey")), req.get("orderNo"));
		if (o == null) {
			return Answer.nFail("订单不存在");
		}
		return Answer.nOk(o.has("refunds") ? o.get("refunds") : new JsonArray());
	}

	/** Resends the confirmation SMS of a paid order (counted in smsCount). */
	private static Answer sendSms(DataStore d, Req req) {
		JsonObject o = orderOf(d, d.userByKey(req.get("securityKey")), req.get("orderNo"));
		if (o == null) {
			return Answer.nFail("订单不存在");
		}
		String status = DataStore.str(o, "status");
		if (!"paid".equals(status) && !"confirmed".equals(status) && !"finished".equals(status)) {
			return Answer.nFail("订单未支付，不能发送确认短信");
		}
		synchronized (d.lock()) {
			o.addProperty("smsCount", DataStore.num(o, "smsCount") + 1);
		}
		return Answer.n(true, "短信已发送至" + DataStore.str(o, "contactPhone"), null);
	}

	/** Changes contact name, phone, remark (and guests) of the user's unpaid order. */
	private static Answer updateContact(DataStore d, Req req) {
		JsonObject o = orderOf(d, d.userByKey(req.get("securityKey")), req.get("orderNo"));
		if (o == null) {
			return Answer.nFail("订单不存在");
		}
		if (!"unpaid".equals(DataStore.str(o, "status"))) {
			return Answer.nFail("订单已支付，不能修改联系人");
		}
		String name = req.get("userName", "").trim();
		String phone = req.get("userPhone", "").trim();
		if (name.isEmpty() || !phone.matches("1\\d{10}")) {
			return Answer.nFail("请填写正确的联系人和手机号");
		}
		synchronized (d.lock()) {
			o.addProperty("contactName", name);
			o.addProperty("contactPhone", phone);
			o.addProperty("remark", req.get("userRemark", ""));
			if (req.json != null && req.json.has("userCards")) {
				o.add("userCards", req.json.get("userCards"));
			}
		}
		return Answer.n(true, "修改成功", null);
	}

	/** Deletes the user's finished, cancelled or expired orders among orderNos; answers the deleted numbers. */
	private static Answer deleteOrders(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.nFail("登录已失效，请重新登录");
		}
		List<String> asked = Arrays.asList(req.get("orderNos", "").split(","));
		List<String> deleted = new ArrayList<String>();
		synchronized (d.lock()) {
			for (JsonElement e : d.array("orders")) {
				JsonObject o = e.getAsJsonObject();
				String status = DataStore.str(o, "status");
				if (DataStore.num(o, "userId") == DataStore.num(user, "userId") && asked.contains(DataStore.str(o, "orderNo"))
						&& !DataStore.bool(o, "deleted") && ("finished".equals(status) || "cancelled".equals(status)
								|| "expired".equals(status) || "commented".equals(status))) {
					o.addProperty("deleted", true);
					deleted.add(DataStore.str(o, "orderNo"));
				}
			}
		}
		if (deleted.isEmpty()) {
			return Answer.nFail("没有可删除的订单");
		}
		return Answer.n(true, "删除成功", deleted);
	}

	/** Cancels the user's unpaid order. */
	private static Answer cancelOrder(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.nFail("登录已失效，请重新登录");
		}
		String orderNo = req.get("orderNo", "");
		synchronized (d.lock()) {
			for (JsonElement e : d.array("orders")) {
				JsonObject o = e.getAsJsonObject();
				if (DataStore.num(o, "userId") == DataStore.num(user, "userId") && orderNo.equals(DataStore.str(o, "orderNo"))
						&& !DataStore.bool(o, "deleted")) {
					if (!"unpaid".equals(DataStore.str(o, "status"))) {
						return Answer.nFail("该订单不能取消");
					}
					o.addProperty("status", "cancelled");
					return Answer.n(true, "订单已取消", null);
				}
			}
		}
		return Answer.nFail("订单不存在");
	}
}
