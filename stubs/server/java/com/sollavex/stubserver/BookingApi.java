// Stand-in for the app's API server (test/dev only): booking calls of the app (price calendar, package infos,
// cancel policy, coupons/credits for an order, the encrypted order submit, invoice area lists).
package com.sollavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class BookingApi {

	/** credits per CNY when paying with credits */
	static final int INTEGRAL_PER_CNY = 100;

	private BookingApi() {
	}

	static void register(Router r, final DataStore d) {
		r.net("ProductPackage/GetPriceCalendar", req -> priceCalendar(d, req));
		r.net("ProductPackage/GetOrderPackageInfos", req -> packageInfos(d, req));
		r.net("Order/GetMostStrictPolicyRule", req -> strictPolicy(d, req));
		r.net("Order/GetUserAssetsInfoForOrder", req -> userAssets(d, req));
		r.netEncrypted("Order/SOrder", req -> postOrder(d, req));
		r.net("Area/GetLocationList", req -> locationList(d, req));
	}

	static JsonObject productByChannel(DataStore d, long channelLinkId) {
		for (JsonElement e : d.array("products")) {
			if (DataStore.num(e.getAsJsonObject(), "channelLinkId") == channelLinkId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject packageById(DataStore d, long packageId) {
		for (JsonElement e : d.array("products")) {
			for (JsonElement p : e.getAsJsonObject().getAsJsonArray("packages")) {
				if (DataStore.num(p.getAsJsonObject(), "packageId") == packageId) {
					return p.getAsJsonObject();
				}
			}
		}
		for (JsonElement p : d.array("bookingPackages")) {
			if (DataStore.num(p.getAsJsonObject(), "packageId") == packageId) {
				return p.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject productOfPackage(DataStore d, long packageId) {
		for (JsonElement e : d.array("products")) {
			for (JsonElement p : e.getAsJsonObject().getAsJsonArray("packages")) {
				if (DataStore.num(p.getAsJsonObject(), "packageId") == packageId) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	static JsonObject priceOn(JsonObject pkg, String date) {
		for (JsonElement e : pkg.getAsJsonArray("prices")) {
			if (date.equals(DataStore.str(e.getAsJsonObject(), "date"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean inRange(String date, String start, String end) {
		return (start == null || start.isEmpty() || date.compareTo(start) >= 0)
				&& (end == null || end.isEmpty() || date.compareTo(end) <= 0);
	}

	/** each day of the product: lowest price of a package with stock, and the stock left */
	private static Answer priceCalendar(DataStore d, Req req) {
		synchronized (d.lock()) {
			JsonObject product = productByChannel(d, req.getLong("channelLinkId", -1));
			if (product == null) {
				return Answer.nFail("产品不存在");
			}
			java.util.TreeMap<String, JsonObject> days = new java.util.TreeMap<String, JsonObject>();
			for (JsonElement p : product.getAsJsonArray("packages")) {
				for (JsonElement e : p.getAsJsonObject().getAsJsonArray("prices")) {
					JsonObject pr = e.getAsJsonObject();
					String date = DataStore.str(pr, "date");
					if (!inRange(date, req.get("startDate"), req.get("endDate"))) {
						continue;
					}
					long stock = DataStore.num(pr, "stock");
					double price = pr.get("price").getAsDouble();
					JsonObject day = days.get(date);
					if (day == null) {
						day = new JsonObject();
						day.addProperty("date", date);
						day.addProperty("price", price);
						day.addProperty("remainCount", stock);
						days.put(date, day);
					} else {
						long left = day.get("remainCount").getAsLong();
						// 有库存的套餐里取最低价
						if ((stock > 0 && (left == 0 || price < day.get("price").getAsDouble()))
								|| (stock == 0 && left == 0 && price < day.get("price").getAsDouble())) {
							day.addProperty("price", price);
						}
						day.addProperty("remainCount", left + stock);
					}
				}
			}
			JsonArray out = new JsonArray();
			for (JsonObject day : days.values()) {
				out.add(day);
			}
			return Answer.nOk(out);
		}
	}

	/** data.json item type (1 房, 2 票, 3 其他) -> the app's itemType (0 房, 1 票, 2 其他) */
	static int appItemType(JsonObject it) {
		int type = (int) DataStore.num(it, "type");
		return type == 1 ? 0 : type == 2 ? 1 : 2;
	}

	private static JsonObject item(JsonObject product, JsonObject it, long setId, JsonArray priceInfo) {
		int type = appItemType(it);
		JsonObject item = new JsonObject();
		item.addProperty("itemId", DataStore.num(it, "itemId"));
		item.addProperty("itemSetId", setId);
		item.addProperty("productId", DataStore.num(product, "productId"));
		item.addProperty("productName", DataStore.str(product, "name"));
		item.addProperty("itemName", DataStore.str(it, "name"));
		// 客房按晚：seriesCount 是套餐含的晚数
		item.addProperty("seriesCount", type == 0 && it.has("nights") ? DataStore.num(it, "nights") : 1);
		item.addProperty("itemCount", 1);
		item.addProperty("itemType", type);
		item.addProperty("isNeedUseDate", true);
		item.add("roomCountInfos", priceInfo.deepCopy());
		return item;
	}

	private static JsonObject itemSet(long setId, long packageId, int setType, int buyCount, JsonArray list) {
		int rooms = 0;
		for (JsonElement e : list) {
			if (DataStore.num(e.getAsJsonObject(), "itemType") == 0) {
				rooms++;
			}
		}
		JsonObject set = new JsonObject();
		set.addProperty("packageItemSetId", setId);
		set.addProperty("packageId", packageId);
		set.addProperty("itemSetType", setType);
		set.addProperty("buyCount", buyCount);
		set.addProperty("itemSumCount", list.size());
		set.add("itemList", list);
		set.addProperty("roomItemCount", rooms);
		return set;
	}

	private static JsonObject packageInfo(JsonObject product, JsonObject pkg, String start, String end) {
		long packageId = DataStore.num(pkg, "packageId");
		JsonArray priceInfo = new JsonArray();
		double mini = 0;
		for (JsonElement e : pkg.getAsJsonArray("prices")) {
			JsonObject pr = e.getAsJsonObject();
			String date = DataStore.str(pr, "date");
			if (!inRange(date, start, end)) {
				continue;
			}
			JsonObject pi = new JsonObject();
			pi.addProperty("date", date);
			pi.addProperty("roomCount", DataStore.num(pr, "stock"));
			pi.addProperty("price", pr.get("price").getAsDouble());
			priceInfo.add(pi);
			double price = pr.get("price").getAsDouble();
			if (DataStore.num(pr, "stock") > 0 && (mini == 0 || price < mini)) {
				mini = price;
			}
		}
		JsonArray itemSets = new JsonArray();
		int roomItems = 0;
		// 套餐内的服务项：每项一组（3 普通组，全部包含）
		for (JsonElement e : pkg.getAsJsonArray("items")) {
			JsonObject it = e.getAsJsonObject();
			long itemId = DataStore.num(it, "itemId");
			JsonArray list = new JsonArray();
			list.add(item(product, it, itemId, priceInfo));
			JsonObject set = itemSet(itemId, packageId, 3, 1, list);
			roomItems += DataStore.num(set, "roomItemCount");
			itemSets.add(set);
		}
		// 多选组（2）：从 items 中选 buyCount 项
		if (pkg.has("chooseSets")) {
			for (JsonElement e : pkg.getAsJsonArray("chooseSets")) {
				JsonObject cs = e.getAsJsonObject();
				long setId = DataStore.num(cs, "setId");
				JsonArray list = new JsonArray();
				for (JsonElement i : cs.getAsJsonArray("items")) {
					list.add(item(product, i.getAsJsonObject(), setId, priceInfo));
				}
				JsonObject set = itemSet(setId, packageId, 2, (int) DataStore.num(cs, "buyCount"), list);
				roomItems += DataStore.num(set, "roomItemCount");
				itemSets.add(set);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("productPackageId", packageId);
		o.addProperty("packageName", DataStore.str(pkg, "name"));
		o.addProperty("miniPrice", mini);
		o.addProperty("retailPrice", pkg.get("retailPrice").getAsDouble());
		// 0 普通套餐；1 单项客房（续住），2 单项门票
		o.addProperty("packageType", DataStore.num(pkg, "packageType"));
		o.add("itemSetList", itemSets);
		o.addProperty("roomItemCount", roomItems);
		o.add("priceInfo", priceInfo);
		o.addProperty("minimumCount", 1);
		o.addProperty("maxCount", 99);
		o.addProperty("isHasInvoice", true);
		// 0 不提供发票（预订页不显示发票栏），1 可在预订页填写发票
		o.addProperty("invoiceOpenType", DataStore.num(pkg, "invoiceOpenType"));
		return o;
	}

	/** the chosen package (commonPackage) and the packages bookable with it (recommendPackage: add-ons, extra nights) */
	private static Answer packageInfos(DataStore d, Req req) {
		synchronized (d.lock()) {
			long packageId = req.getLong("packageId", -1);
			JsonObject product = productOfPackage(d, packageId);
			if (product == null || DataStore.num(product, "productId") != req.getLong("productId", -1)) {
				return Answer.nFail("套餐不存在");
			}
			JsonArray common = new JsonArray();
			JsonArray recommend = new JsonArray();
			common.add(packageInfo(product, packageById(d, packageId), req.get("startDate"), req.get("endDate")));
			for (JsonElement e : d.array("bookingPackages")) {
				JsonObject pkg = e.getAsJsonObject();
				if (pkg.getAsJsonArray("forPackages").contains(new com.google.gson.JsonPrimitive(packageId))) {
					recommend.add(packageInfo(product, pkg, req.get("startDate"), req.get("endDate")));
				}
			}
			JsonObject data = new JsonObject();
			data.add("commonPackage", common);
			data.add("recommendPackage", recommend);
			return Answer.nOk(data);
		}
	}

	/** the strictest rule (highest level) among the items' cancel policies */
	private static Answer strictPolicy(DataStore d, Req req) {
		synchronized (d.lock()) {
			String ids = "," + req.get("itemIds", "").replace(" ", "") + ",";
			JsonObject best = null;
			for (JsonElement e : d.array("cancelPolicies")) {
				JsonObject p = e.getAsJsonObject();
				if (ids.contains("," + DataStore.num(p, "itemId") + ",")
						&& (best == null || DataStore.num(p, "level") > DataStore.num(best, "level"))) {
					best = p;
				}
			}
			if (best == null) {
				return Answer.nFail("没有退改规则");
			}
			return Answer.nOk(DataStore.str(best, "rule"));
		}
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** the user's usable coupons and credits for ordering the product */
	private static Answer userAssets(DataStore d, Req req) {
		synchronized (d.lock()) {
			JsonObject user = d.userByKey(req.get("securityKey"));
			if (user == null) {
				return Answer.nFail("请先登录");
			}
			JsonObject product = OrderApi.productById(d, req.getLong("ProductId", -1));
			if (product == null) {
				return Answer.nFail("产品不存在");
			}
			JsonArray coupons = new JsonArray();
			if (DataStore.bool(product, "isCanUseCoupon")) {
				String today = today();
				for (JsonElement e : d.array("coupons")) {
					JsonObject c = e.getAsJsonObject();
					if (DataStore.num(c, "userId") == DataStore.num(user, "userId") && !DataStore.bool(c, "used")
							&& today.compareTo(DataStore.str(c, "endDate")) <= 0) {
						JsonObject o = new JsonObject();
						o.addProperty("couponNo", DataStore.str(c, "couponNo"));
						o.addProperty("amount", DataStore.num(c, "amount"));
						o.addProperty("availableConsumeAmount", DataStore.num(c, "minConsume"));
						o.addProperty("startDate", DataStore.str(c, "startDate"));
						o.addProperty("endDate", DataStore.str(c, "endDate"));
						o.addProperty("desc", DataStore.str(c, "desc"));
						coupons.add(o);
					}
				}
			}
			JsonObject data = new JsonObject();
			data.addProperty("couponUseTypeId", 1);
			data.add("coupons", coupons);
			data.addProperty("integralBalance", DataStore.num(user, "credits"));
			data.addProperty("privilegePrice", 0);
			data.addProperty("integralPerCNY", INTEGRAL_PER_CNY);
			data.addProperty("useIntegralPercent", 0.5);
			data.addProperty("isCanUseIntegral", DataStore.num(user, "credits") > 0);
			data.addProperty("isCanReturnIntegral", true);
			data.addProperty("isCanUseFirstDiscount", false);
			data.addProperty("isIntegralActive", DataStore.num(user, "credits") > 0);
			return Answer.nOk(data);
		}
	}

	private static Answer orderFail(String message) {
		return Answer.nFail(message);
	}

	/** stores the order (unpaid, or paid when nothing is left to pay) and answers its number and the price to pay */
	private static Answer postOrder(DataStore d, Req req) {
		JsonObject o = req.json;
		if (o == null) {
			return Answer.nFail("订单数据有误");
		}
		String name = DataStore.str(o, "userName");
		String phone = DataStore.str(o, "userPhone");
		if (name == null || name.trim().isEmpty()) {
			return orderFail("请填写联系人姓名");
		}
		if (phone == null || !phone.matches("1\\d{10}")) {
			return orderFail("请填写正确的手机号码");
		}
		synchronized (d.lock()) {
			JsonObject user = d.userByKey(DataStore.str(o, "securityKey"));
			if (user == null) {
				// 未登录下单：按手机号找到或建立用户
				for (JsonElement e : d.array("users")) {
					if (phone.equals(DataStore.str(e.getAsJsonObject(), "phone"))) {
						user = e.getAsJsonObject();
					}
				}
				if (user == null) {
					user = new JsonObject();
					long id = 10001;
					for (JsonElement e : d.array("users")) {
						id = Math.max(id, DataStore.num(e.getAsJsonObject(), "userId") + 1);
					}
					user.addProperty("userId", id);
					user.addProperty("userName", name);
					user.addProperty("phone", phone);
					user.addProperty("password", "");
					user.addProperty("securityKey", "sk-" + id);
					user.addProperty("credits", 0);
					d.array("users").add(user);
				}
			}
			JsonArray packages = o.getAsJsonArray("packages");
			if (packages == null || packages.size() == 0) {
				return orderFail("请选择套餐");
			}
			double total = 0;
			long productId = 0;
			long mainPackage = 0;
			String checkIn = null;
			int mainCount = 0;
			java.util.List<JsonObject> takes = new java.util.ArrayList<JsonObject>();
			JsonArray booked = new JsonArray();
			for (JsonElement e : packages) {
				JsonObject p = e.getAsJsonObject();
				long pkgId = DataStore.num(p, "packageId");
				int count = (int) DataStore.num(p, "packageCount");
				JsonObject pkg = packageById(d, pkgId);
				if (pkg == null || count <= 0) {
					return orderFail("套餐不存在");
				}
				JsonArray items = p.getAsJsonArray("items");
				String date = null;
				if (items != null && items.size() > 0) {
					date = DataStore.str(items.get(0).getAsJsonObject(), "checkinDate");
				}
				if (date != null && date.length() > 10) {
					date = date.substring(0, 10);
				}
				JsonObject price = date == null ? null : priceOn(pkg, date);
				if (price == null || DataStore.num(price, "stock") < count) {
					return orderFail("所选日期库存不足");
				}
				total += price.get("price").getAsDouble() * count;
				takes.add(price);
				booked.add(OrderApi.booked(pkgId, count, price.get("price").getAsDouble(), date, items));
				if (mainPackage == 0 || DataStore.bool(p, "isCommon")) {
					if (mainPackage == 0 || productId == 0) {
						mainPackage = pkgId;
						productId = DataStore.num(productOfPackage(d, pkgId), "productId");
						checkIn = date;
						mainCount = count;
					}
				}
			}
			double pay = total;
			// 现金券
			JsonArray coupons = o.getAsJsonArray("coupons");
			java.util.List<JsonObject> usedCoupons = new java.util.ArrayList<JsonObject>();
			if (coupons != null) {
				for (JsonElement e : coupons) {
					String no = DataStore.str(e.getAsJsonObject(), "couponNo");
					JsonObject found = null;
					for (JsonElement c : d.array("coupons")) {
						JsonObject cc = c.getAsJsonObject();
						if (no != null && no.equals(DataStore.str(cc, "couponNo"))) {
							found = cc;
						}
					}
					if (found == null || DataStore.bool(found, "used")
							|| DataStore.num(found, "userId") != DataStore.num(user, "userId")
							|| total < DataStore.num(found, "minConsume")) {
						return orderFail("现金券不可用");
					}
					pay -= DataStore.num(found, "amount");
					usedCoupons.add(found);
				}
			}
			// 积分抵扣
			long integral = 0;
			try {
				integral = Long.parseLong(DataStore.str(o, "integral") == null ? "0" : DataStore.str(o, "integral"));
			} catch (NumberFormatException ex) {
				integral = 0;
			}
			if (integral > DataStore.num(user, "credits")) {
				return orderFail("积分不足");
			}
			pay -= (double) integral / INTEGRAL_PER_CNY;
			if (pay < 0) {
				pay = 0;
			}
			for (int i = 0; i < takes.size(); i++) {
				JsonObject price = takes.get(i);
				price.addProperty("stock", DataStore.num(price, "stock") - DataStore.num(booked.get(i).getAsJsonObject(), "count"));
			}
			for (JsonObject c : usedCoupons) {
				c.addProperty("used", true);
			}
			user.addProperty("credits", DataStore.num(user, "credits") - integral);

			long orderId = 30001;
			for (JsonElement e : d.array("orders")) {
				orderId = Math.max(orderId, DataStore.num(e.getAsJsonObject(), "orderId") + 1);
			}
			Date now = new Date();
			String orderNo = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now) + String.format("%04d", orderId % 10000);
			JsonObject order = new JsonObject();
			order.addProperty("orderId", orderId);
			order.addProperty("orderNo", orderNo);
			order.addProperty("userId", DataStore.num(user, "userId"));
			order.addProperty("productId", productId);
			order.addProperty("packageId", mainPackage);
			order.addProperty("checkInDate", checkIn);
			order.addProperty("count", mainCount);
			order.addProperty("amount", pay);
			order.addProperty("status", pay > 0 ? "unpaid" : "paid");
			order.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
			order.addProperty("contactName", name);
			order.addProperty("contactPhone", phone);
			order.addProperty("deleted", false);
			order.addProperty("totalAmount", total);
			order.add("packages", booked);
			// 用掉的现金券与积分抵扣（订单详情列出）
			JsonArray couponInfo = new JsonArray();
			for (JsonObject c : usedCoupons) {
				JsonObject ci = new JsonObject();
				ci.addProperty("name", "现金券");
				ci.addProperty("amount", DataStore.num(c, "amount"));
				couponInfo.add(ci);
			}
			order.add("couponInfo", couponInfo);
			order.addProperty("integralAmount", (double) integral / INTEGRAL_PER_CNY);
			order.addProperty("remark", DataStore.str(o, "userRemark"));
			if (o.has("invoice") && o.get("invoice").isJsonObject() && o.getAsJsonObject("invoice").size() > 0) {
				order.add("invoice", o.getAsJsonObject("invoice"));
			}
			d.array("orders").add(order);

			JsonObject data = new JsonObject();
			data.addProperty("orderNo", orderNo);
			data.addProperty("payPrice", pay);
			data.addProperty("rewardIntegral", (int) (pay / 10));
			data.addProperty("securityKey", DataStore.str(user, "securityKey"));
			data.addProperty("userId", DataStore.num(user, "userId"));
			data.addProperty("expirationTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
					.format(new Date(now.getTime() + 30 * 60 * 1000L)));
			return Answer.nOk(data);
		}
	}

	/** invoice mailing areas: provinces (level 0), a province's cities (1), a city's districts (2) */
	private static Answer locationList(DataStore d, Req req) {
		int level = req.getInt("level", 0);
		int parentId = req.getInt("parentId", 0);
		JsonArray out = new JsonArray();
		synchronized (d.lock()) {
			if (level == 0) {
				for (JsonElement e : d.array("provinces")) {
					JsonObject p = e.getAsJsonObject();
					out.add(area(DataStore.num(p, "areaCode"), DataStore.str(p, "name"), 0,
							hasCities(d, DataStore.str(p, "provinceCode"))));
				}
			} else if (level == 1) {
				for (JsonElement e : d.array("cities")) {
					JsonObject c = e.getAsJsonObject();
					if (String.valueOf(parentId).equals(DataStore.str(c, "provinceCode"))) {
						out.add(area(DataStore.num(c, "cityId"), DataStore.str(c, "name"), 1,
								hasDistricts(d, DataStore.num(c, "cityId"))));
					}
				}
			} else {
				for (JsonElement e : d.array("districts")) {
					JsonObject c = e.getAsJsonObject();
					if (DataStore.num(c, "cityId") == parentId) {
						out.add(area(DataStore.num(c, "districtId"), DataStore.str(c, "name"), 2, false));
					}
				}
			}
		}
		return Answer.nOk(out);
	}

	private static boolean hasCities(DataStore d, String provinceCode) {
		for (JsonElement e : d.array("cities")) {
			if (provinceCode != null && provinceCode.equals(DataStore.str(e.getAsJsonObject(), "provinceCode"))) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasDistricts(DataStore d, long cityId) {
		for (JsonElement e : d.array("districts")) {
			if (DataStore.num(e.getAsJsonObject(), "cityId") == cityId) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject area(long id, String name, int type, boolean hasChilds) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", name);
		o.addProperty("type", type);
		o.addProperty("hasChilds", hasChilds);
		return o;
	}
}
