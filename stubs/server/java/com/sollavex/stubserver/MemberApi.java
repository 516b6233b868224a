// Stand-in for the app's API server (test/dev only): the member calls of the app (coupons by status and redeeming a
// code, credits history and credit cards, growth value and daily growth, privileges, consume records, favourites).
package com.sollavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

final class MemberApi {

	/** Growth value needed for levels 2 and 3. */
	static final int[] LEVEL_CZZ = { 0, 100, 500 };
	/** Names of the growth record types (records are added by ThemeApi's portal/growth/addczz). */
	static final String[] GROWTH_TYPES = { "", "每日登录", "点评订单", "订单消费", "每日分享" };

	private MemberApi() {
	}

	static void register(Router r, final DataStore d) {
		r.net("User/GetCoupons", req -> coupons(d, req));
		r.net("User/AddCoupon", req -> addCoupon(d, req));
		r.net("User/GetCreditsTrans", req -> creditsTrans(d, req));
		r.net("User/AddCredit", req -> addCredit(d, req));
		r.php("portal/growth/getczz", req -> growth(d, req));
		r.php("portal/member/privilege", req -> privilege(d, req));
		r.php("portal/member/costRecords", req -> costRecords(d, req));
		r.net("User/GetFavorites", req -> favorites(d, req));
		r.net("User/ResortFavorite", req -> resortFavorite(d, req));
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
		if (pageSize <= 0) {
			return all;
		}
		int from = Math.max(0, (pageIndex - 1) * pageSize);
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + pageSize));
	}

	// ------------------------------------------------------------ coupons

	/** CouponInfo.statusType: 1 usable, 3 used, -2 expired. */
	private static int couponStatus(JsonObject c) {
		if (DataStore.bool(c, "used")) {
			return 3;
		}
		String end = DataStore.str(c, "endDate");
		return end != null && end.compareTo(today()) < 0 ? -2 : 1;
	}

	private static Answer coupons(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.nFail("登录已失效，请重新登录");
		}
		String type = req.get("statusType", "all");
		List<JsonObject> list = new ArrayList<JsonObject>();
		synchronized (d.lock()) {
			for (JsonElement e : d.array("coupons")) {
				JsonObject c = e.getAsJsonObject();
				if (DataStore.num(c, "userId") != DataStore.num(user, "userId")) {
					continue;
				}
				int status = couponStatus(c);
				if ("all".equals(type) || ("active".equals(type) && status == 1) || ("used".equals(type) && status == 3)
						|| ("expire".equals(type) && status == -2)) {
					JsonObject o = new JsonObject();
					o.addProperty("couponNo", DataStore.str(c, "couponNo"));
					o.addProperty("amount", DataStore.num(c, "amount"));
					o.addProperty("useRange", DataStore.num(c, "useRange"));
					o.addProperty("objectId", DataStore.num(c, "objectId"));
					// the app reads the dates as "yyyy-MM-dd HH:mm"
					o.addProperty("startDate", DataStore.str(c, "startDate") + " 00:00");
					o.addProperty("endDate", DataStore.str(c, "endDate") + " 23:59");
					o.addProperty("usingDesc", DataStore.str(c, "desc"));
					o.addProperty("statusType", status);
					list.add(o);
				}
			}
		}
		list.sort((a, b) -> b.get("endDate").getAsString().compareTo(a.get("endDate").getAsString()));
		JsonObject o = new JsonObject();
		o.addProperty("recordCount", list.size());
		o.add("coupons", Answer.toTree(page(list, req.getInt("pageIndex", 1), req.getInt("pageSize", 0))));
		return Answer.nOk(o);
	}

	/** Gives the user an unclaimed, unused coupon by its number. */
	private static Answer addCoupon(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.nFail("登录已失效，请重新登录");
		}
		String no = req.get("couponNo", "").trim();
		synchronized (d.lock()) {
			for (JsonElement e : d.array("coupons")) {
				JsonObject c = e.getAsJsonObject();
				if (!no.equalsIgnoreCase(DataStore.str(c, "couponNo"))) {
					continue;
				}
				if (DataStore.num(c, "userId") != 0 || DataStore.bool(c, "used")) {
					return Answer.nFail("该优惠券已被领取或使用");
				}
				if (couponStatus(c) == -2) {
					return Answer.nFail("该优惠券已过期");
				}
				c.addProperty("userId", DataStore.num(user, "userId"));
				return Answer.n(true, "添加成功", null);
			}
		}
		return Answer.nFail("优惠券不存在，请检查券号");
	}

	// ------------------------------------------------------------ credits

	private static Answer creditsTrans(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.nFail("登录已失效，请重新登录");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		long used = 0;
		synchronized (d.lock()) {
			for (JsonElement e : d.array("credits")) {
				JsonObject c = e.getAsJsonObject();
				if (DataStore.num(c, "userId") == DataStore.num(user, "userId")) {
					JsonObject o = new JsonObject();
					o.addProperty("detail", DataStore.str(c, "reason"));
					o.addProperty("date", DataStore.str(c, "date").replaceAll("[^0-9]", "")); // the app reads "yyyyMMddHHmmss"
					o.addProperty("amount", DataStore.num(c, "amount"));
					list.add(o);
					if (DataStore.num(c, "amount") < 0) {
						used -= DataStore.num(c, "amount");
					}
				}
			}
		}
		list.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
		JsonObject o = new JsonObject();
		o.addProperty("recordCount", list.size());
		o.add("resorts", Answer.toTree(page(list, req.getInt("pageIndex", 1), 10)));
		o.addProperty("balance", DataStore.num(user, "credits"));
		o.addProperty("used", used);
		return Answer.nOk(o);
	}

	/** Redeems a credit card number (store "creditCards") once. */
	private static Answer addCredit(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.nFail("登录已失效，请重新登录");
		}
		String no;
		try {
			no = URLDecoder.decode(req.get("creditNo", ""), "UTF-8").trim();
		} catch (Exception e) {
			no = req.get("creditNo", "").trim();
		}
		synchronized (d.lock()) {
			for (JsonElement e : d.array("creditCards")) {
				JsonObject card = e.getAsJsonObject();
				if (!no.equalsIgnoreCase(DataStore.str(card, "cardNo"))) {
					continue;
				}
				if (DataStore.bool(card, "used")) {
					return Answer.nFail("该积分卡已被使用");
				}
				long amount = DataStore.num(card, "amount");
				card.addProperty("used", true);
				user.addProperty("credits", DataStore.num(user, "credits") + amount);
				JsonObject rec = new JsonObject();
				rec.addProperty("userId", DataStore.num(user, "userId"));
				rec.addProperty("amount", amount);
				rec.addProperty("reason", "积分卡" + DataStore.str(card, "cardNo") + "充值");
				rec.addProperty("date", now());
				d.array("credits").add(rec);
				return Answer.n(true, "兑换成功，获得" + amount + "积分", null);
			}
		}
		return Answer.nFail("积分卡号不存在");
	}

	// ------------------------------------------------------------ growth, privileges, consume records

	static int levelOf(long czz) {
		int level = 1;
		for (int i = 0; i < LEVEL_CZZ.length; i++) {
			if (czz >= LEVEL_CZZ[i]) {
				level = i + 1;
			}
		}
		return level;
	}

	private static JsonObject growthOf(DataStore d, JsonObject user) {
		long czz = DataStore.num(user, "growth");
		int level = levelOf(czz);
		long uplimit = level < LEVEL_CZZ.length ? LEVEL_CZZ[level] : czz;
		JsonArray record = new JsonArray();
		synchronized (d.lock()) {
			for (JsonElement e : d.array("growthRecords")) {
				JsonObject g = e.getAsJsonObject();
				if (DataStore.num(g, "userId") == DataStore.num(user, "userId")) {
					JsonObject r = new JsonObject();
					int t = (int) DataStore.num(g, "type");
					r.addProperty("czz", DataStore.num(g, "value"));
					r.addProperty("type", t > 0 && t < GROWTH_TYPES.length ? GROWTH_TYPES[t] : "其他");
					r.addProperty("time", DataStore.str(g, "date"));
					record.add(r);
				}
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("level", level);
		o.addProperty("czz", czz);
		o.addProperty("uplimit", uplimit);
		o.addProperty("needczz", Math.max(0, uplimit - czz));
		o.add("record", record);
		return o;
	}

	private static Answer growth(DataStore d, Req req) {
		JsonObject user = d.userById(req.getLong("userid", -1));
		if (user == null) {
			return Answer.c(1001, "用户不存在", null);
		}
		return Answer.cOk(growthOf(d, user));
	}

	/** The user's paid or finished orders, newest first. */
	static List<JsonObject> consumedOrders(DataStore d, long userId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		synchronized (d.lock()) {
			for (JsonElement e : d.array("orders")) {
				JsonObject o = e.getAsJsonObject();
				String status = DataStore.str(o, "status");
				if (DataStore.num(o, "userId") == userId && ("paid".equals(status) || "finished".equals(status))) {
					list.add(o);
				}
			}
		}
		list.sort((a, b) -> DataStore.str(b, "createDate").compareTo(DataStore.str(a, "createDate")));
		return list;
	}

	static long consumeTotal(DataStore d, long userId) {
		long total = 0;
		for (JsonObject o : consumedOrders(d, userId)) {
			total += DataStore.num(o, "amount");
		}
		return total;
	}

	private static Answer privilege(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.c(1001, "请先登录", null);
		}
		long userId = DataStore.num(user, "userId");
		int level = levelOf(DataStore.num(user, "growth"));
		long cost = consumeTotal(d, userId);
		JsonObject info = new JsonObject();
		info.addProperty("id", String.valueOf(userId));
		info.addProperty("userId", String.valueOf(userId));
		info.addProperty("telphone", DataStore.str(user, "phone"));
		info.addProperty("userName", DataStore.str(user, "userName"));
		info.addProperty("birthday", DataStore.str(user, "birthDay"));
		info.addProperty("sex", DataStore.str(user, "sex"));
		info.addProperty("email", DataStore.str(user, "email"));
		info.addProperty("levelId", level);
		info.addProperty("totalCost", cost);
		info.addProperty("levelName", level >= 3 ? "金卡会员" : level == 2 ? "银卡会员" : "普通会员");
		info.addProperty("iconUrl", "");
		boolean max = level >= LEVEL_CZZ.length;
		long need = max ? 0 : LEVEL_CZZ[level] - DataStore.num(user, "growth");
		info.addProperty("totalCostUpgrade", need);
		info.addProperty("totalCostDesc", max ? "已是最高等级" : "还差" + need + "成长值升级");
		info.addProperty("isMaxLevel", max);
		info.addProperty("remark", max ? "已是最高等级" : "还差" + need + "成长值升级");
		info.add("growth", growthOf(d, user));
		JsonArray packages = new JsonArray();
		for (JsonElement e : d.array("memberPackages")) {
			JsonObject p = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			boolean can = level >= DataStore.num(p, "minLevel");
			o.addProperty("name", DataStore.str(p, "name"));
			o.addProperty("imgUrl", req.absolute(DataStore.str(p, "imgUrl")));
			o.addProperty("reciveUrl", DataStore.str(p, "reciveUrl"));
			o.addProperty("status", can ? "noRecive" : "invalid"); // MemberPrivilegeAdapter.STATUC_*
			o.addProperty("btnText", can ? "立即领取" : "等级不足");
			o.addProperty("desTitle", DataStore.str(p, "desTitle"));
			o.add("desItem", p.has("desItem") ? p.get("desItem") : new JsonArray());
			packages.add(o);
		}
		JsonObject o = new JsonObject();
		o.addProperty("isActivate", 1);
		o.add("userInfo", info);
		o.add("packageList", packages);
		return Answer.cOk(o);
	}

	private static Answer costRecords(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.c(1001, "请先登录", null);
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject order : consumedOrders(d, DataStore.num(user, "userId"))) {
			JsonObject r = new JsonObject();
			r.addProperty("costTime", DataStore.str(order, "createDate"));
			r.addProperty("message", "订单" + DataStore.str(order, "orderNo") + "消费#cost#元");
			JsonObject v = new JsonObject();
			v.addProperty("cost", DataStore.num(order, "amount"));
			r.add("variable", v);
			all.add(r);
		}
		JsonObject o = new JsonObject();
		o.addProperty("total", String.valueOf(all.size()));
		o.add("list", Answer.toTree(page(all, req.getInt("pageNum", 1), req.getInt("pageSize", 10))));
		return Answer.cOk(o);
	}

	// ------------------------------------------------------------ favourites

	private static JsonObject productById(DataStore d, long id) {
		for (JsonElement e : d.array("products")) {
			if (DataStore.num(e.getAsJsonObject(), "productId") == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Lowest dated package price of a product. */
	private static double lowestPrice(JsonObject p) {
		double best = DataStore.num(p, "retailPrice");
		if (p.has("packages")) {
			for (JsonElement pe : p.getAsJsonArray("packages")) {
				JsonObject pkg = pe.getAsJsonObject();
				if (pkg.has("prices")) {
					for (JsonElement pr : pkg.getAsJsonArray("prices")) {
						best = Math.min(best, pr.getAsJsonObject().get("price").getAsDouble());
					}
				}
			}
		}
		return best;
	}

	private static Answer favorites(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.nFail("登录已失效，请重新登录");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (d.lock()) {
			for (JsonElement e : d.array("favorites")) {
				JsonObject f = e.getAsJsonObject();
				if (DataStore.num(f, "userId") != DataStore.num(user, "userId")) {
					continue;
				}
				JsonObject p = productById(d, DataStore.num(f, "productId"));
				if (p == null) {
					continue;
				}
				JsonObject o = new JsonObject();
				o.addProperty("productId", DataStore.num(p, "productId"));
				o.addProperty("channelLinkId", DataStore.num(p, "channelLinkId"));
				o.addProperty("productName", DataStore.str(p, "name"));
				o.addProperty("productTitle", DataStore.str(p, "name"));
				o.addProperty("productTitleContent", DataStore.str(p, "subTitle"));
				o.addProperty("appMainTitle", DataStore.str(p, "name"));
				o.addProperty("appSubTitle", DataStore.str(p, "subTitle"));
				o.addProperty("adress", DataStore.str(p, "address"));
				o.addProperty("cityName", DataStore.str(p, "city"));
				o.addProperty("bigImageUrl", req.absolute(DataStore.str(p, "pic")));
				o.addProperty("listPicNew", req.absolute(DataStore.str(p, "pic")));
				o.addProperty("price", lowestPrice(p));
				o.addProperty("retailPrice", DataStore.num(p, "retailPrice"));
				o.addProperty("saledCount", DataStore.num(p, "saledCount"));
				rows.add(o);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("cateName", "我的收藏");
		o.addProperty("recordCount", rows.size());
		o.add("productData", Answer.toTree(page(rows, req.getInt("pageIndex", 1), 10)));
		return Answer.nOk(o);
	}

	/** type get (is it a favourite: data true/false), add, del (comma separated ids). */
	private static Answer resortFavorite(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.nFail("登录已失效，请重新登录");
		}
		long userId = DataStore.num(user, "userId");
		List<String> ids = Arrays.asList(req.get("objectId", "").split(","));
		String type = req.get("type", "get");
		synchronized (d.lock()) {
			JsonArray favs = d.array("favorites");
			if ("get".equals(type)) {
				for (JsonElement e : favs) {
					JsonObject f = e.getAsJsonObject();
					if (DataStore.num(f, "userId") == userId && ids.contains(String.valueOf(DataStore.num(f, "productId")))) {
						return Answer.nOk(true);
					}
				}
				return Answer.nOk(false);
			}
			if ("add".equals(type)) {
				for (String id : ids) {
					long pid;
					try {
						pid = Long.parseLong(id.trim());
					} catch (NumberFormatException ex) {
						continue;
					}
					if (productById(d, pid) == null) {
						return Answer.nFail("产品不存在");
					}
					boolean have = false;
					for (JsonElement e : favs) {
						JsonObject f = e.getAsJsonObject();
						have |= DataStore.num(f, "userId") == userId && DataStore.num(f, "productId") == pid;
					}
					if (!have) {
						JsonObject f = new JsonObject();
						f.addProperty("userId", userId);
						f.addProperty("productId", pid);
						f.addProperty("date", now());
						favs.add(f);
					}
				}
				return Answer.n(true, "收藏成功", true);
			}
			if ("del".equals(type)) {
				int removed = 0;
				java.util.Iterator<JsonElement> it = favs.iterator();
				while (it.hasNext()) {
					JsonObject f = it.next().getAsJsonObject();
					if (DataStore.num(f, "userId") == userId && ids.contains(String.valueOf(DataStore.num(f, "productId")))) {
						it.remove();
						removed++;
					}
				}
				return removed > 0 ? Answer.n(true, "已取消收藏", false) : Answer.nFail("收藏不存在");
			}
		}
		return Answer.nFail("参数错误");
	}
}
