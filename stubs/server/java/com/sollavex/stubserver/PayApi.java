// Stand-in for the app's API server (test/dev only): payment calls of the app (pay info per pay type for an order,
// the pay gateway's notify that marks an order paid, share content of a paid order, short URLs).
package com.sollavex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;

final class PayApi {

	static final String ALIPAY = "112";
	static final String WEIXIN_OLD = "114";
	static final String WEIXIN = "1142";
	static final String UPPAY = "117";
	static final String WX_APP_ID = "wx-sollavex";
	/** path the pay gateway calls when the user has paid (its notify_url) */
	static final String NOTIFY_PATH = "paygate/notify";

	private PayApi() {
	}

	static void register(Router r, final DataStore d) {
		r.net("Order/PaymentPay", req -> paymentPay(d, req));
		r.php("portal/pay/payOrder", req -> payOrder(d, req));
		r.plain(NOTIFY_PATH, req -> notifyPaid(d, req));
		r.php("portal/scarebuyingshare/ScareBuyingInfo", req -> shareInfo(d, req));
		r.php("portal/scarebuyingshare/CreateGiftPackage", req -> giftPackage(d, req));
		r.php("portal/shorturl/create", req -> shortUrl(d, req));
	}

	/** an order of orders (or panicOrders) by its number or id */
	static JsonObject findOrder(DataStore d, String no) {
		if (no == null || no.isEmpty()) {
			return null;
		}
		for (String key : new String[] { "orders", "panicOrders" }) {
			for (JsonElement e : d.array(key)) {
				JsonObject o = e.getAsJsonObject();
				if (no.equals(DataStore.str(o, "orderNo")) || no.equals(DataStore.str(o, "orderId"))) {
					return o;
				}
			}
		}
		return null;
	}

	/** panic orders keep a numeric status and their price under "price" */
	private static boolean isPanic(JsonObject order) {
		JsonElement st = order.get("status");
		return st != null && st.isJsonPrimitive() && st.getAsJsonPrimitive().isNumber();
	}

	private static boolean isUnpaid(JsonObject order) {
		return isPanic(order) ? DataStore.num(order, "status") == PanicApi.UNPAID
				: "unpaid".equals(DataStore.str(order, "status"));
	}

	private static boolean isPaid(JsonObject order) {
		return isPanic(order) ? DataStore.num(order, "status") == PanicApi.PAID
				: "paid".equals(DataStore.str(order, "status"));
	}

	private static void setPayType(JsonObject order, String payType) {
		if (isPanic(order)) {
			try {
				order.addProperty("payType", Integer.parseInt(payType));
			} catch (NumberFormatException e) {
				order.addProperty("payType", 0);
			}
		} else {
			order.addProperty("payType", payType);
		}
	}

	private static double amount(JsonObject order) {
		JsonElement a = order.get(isPanic(order) ? "price" : "amount");
		return a == null || a.isJsonNull() ? 0 : a.getAsDouble();
	}

	private static String refuse(JsonObject order) {
		if (order == null || DataStore.bool(order, "deleted")) {
			return "订单不存在";
		}
		if (!isUnpaid(order)) {
			return isPaid(order) ? "订单已支付" : "订单不可支付";
		}
		return null;
	}

	/** fills the pay data of one pay type for the order into o */
	private static boolean fillPayInfo(JsonObject o, JsonObject order, String payType, Req req) throws Exception {
		String no = DataStore.str(order, isPanic(order) ? "orderId" : "orderNo");
		String notify = req.baseUrl() + NOTIFY_PATH + "?orderNo=" + URLEncoder.encode(no, "UTF-8") + "&payType=" + payType;
		String fee = String.format("%.2f", amount(order));
		if (ALIPAY.equals(payType)) {
			// The Alipay order string has no sign or sign_type field and is not signed, unlike the
			// order strings Alipay's mobile SDK accepts, which the merchant signs with its private
			// key.
			o.addProperty("info", "partner=\"2088000000000000\"&out_trade_no=\"" + no + "\"&subject=\"Sollavex订单" + no
					+ "\"&total_fee=\"" + fee + "\"&notify_url=\"" + notify + "\"");
		} else if (WEIXIN.equals(payType) || WEIXIN_OLD.equals(payType)) {
			o.addProperty("appId", WX_APP_ID);
			o.addProperty("partnerId", "1900000109");
			o.addProperty("prepayId", "wx" + no);
			// The nonceStr is derived from the order number, so it is the same on every call for
			// one order, unlike WeChat Pay, where nonceStr is a fresh random string for each
			// request.
			o.addProperty("nonceStr", Long.toHexString(no.hashCode() & 0xffffffffL));
			o.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
			// 微信支付的 package 串：带着微信服务器付款后要通知的 notify_url
			o.addProperty("package", "bank_type=WX&notify_url=" + URLEncoder.encode(notify, "UTF-8") + "&out_trade_no=" + no
					+ "&total_fee=" + fee);
			// The paySignature is the hex of a Java String hashCode of the order number plus fee,
			// unlike WeChat Pay, whose sign is an MD5 or HMAC-SHA256 digest of the sorted
			// parameters keyed with the merchant's API key.
			o.addProperty("paySignature", Integer.toHexString((no + fee).hashCode()).toUpperCase());
		} else if (UPPAY.equals(payType)) {
			// 银联交易流水号 tn：带着银联后台付款后要通知的 backUrl
			o.addProperty("info", "tn=" + no + "&backUrl=" + URLEncoder.encode(notify, "UTF-8"));
		} else {
			return false;
		}
		o.addProperty("consumptionValue", (int) amount(order));
		o.addProperty("consumptionTip", "本次消费可获得" + (int) amount(order) + "成长值");
		o.addProperty("rewardIntegral", (int) (amount(order) / 10));
		return true;
	}

	/** Order/PaymentPay (N envelope, PayInfo_V42) */
	private static Answer paymentPay(DataStore d, Req req) throws Exception {
		synchronized (d.lock()) {
			JsonObject order = findOrder(d, req.get("orderNo"));
			String why = refuse(order);
			if (why != null) {
				return Answer.nFail(why);
			}
			JsonObject data = new JsonObject();
			if (!fillPayInfo(data, order, req.get("payType", ""), req)) {
				return Answer.nFail("不支持的支付方式");
			}
			setPayType(order, req.get("payType"));
			return Answer.nOk(data);
		}
	}

	/** portal/pay/payOrder (flash-sale orders): PayInfo / WeiXinPayInfo at the top level, UPPayInfo under data */
	private static Answer payOrder(DataStore d, Req req) throws Exception {
		synchronized (d.lock()) {
			JsonObject order = findOrder(d, req.get("orderId"));
			String payType = req.get("payType", "");
			String why = refuse(order);
			JsonObject user = d.userByKey(req.get("securityKey"));
			if (why == null && (user == null || DataStore.num(user, "userId") != DataStore.num(order, "userId"))) {
				why = "请先登录";
			}
			JsonObject o = new JsonObject();
			JsonObject info = new JsonObject();
			if (why == null && !fillPayInfo(info, order, payType, req)) {
				why = "不支持的支付方式";
			}
			o.addProperty("success", why == null);
			o.addProperty("msg", why == null ? "" : why);
			o.addProperty("message", why == null ? "" : why);
			o.addProperty("credits", why == null ? (int) (amount(order) / 10) : 0);
			if (why == null) {
				setPayType(order, payType);
				if (UPPAY.equals(payType)) {
					o.add("data", info);
				} else {
					for (java.util.Map.Entry<String, JsonElement> e : info.entrySet()) {
						o.add(e.getKey(), e.getValue());
					}
				}
			}
			return Answer.raw(o);
		}
	}

	/** the pay gateway reports the order paid */
	private static Answer notifyPaid(DataStore d, Req req) {
		synchronized (d.lock()) {
			// Any request that names an existing order marks it paid; no signature, amount or pay
			// result is checked, unlike Alipay and WeChat Pay notifications, which carry a sign
			// that the merchant server must verify.
			JsonObject order = findOrder(d, req.get("orderNo"));
			if (order == null) {
				return Answer.raw("fail");
			}
			if (isUnpaid(order)) {
				if (isPanic(order)) {
					order.addProperty("status", PanicApi.PAID);
				} else {
					order.addProperty("status", "paid");
				}
				setPayType(order, req.get("payType"));
			}
			// The plain text "success" is sent back for every pay type, whereas WeChat Pay's
			// notify expects an XML reply with return_code SUCCESS.
			return Answer.raw("success");
		}
	}

	private static JsonObject shareActivity(DataStore d, String actId) {
		for (JsonElement e : d.array("shareActivities")) {
			JsonObject a = e.getAsJsonObject();
			if (actId != null && actId.equals(DataStore.str(a, "actId"))) {
				return a;
			}
		}
		return null;
	}

	/** the activity for sharing normal (not flash-sale) orders: the app asks for it as actId 0 */
	private static JsonObject orderShareActivity(DataStore d) {
		for (JsonElement e : d.array("shareActivities")) {
			if (DataStore.num(e.getAsJsonObject(), "orderShare") == 1) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** the user's paid order, or null */
	private static JsonObject paidOrderOf(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		JsonObject order = findOrder(d, req.get("orderNo"));
		if (user == null || order == null || DataStore.num(order, "userId") != DataStore.num(user, "userId")
				|| !isPaid(order)) {
			return null;
		}
		return order;
	}

	/** share content of an activity; type 1 = sharing a paid order of the user */
	private static Answer shareInfo(DataStore d, Req req) {
		synchronized (d.lock()) {
			JsonObject act = req.getInt("type", 0) == 1 && "0".equals(req.get("actId")) ? orderShareActivity(d)
					: shareActivity(d, req.get("actId"));
			if (act == null) {
				return Answer.c(1001, "活动不存在", null);
			}
			if (req.getInt("type", 0) == 1 && paidOrderOf(d, req) == null) {
				return Answer.c(1002, "订单不可分享", null);
			}
			JsonObject ac = act.deepCopy();
			ac.remove("isHasShareGift");
			ac.remove("giftTitle");
			ac.remove("orderShare");
			ac.addProperty("type", req.getInt("type", 0));
			ac.addProperty("shareUrl", req.absolute(DataStore.str(act, "shareUrl")));
			ac.addProperty("actPic", req.absolute(DataStore.str(act, "actPic")));
			ac.addProperty("actIcon", req.absolute(DataStore.str(act, "actIcon")));
			JsonObject content = new JsonObject();
			content.addProperty("isHasShareGift", DataStore.num(act, "isHasShareGift"));
			content.add("acInfo", ac);
			return Answer.cOk(content);
		}
	}

	private static Answer giftPackage(DataStore d, Req req) {
		synchronized (d.lock()) {
			JsonObject act = shareActivity(d, req.get("actId"));
			if (act == null || DataStore.num(act, "isHasShareGift") == 0) {
				return Answer.c(1001, "该活动没有分享礼包", null);
			}
			if (req.getInt("actType", 0) == 1 && paidOrderOf(d, req) == null) {
				return Answer.c(1002, "订单不可分享", null);
			}
			JsonObject o = new JsonObject();
			o.addProperty("code", 1000);
			o.addProperty("message", "ok");
			o.addProperty("giftTitle", DataStore.str(act, "giftTitle"));
			JsonObject content = new JsonObject();
			content.addProperty("giftTitle", DataStore.str(act, "giftTitle"));
			o.add("content", content);
			return Answer.raw(o);
		}
	}

	/** short link of a long URL: the same URL always gets the same link */
	private static Answer shortUrl(DataStore d, Req req) {
		String url = req.get("url");
		JsonObject o = new JsonObject();
		if (url == null || url.isEmpty()) {
			o.addProperty("code", 1001);
			return Answer.raw(o);
		}
		synchronized (d.lock()) {
			String code = null;
			for (JsonElement e : d.array("shortUrls")) {
				JsonObject s = e.getAsJsonObject();
				if (url.equals(DataStore.str(s, "url"))) {
					code = DataStore.str(s, "code");
				}
			}
			if (code == null) {
				code = Integer.toString(d.array("shortUrls").size() + 1, 36) + Integer.toString(url.hashCode() & 0xfff, 36);
				JsonObject s = new JsonObject();
				s.addProperty("code", code);
				s.addProperty("url", url);
				d.array("shortUrls").add(s);
			}
			o.addProperty("code", 1000);
			o.addProperty("shorturl", req.baseUrl() + "s/" + code);
			return Answer.raw(o);
		}
	}
}
