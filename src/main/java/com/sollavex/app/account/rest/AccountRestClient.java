/*
 * Builds and sends the app's account requests: login and password-reset codes, registration codes,
 * login by password or by code, password reset, registration, the user's coupon list and the user
 * profile. Each plain method puts its arguments into RequestParams, gets a URL from
 * UrlConfig.get_net_url(false, path) and sends the request through
 * RestAction.getInstance().getNet. It returns the RequestHandle, and the result arrives in a
 * handler labelled with one of the tag constants. Each method ending in S instead builds a text
 * body, runs it through varth.shoot and posts it with postNet to the matching "S" path. It passes
 * a YcfDescryptedJsonHttpResponseHandler with the same entity class and tag, and it returns
 * nothing. The class keeps only constants, so calls share no state.
 */
package com.sollavex.app.account.rest;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.sollavex.app.net.UrlConfig;
import com.sollavex.model.entity.EmptyEntity;
import com.sollavex.model.entity.IntEntity;
import com.sollavex.model.entity.LoginUserInfoEntity;
import com.sollavex.model.entity.UserProfileEntity;
import com.sollavex.model.entity.account.CouponListForUserEntity;
import com.sollavex.model.net.RestAction;
import com.sollavex.model.responsehandler.YcfDescryptedJsonHttpResponseHandler;
import com.sollavex.utils.varth;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountRestClient {

	/**
	 * Each request's handler gets one of these tags so that a listener can tell which call a
	 * response belongs to. An operation's plain and S variants share a tag, so the two are told
	 * apart by the path they use. All nine values are distinct.
	 */
	public static final String tag_register = "register";
	public static final String tag_login_by_reg = "loginByReg";
	public static final String tag_login_by_pwd = "loginByPwd";
	public static final String tag_getRegisterVerificationCode = "getRegisterVerificationCode";
	public static final String tag_getCouponList = "getCouponList";
	public static final String tag_getUserProfile = "getUserProfile";
	public static final String tag_getSecurityCodeForLogin = "tag_getSecurityCodeForLogin";
	public static final String tag_getSecurityCodeForModPwd = "tag_getSecurityCodeForModPwd";
	public static final String tag_resetPwd = "tag_resetPwd";
	
	/**
	 * These are strings for the coupon status filter. getCouponList sends whatever filterType it
	 * is given as statusType and does not check it against these values.
	 */
	public final static String COUPON_FILTER_TYPE_ALL       = "all";
	public final static String COUPON_FILTER_TYPE_ACTIVE    = "active";
	public final static String COUPON_FILTER_TYPE_EXPIRE    = "expire";
	public final static String COUPON_FILTER_TYPE_USED      = "used";

	/**
	 * 获取登录或修改密码用的短信验证码
	 */
	public static RequestHandle getSecurityCode(Context context, String phone, String type) {

		RequestParams reParams = new RequestParams();
		reParams.put("phone", phone);
		reParams.put("type", type);

		// The type chooses the tag: "login" gives tag_getSecurityCodeForLogin, "pwd" gives
		// tag_getSecurityCodeForModPwd, and any other value leaves the tag empty but still sends
		// the type. A null type throws NullPointerException here because equals is called on it.
		String tag = "";
		if (type.equals("login")) {
			tag = tag_getSecurityCodeForLogin;
		} else if (type.equals("pwd")) {
			tag = tag_getSecurityCodeForModPwd;
		}

		String url = UrlConfig.get_net_url(
				false, "User/GetValCode");

		// The returned RequestHandle is the caller's only handle on this request; the response
		// itself goes to the generated handler under the chosen tag.
		return RestAction.getInstance().getNet(context, url, reParams,
				RestAction.generateHandler(EmptyEntity.class, tag));

	}
	
	// 加密请求体的版本，响应由解密处理器处理
	public static void getSecurityCodeS(Context context, String phone, String type) {

		try {
			// This builds form-style text by concatenation. For example, phone "123" and type
			// "pwd" give "phone=123&type=pwd&system=…&version=…&machineCode=…&channel=…", with the
			// last four values taken from RestAction.
			StringBuilder sb = new StringBuilder();
			sb.append("phone=").append(phone);
			sb.append("&type=").append(type);
			sb.append("&system=").append(RestAction.getSystem());
			sb.append("&version=").append(RestAction.getVersionName());
			sb.append("&machineCode=").append(RestAction.getIMEI());
			sb.append("&channel=").append(RestAction.getChannel());
			
			String tag = "";
			if (type.equals("login")) {
				tag = tag_getSecurityCodeForLogin;
			} else if (type.equals("pwd")) {
				tag = tag_getSecurityCodeForModPwd;
			}
			
			// The body sent is the output of varth.shoot on that text, not the text itself. The
			// content type is still declared as form-urlencoded, both on the entity and in the
			// postNet call.
			StringEntity reEntity = new StringEntity(varth.shoot(sb.toString()), "utf-8");
			reEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded"));		
			
			String url = UrlConfig.get_net_url(false, "User/SGetValCode");
			RestAction.getInstance().postNet(context, url, reEntity, "application/x-www-form-urlencoded", 
					new YcfDescryptedJsonHttpResponseHandler(EmptyEntity.class, tag));
			
		} catch (Exception e) {
			// Every exception is caught and only printed, including the NullPointerException from
			// a null type. If the failure happens before postNet, no request is sent and the
			// caller gets no signal.
			e.printStackTrace();
		}
	}

	/**
	 * 用户注册——获取注册验证码
	 */
	public static RequestHandle getRegisterVerificationCode(Context context,
			final String phone) {

		RequestParams reParams = new RequestParams();
		reParams.put("phone", phone);
		// getCode is always 0 here, and the S variant sends the same value.
		reParams.put("getCode", 0);

		String url = UrlConfig.get_net_url(
				false,
				"User/GetRegisterVerificationCode");

		return RestAction.getInstance().getNet(
				context,
				url,
				reParams,
				RestAction.generateHandler(IntEntity.class,
						tag_getRegisterVerificationCode));

	}
	
	// 加密请求体的版本，响应由解密处理器处理
	public static void getRegisterVerificationCodeS(Context context, final String phone) {

		try {
			StringBuilder sb = new StringBuilder();
			sb.append("phone=").append(phone);
			// These are the same fields as getSecurityCodeS without type, so the tag is fixed and
			// needs no branch.
			sb.append("&getCode=").append(0);
			sb.append("&system=").append(RestAction.getSystem());
			sb.append("&version=").append(RestAction.getVersionName());
			sb.append("&machineCode=").append(RestAction.getIMEI());
			sb.append("&channel=").append(RestAction.getChannel());
			
			StringEntity reEntity = new StringEntity(varth.shoot(sb.toString()), "utf-8");
			reEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded"));
			
			String url = UrlConfig.get_net_url(false, "User/SGetRegisterVerificationCode");
			RestAction.getInstance().postNet(context, url, reEntity, "application/x-www-form-urlencoded", 
					new YcfDescryptedJsonHttpResponseHandler(IntEntity.class, tag_getRegisterVerificationCode));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 使用密码登录接口
	 */
	public static RequestHandle loginByPwd(Context context, String phone,
			String password, String longitude, String latitude,
			boolean remember) {

		RequestParams reParams = new RequestParams();
		reParams.put("phone", phone);
		// TextUtils.isEmpty treats null and "" alike, so a missing password, longitude or latitude
		// is left out rather than sent blank.
		if (!TextUtils.isEmpty(password)) {
			reParams.put("password", password);
		}
		if (!TextUtils.isEmpty(longitude)) {
			reParams.put("longitude", longitude);
		}
		if (!TextUtils.isEmpty(latitude)) {
			reParams.put("latitude", latitude);
		}

		// remember is sent on every call, whichever optional fields were dropped.
		reParams.put("remember", remember);

		String url = UrlConfig.get_net_url(
				false, "User/UserLogin");

		// This uses the same User/UserLogin path as loginByReg. The two differ only in sending
		// password or msgCode and in the tag, so the tag is what separates their responses.
		return RestAction.getInstance().getNet(context, url, reParams,
				RestAction.generateHandler(LoginUserInfoEntity.class,
						tag_login_by_pwd));
	}
	
	// 加密请求体的版本，响应由解密处理器处理
	public static void loginByPwdS(Context context, String phone, String password,
			String longitude, String latitude, boolean remember) {

		try {
			// The body is a JSON object, not form text. It carries system, version and machineCode
			// but no channel, unlike the two form-encoded S methods.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("phone", phone);
			if (!TextUtils.isEmpty(password)) {
				jsonObj.put("password", password);
			}
			if (!TextUtils.isEmpty(longitude)) {
				jsonObj.put("longitude", longitude);
			}
			if (!TextUtils.isEmpty(latitude)) {
				jsonObj.put("latitude", latitude);
			}
	
			jsonObj.put("remember", remember);
			
			jsonObj.put("system", RestAction.getSystem());
			jsonObj.put("version", RestAction.getVersionName());
			jsonObj.put("machineCode", RestAction.getIMEI());
			
			// The JSON text goes through varth.shoot before being wrapped, and the entity and the
			// postNet call both declare application/json.
			StringEntity reEntity = new StringEntity(varth.shoot(jsonObj.toString()), "utf-8");
			reEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			
			String url = UrlConfig.get_net_url(false, "User/SUserLogin");
			RestAction.getInstance().postNet(context, url, reEntity, "application/json", 
					new YcfDescryptedJsonHttpResponseHandler(LoginUserInfoEntity.class, tag_login_by_pwd));
			
		} catch (JSONException e) {
			// Only JSONException and UnsupportedCharsetException are caught here. Any other
			// runtime exception reaches the caller, unlike getSecurityCodeS, which catches
			// Exception.
			e.printStackTrace();
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 使用验证码登录接口
	 */
	public static RequestHandle loginByReg(Context context, String phone,
			String securityCode, String longitude, String latitude,
			boolean remember) {

		RequestParams reParams = new RequestParams();
		reParams.put("phone", phone);
		if (!TextUtils.isEmpty(securityCode)) {
			// The code is sent under the key "msgCode", and it is left out when empty, like
			// password in loginByPwd.
			reParams.put("msgCode", securityCode);
		}
		if (!TextUtils.isEmpty(longitude)) {
			reParams.put("longitude", longitude);
		}
		if (!TextUtils.isEmpty(latitude)) {
			reParams.put("latitude", latitude);
		}
		reParams.put("remember", remember);

		String url = UrlConfig.get_net_url(
				false, "User/UserLogin");

		return RestAction.getInstance().getNet(context, url, reParams,
				RestAction.generateHandler(LoginUserInfoEntity.class,
						tag_login_by_reg));
	}
	
	// 加密请求体的版本，响应由解密处理器处理
	public static void loginByRegS(Context context, String phone,
			String securityCode, String longitude, String latitude,
			boolean remember) {

		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("phone", phone);
			if (!TextUtils.isEmpty(securityCode)) {
				// This follows the same optional-field rules as loginByReg. Only the body format,
				// the S path and the handler type differ.
				jsonObj.put("msgCode", securityCode);
			}
			if (!TextUtils.isEmpty(longitude)) {
				jsonObj.put("longitude", longitude);
			}
			if (!TextUtils.isEmpty(latitude)) {
				jsonObj.put("latitude", latitude);
			}
	
			jsonObj.put("remember", remember);
			
			jsonObj.put("system", RestAction.getSystem());
			jsonObj.put("version", RestAction.getVersionName());
			jsonObj.put("machineCode", RestAction.getIMEI());
			
			StringEntity reEntity = new StringEntity(varth.shoot(jsonObj.toString()), "utf-8");
			reEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			
			String url = UrlConfig.get_net_url(false, "User/SUserLogin");
			RestAction.getInstance().postNet(context, url, reEntity, "application/json", 
					new YcfDescryptedJsonHttpResponseHandler(LoginUserInfoEntity.class, tag_login_by_reg));
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * 重置密码接口
	 */
	public static RequestHandle resetPasswd(Context context, String msgcode,
			String newpwd, String phone) {

		RequestParams reParams = new RequestParams();
		// All three values are always sent, even when empty; there is no isEmpty filtering here,
		// unlike the login methods.
		reParams.put("newpassword", newpwd);
		reParams.put("msgcode", msgcode);
		reParams.put("phone", phone);

		String url = UrlConfig.get_net_url(
				false, "User/ChangePasswordByPhone");

		return RestAction.getInstance().getNet(context, url, reParams,
				RestAction.generateHandler(EmptyEntity.class, tag_resetPwd));
	}

	/**
	 * 用户注册接口
	 */
	public static RequestHandle register(Context context, String phone,
			String password, String verificationCode) {

		RequestParams reParams = new RequestParams();
		reParams.put("phone", phone);
		// Password and msgCode are sent without checks. The response is handled as a
		// LoginUserInfoEntity, the same type the login calls use.
		reParams.put("password", password);
		reParams.put("msgCode", verificationCode);

		String url = UrlConfig.get_net_url(
				false, "User/UserRegisterByMessage");

		return RestAction.getInstance().getNet(context, url, reParams,
				RestAction.generateHandler(LoginUserInfoEntity.class,
						tag_register));

	}
	
	// 加密请求体的版本，响应由解密处理器处理
	public static void registerS(Context context, String phone,
			String password, String verificationCode) {

		try {
			// Like the JSON login bodies, this one has no location or remember fields and no
			// channel.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("phone", phone);
			jsonObj.put("password", password);
			jsonObj.put("msgCode", verificationCode);
			
			jsonObj.put("system", RestAction.getSystem());
			jsonObj.put("version", RestAction.getVersionName());
			jsonObj.put("machineCode", RestAction.getIMEI());
			
			StringEntity reEntity = new StringEntity(varth.shoot(jsonObj.toString()), "utf-8");
			reEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			
			String url = UrlConfig.get_net_url(false, "User/SUserRegisterByMessage");
			RestAction.getInstance().postNet(context, url, reEntity, "application/json", 
					new YcfDescryptedJsonHttpResponseHandler(LoginUserInfoEntity.class, tag_register));
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
	}
	
	public static RequestHandle getCouponList (
			Context context,
			String filterType,
			String userId,
			int pageIndex,
			int pageSize,
			String securityKey)  {

		RequestParams reParams = new RequestParams();
		reParams.put("statusType", filterType);
		reParams.put("userId", userId);
		// Page numbers are sent as decimal strings, so pageIndex 2 and pageSize 20 become "2" and
		// "20". The code places no limit on their range.
		reParams.put("pageIndex", Integer.toString(pageIndex));
		reParams.put("pageSize", Integer.toString(pageSize));
		reParams.put("securityKey", securityKey);
		

		String url = UrlConfig.get_net_url(false, "User/GetCoupons");

		return RestAction.getInstance().getNet(context, url, reParams,
				RestAction.generateHandler(CouponListForUserEntity.class,
						tag_getCouponList));

	}
	
	public static RequestHandle getUserProfile(Context context, long userId,
			String securityKey) {
		RequestParams reParams = new RequestParams();
		// The long user id is sent as its decimal string, so 42L becomes "42". securityKey is
		// passed through unchanged.
		reParams.put("userId", String.valueOf(userId));
		reParams.put("securityKey", securityKey);

		String url = UrlConfig.get_net_url(
				false, "User/UserProfile");

		return RestAction.getInstance().getNet(
				context,
				url,
				reParams,
				RestAction.generateHandler(UserProfileEntity.class,
						tag_getUserProfile));

	}
	
	
}
