// Stand-in for the app's API server (test/dev only): the account calls of the app (log in by password or SMS code,
// SMS codes kept in the server's store "smsCodes", register, reset/change password, profile get/update).
package com.sollavex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

final class AccountApi {

	/** How long an SMS code stays valid. */
	static final long CODE_VALID_MILLIS = 10 * 60 * 1000L;

	private static final SecureRandom RANDOM = new SecureRandom();

	private AccountApi() {
	}

	static void register(Router r, final DataStore d) {
		r.netEncrypted("User/SUserLogin", req -> login(d, req));
		r.netEncrypted("User/SGetValCode", req -> sendCode(d, req, req.get("type", "login")));
		r.net("User/GetValCode", req -> sendCode(d, req, req.get("type", "pwd")));
		r.netEncrypted("User/SGetRegisterVerificationCode", req -> sendRegisterCode(d, req));
		r.netEncrypted("User/SUserRegisterByMessage", req -> registerUser(d, req));
		r.net("User/ChangePasswordByPhone", req -> resetPassword(d, req));
		r.net("User/ChangePassword", req -> changePassword(d, req));
		r.net("User/UserProfile", req -> profile(d, req));
		r.net("User/UpdateUserProfile", req -> updateProfile(d, req));
	}

	static JsonObject userByPhone(DataStore d, String phone) {
		synchronized (d.lock()) {
			for (JsonElement e : d.array("users")) {
				JsonObject u = e.getAsJsonObject();
				if (phone != null && phone.equals(DataStore.str(u, "phone"))) {
					return u;
				}
			}
		}
		return null;
	}

	/** Keeps a new 4-digit code (the app refuses longer ones) for phone and purpose (login / pwd / register), replacing an older one. */
	private static String storeCode(DataStore d, String phone, String type) {
		String code = String.format("%04d", RANDOM.nextInt(10000));
		synchronized (d.lock()) {
			java.util.Iterator<JsonElement> it = d.array("smsCodes").iterator();
			while (it.hasNext()) {
				JsonObject c = it.next().getAsJsonObject();
				if (phone.equals(DataStore.str(c, "phone")) && type.equals(DataStore.str(c, "type"))) {
					it.remove();
				}
			}
			JsonObject c = new JsonObject();
			c.addProperty("phone", phone);
			c.addProperty("type", type);
			c.addProperty("code", code);
			c.addProperty("expireAt", System.currentTimeMillis() + CODE_VALID_MILLIS);
			d.array("smsCodes").add(c);
		}
		return code;
	}

	/** Uses up the code if it matches and has not expired. */
	private static boolean takeCode(DataStore d, String phone, String type, String code) {
		if (phone == null || code == null || code.isEmpty()) {
			return false;
		}
		synchronized (d.lock()) {
			java.util.Iterator<JsonElement> it = d.array("smsCodes").iterator();
			while (it.hasNext()) {
				JsonObject c = it.next().getAsJsonObject();
				if (phone.equals(DataStore.str(c, "phone")) && type.equals(DataStore.str(c, "type"))
						&& code.equals(DataStore.str(c, "code"))) {
					it.remove();
					return DataStore.num(c, "expireAt") >= System.currentTimeMillis();
				}
			}
		}
		return false;
	}

	private static Answer sendCode(DataStore d, Req req, String type) {
		String phone = req.get("phone", "");
		if (userByPhone(d, phone) == null) {
			return Answer.nFail("该手机号尚未注册");
		}
		storeCode(d, phone, type);
		return Answer.n(true, "验证码已发送，请注意查收短信", null);
	}

	/** Register code; an existing phone is refused with data -100. */
	private static Answer sendRegisterCode(DataStore d, Req req) {
		String phone = req.get("phone", "");
		if (userByPhone(d, phone) != null) {
			return Answer.n(false, "该手机号已注册，请直接登录", -100);
		}
		if (!phone.matches("1\\d{10}")) {
			return Answer.n(false, "手机号码格式不正确", 0);
		}
		storeCode(d, phone, "register");
		return Answer.n(true, "验证码已发送，请注意查收短信", 0);
	}

	/** Password login (phone + password) or code login (phone + msgCode). */
	private static Answer login(DataStore d, Req req) {
		String phone = req.get("phone", "");
		JsonObject user = userByPhone(d, phone);
		String msgCode = req.get("msgCode");
		if (msgCode != null) {
			if (user == null || !takeCode(d, phone, "login", msgCode)) {
				return Answer.nFail("验证码错误或已过期");
			}
		} else if (user == null || !req.get("password", "").equals(DataStore.str(user, "password"))) {
			return Answer.nFail("手机号或密码错误");
		}
		return Answer.n(true, "登录成功", loginInfo(d, user));
	}

	private static Answer registerUser(DataStore d, Req req) {
		String phone = req.get("phone", "");
		String password = req.get("password", "");
		synchronized (d.lock()) {
			if (userByPhone(d, phone) != null) {
				return Answer.nFail("该手机号已注册，请直接登录");
			}
			if (password.length() < 6) {
				return Answer.nFail("密码至少6位");
			}
			if (!takeCode(d, phone, "register", req.get("msgCode"))) {
				return Answer.nFail("验证码错误或已过期");
			}
			long id = 10000;
			for (JsonElement e : d.array("users")) {
				id = Math.max(id, DataStore.num(e.getAsJsonObject(), "userId"));
			}
			JsonObject u = new JsonObject();
			u.addProperty("userId", id + 1);
			u.addProperty("userName", "");
			u.addProperty("phone", phone);
			u.addProperty("password", password);
			u.addProperty("securityKey", "sk-" + (id + 1) + "-" + Long.toHexString(RANDOM.nextLong()));
			u.addProperty("email", "");
			u.addProperty("sex", "");
			u.addProperty("birthDay", "");
			u.addProperty("address", "");
			u.addProperty("credits", 0);
			u.addProperty("growth", 0);
			u.addProperty("level", 1);
			d.array("users").add(u);
			return Answer.n(true, "注册成功", loginInfo(d, u));
		}
	}

	private static Answer resetPassword(DataStore d, Req req) {
		String phone = req.get("phone", "");
		String newPassword = req.get("newpassword", "");
		JsonObject user = userByPhone(d, phone);
		if (user == null) {
			return Answer.nFail("该手机号尚未注册");
		}
		if (newPassword.length() < 6) {
			return Answer.nFail("密码至少6位");
		}
		if (!takeCode(d, phone, "pwd", req.get("msgcode"))) {
			return Answer.nFail("验证码错误或已过期");
		}
		synchronized (d.lock()) {
			user.addProperty("password", newPassword);
		}
		return Answer.n(true, "密码修改成功", null);
	}

	private static Answer changePassword(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.nFail("登录已失效，请重新登录");
		}
		if (!req.get("oldpassword", "").equals(DataStore.str(user, "password"))) {
			return Answer.nFail("原密码错误");
		}
		String newPassword = req.get("newpassword", "");
		if (newPassword.length() < 6) {
			return Answer.nFail("密码至少6位");
		}
		synchronized (d.lock()) {
			user.addProperty("password", newPassword);
		}
		return Answer.n(true, "密码修改成功", null);
	}

	private static Answer profile(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null || DataStore.num(user, "userId") != req.getLong("userId", -1)) {
			return Answer.nFail("登录已失效，请重新登录");
		}
		return Answer.nOk(profileOf(d, user));
	}

	private static Answer updateProfile(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.nFail("登录已失效，请重新登录");
		}
		String[][] fields = { { "email", "email" }, { "sex", "sex" }, { "birthDay", "birthDay" },
				{ "address", "address" }, { "userName", "userName" } };
		synchronized (d.lock()) {
			for (String[] f : fields) {
				String v = req.get(f[0]);
				if (v != null) {
					user.addProperty(f[1], v);
				}
			}
		}
		return Answer.n(true, "保存成功", null);
	}

	private static String levelName(long level) {
		return level >= 3 ? "金卡会员" : level == 2 ? "银卡会员" : "普通会员";
	}

	/** LoginUserInfo_v42 of a user. */
	static JsonObject loginInfo(DataStore d, JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("securityKey", DataStore.str(u, "securityKey"));
		o.addProperty("userId", DataStore.num(u, "userId"));
		o.addProperty("expirationTime",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30L * 86400000L)));
		o.addProperty("avatarUrl", "");
		o.addProperty("userName", DataStore.str(u, "userName"));
		o.addProperty("email", DataStore.str(u, "email"));
		o.addProperty("phone", DataStore.str(u, "phone"));
		o.addProperty("sex", DataStore.str(u, "sex"));
		o.addProperty("birthday", DataStore.str(u, "birthDay"));
		o.addProperty("address", DataStore.str(u, "address"));
		o.addProperty("isRandomPassword", false);
		o.addProperty("isIntegralActive", true);
		o.addProperty("memberLevelName", levelName(MemberApi.levelOf(DataStore.num(u, "growth"))));
		o.addProperty("memberLevelIcon", "");
		o.addProperty("userCost", MemberApi.consumeTotal(d, DataStore.num(u, "userId")));
		o.addProperty("growthLevel", MemberApi.levelOf(DataStore.num(u, "growth")));
		return o;
	}


	/** UserProfile_v42 of a user, counts computed from the store. */
	static JsonObject profileOf(DataStore d, JsonObject u) {
		long userId = DataStore.num(u, "userId");
		JsonObject o = new JsonObject();
		o.addProperty("userId", userId);
		o.addProperty("userName", DataStore.str(u, "userName"));
		o.addProperty("cellPhone", DataStore.str(u, "phone"));
		o.addProperty("email", DataStore.str(u, "email"));
		o.addProperty("sex", DataStore.str(u, "sex"));
		o.addProperty("birthDay", DataStore.str(u, "birthDay"));
		o.addProperty("address", DataStore.str(u, "address"));
		o.addProperty("credits", DataStore.num(u, "credits"));
		o.addProperty("growthLevel", MemberApi.levelOf(DataStore.num(u, "growth")));
		o.addProperty("memberLevelName", levelName(MemberApi.levelOf(DataStore.num(u, "growth"))));
		o.addProperty("memberLevelIcon", "");
		o.addProperty("userCost", MemberApi.consumeTotal(d, DataStore.num(u, "userId")));
		o.addProperty("isIntegralActive", true);
		o.addProperty("isRandomPassword", false);
		int coupons = 0;
		int favorites = 0;
		synchronized (d.lock()) {
			for (JsonElement e : d.array("coupons")) {
				JsonObject c = e.getAsJsonObject();
				if (DataStore.num(c, "userId") == userId && !DataStore.bool(c, "used")) {
					coupons++;
				}
			}
			for (JsonElement e : d.array("favorites")) {
				if (DataStore.num(e.getAsJsonObject(), "userId") == userId) {
					favorites++;
				}
			}
		}
		o.addProperty("couponCount", coupons);
		o.addProperty("favoriteCount", favorites);
		return o;
	}
}
