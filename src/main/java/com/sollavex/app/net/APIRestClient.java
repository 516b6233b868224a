/*
 * Static facade over RestAction. Each public method puts its arguments into RequestParams under
 * the server's key names, picks a base URL through net, php or UrlConfig.get_j_url, and sends a
 * GET or POST. It returns the RequestHandle so callers can cancel the request. The three methods
 * ending in S differ: they build a form or JSON body, pass it through varth.shoot, post it as a
 * StringEntity, and report through YcfDescryptedJsonHttpResponseHandler under a tag_ constant
 * instead of returning a handle. init is the only method here that sets the version fields and
 * sImei and calls UrlConfig.init, so it belongs before the first request.
 */
package com.sollavex.app.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.sollavex.app.entity.order_v42.UserCard_v42;
import com.sollavex.model.entity.EmptyEntity;
import com.sollavex.model.entity.StringArrayEntity;
import com.sollavex.model.net.RestAction;
import com.sollavex.model.responsehandler.YcfDescryptedJsonHttpResponseHandler;
import com.sollavex.utils.OsUtils;
import com.sollavex.utils.varth;

import java.math.BigInteger;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户端接口调用的统一入口<br>
 * .NET 接口用 get_net_url（N 结构：success/statusCode/message/data），
 * PHP 接口用 get_php_api_url（C 结构：code/message/content），
 * Java 搜索接口用 get_j_url。
 */
public final class APIRestClient {

	/**
	 * Each S method passes one of these to its response handler as the tag its result is published
	 * under.
	 */
	public static final String tag_cancelOrder = "cancelOrder";
	public static final String tag_deleteOrder = "deleteOrder";
	public static final String tag_postUpdateContactInfo = "postUpdateContactInfo";

	/**
	 * Shared by every caller in the process; of these, init assigns only sVersionName,
	 * sVersionCode and sImei.
	 */
	public static String sChannel;
	public static String sDeviceToken;
	public static String sImei;
	public static String sVersionName;
	public static int sVersionCode;

	/**
	 * No instances; everything is static.
	 */
	private APIRestClient() {
	}

	public static void init(Context ctx) {
		PackageManager packManager = ctx.getPackageManager();
		try {
			// Looks up this app's own package; on NameNotFoundException the version fields keep
			// null and 0.
			PackageInfo pi = packManager.getPackageInfo(ctx.getPackageName(), 0);
			sVersionName = pi.versionName;
			sVersionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}
		sImei = OsUtils.getUniqueId(ctx);
		UrlConfig.init(ctx);
	}

	/**
	 * Delegates to RestAction with the context; single handles returned by the other methods can
	 * instead be cancelled one at a time, for example through BaseFragment.cancelReqHandler.
	 */
	public static void cancelRequest(Context ctx) {
		RestAction.cancelRequestHandle(ctx);
	}

	public static void download(Context ctx, String url, FileAsyncHttpResponseHandler responseHandler) {
		RestAction.download(ctx, url, responseHandler);
	}

	/**
	 * url is passed as given; no net or php prefixing happens here.
	 */
	public static void getByPrimitive(String url, AsyncHttpResponseHandler responseHandler) {
		RestAction.getByPrimitive(url, responseHandler);
	}

	/**
	 * Both helpers pass false as the first UrlConfig argument and append a relative path such as
	 * "Config/GetAppConfiguration".
	 */
	private static String net(String path) {
		return UrlConfig.get_net_url(false, path);
	}

	private static String php(String path) {
		return UrlConfig.get_php_api_url(false, path);
	}

	// ------------------------------------------------------------ 启动、配置

	/** 评论相关配置（整个响应体即 GetConfigListEntity） */
	public static RequestHandle getConfigList(Context ctx, AsyncHttpResponseHandler h) {
		// null params: no query fields are set here.
		return RestAction.getByPhp(ctx, php("portal/comment/getConfigList"), null, h);
	}

	/** App 配置 */
	public static RequestHandle getAppConfiguration_V42(Context ctx, AsyncHttpResponseHandler h) {
		return RestAction.getNet(ctx, net("Config/GetAppConfiguration"), null, h);
	}

	/** 节假日日历 */
	public static RequestHandle getHolidayCalendar(Context ctx, AsyncHttpResponseHandler h) {
		return RestAction.getNet(ctx, net("Config/GetHolidayCalendar"), null, h);
	}

	/** 最新版本 */
	public static RequestHandle getAppLatestVersion(Context ctx, AsyncHttpResponseHandler h) {
		return RestAction.getByPhp(ctx, php("portal/version/getLatestVersion"), null, h);
	}

	/** 免费wifi的认证地址 */
	public static RequestHandle getFreeWifiUrl(Context ctx, AsyncHttpResponseHandler h) {
		return RestAction.getByPhp(ctx, php("portal/wifi/getFreeWifiUrl"), null, h);
	}

	/** 广告列表（启动图、专题banner等），column 为广告位 */
	public static RequestHandle getAdList(Context ctx, String cityCode, String column, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		// Server keys differ from the Java names: cityCode travels as area_code.
		params.put("area_code", cityCode);
		params.put("column", column);
		return RestAction.getByPhp(ctx, php("you/advertiselist/AdList"), params, h);
	}

	/** 推送标签 */
	public static RequestHandle getPushTag(Context ctx, String userId, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		return RestAction.getByPhp(ctx, php("portal/push/getTag"), params, h);
	}

	/** 上传统计数据 */
	public static RequestHandle postUpLoadStatisticsInfo(Context ctx, String sourceData, String userId, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("sourceData", sourceData);
		params.put("userId", userId);
		// POSTs to the PHP host; every postByPhp call in this class passes null as its fourth
		// argument.
		return RestAction.postByPhp(ctx, php("portal/statistics/upload"), params, null, h);
	}

	/** 专题动画 */
	public static RequestHandle getThemeAnimation(Context ctx, int propertyId, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("propertyId", propertyId);
		return RestAction.getByPhp(ctx, php("portal/animation/getThemeAnimation"), params, h);
	}

	/** 短链接 */
	public static RequestHandle requestShortUrl(Context ctx, String longUrl, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("url", longUrl);
		// longUrl is sent under the key url.
		return RestAction.getByPhp(ctx, php("portal/shorturl/create"), params, h);
	}

	/** 意见反馈 */
	public static RequestHandle sendUserSuggetion(Context ctx, String userName, String contact, int type, String content,
			String brand, String model, String securityKey, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("userName", userName);
		params.put("contact", contact);
		// Every argument goes under its own name, and type is sent as a number.
		params.put("type", type);
		params.put("content", content);
		params.put("brand", brand);
		params.put("model", model);
		params.put("securityKey", securityKey);
		return RestAction.postByPhp(ctx, php("portal/feedback/add"), params, null, h);
	}

	/** 城市列表（定位城市、热门城市） */
	public static RequestHandle getCityList(Context ctx, AsyncHttpResponseHandler h) {
		return RestAction.getByPhp(ctx, php("portal/city/cityList"), null, h);
	}

	// ------------------------------------------------------------ 账户、会员

	/** 修改密码的短信验证码 */
	public static RequestHandle getChangePwdValCode(Context ctx, String phone, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		// type is fixed to "pwd", so this call always requests the password-change code.
		params.put("type", "pwd");
		return RestAction.getNet(ctx, net("User/GetValCode"), params, h);
	}

	/** 用短信验证码重置密码 */
	public static RequestHandle getChangedPasswordByPhone(Context ctx, String msgcode, String newPassword, String phone,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("newpassword", newPassword);
		params.put("msgcode", msgcode);
		params.put("phone", phone);
		// Issued through getNet with the lowercase keys newpassword and msgcode.
		return RestAction.getNet(ctx, net("User/ChangePasswordByPhone"), params, h);
	}

	/** 用旧密码修改密码 */
	public static RequestHandle getChangedPassword(Context ctx, String newPassword, String oldPassword, String securityKey,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("newpassword", newPassword);
		params.put("oldpassword", oldPassword);
		params.put("securityKey", securityKey);
		// POST through postNet, unlike the phone-code variant above.
		return RestAction.postNet(ctx, net("User/ChangePassword"), params, h);
	}

	/** 修改个人资料 */
	public static RequestHandle postUpdateUserProfile(Context ctx, String securityKey, String email, String sex,
			String birthDay, String address, String userName, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("securityKey", securityKey);
		params.put("email", email);
		params.put("sex", sex);
		params.put("birthDay", birthDay);
		params.put("address", address);
		params.put("userName", userName);
		// All six fields go out together, each under its Java name.
		return RestAction.postNet(ctx, net("User/UpdateUserProfile"), params, h);
	}

	/** 个人资料 */
	public static RequestHandle getUserProfile(Context ctx, String userId, String securityKey, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("securityKey", securityKey);
		return RestAction.getNet(ctx, net("User/UserProfile"), params, h);
	}

	/** 优惠券列表，statusType: all/active/used/expire */
	public static RequestHandle getCoupon(Context ctx, String statusType, String userId, int pageIndex, int pageSize,
			String securityKey, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("statusType", statusType);
		params.put("userId", userId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("securityKey", securityKey);
		// Paging here uses pageIndex and pageSize; other lists in this class page by offset, p or
		// pageNum instead.
		return RestAction.getNet(ctx, net("User/GetCoupons"), params, h);
	}

	/** 添加优惠券 */
	public static RequestHandle postAddCoupon(Context ctx, String securityKey, String couponNo, String password,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("securityKey", securityKey);
		params.put("couponNo", couponNo);
		params.put("password", password);
		return RestAction.postNet(ctx, net("User/AddCoupon"), params, h);
	}

	/** 积分明细 */
	public static RequestHandle getGetCreditsTrans(Context ctx, String userId, int pageIndex, String securityKey,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("pageIndex", pageIndex);
		params.put("securityKey", securityKey);
		return RestAction.getNet(ctx, net("User/GetCreditsTrans"), params, h);
	}

	/** 积分卡充值 */
	public static RequestHandle postAddCredit(Context ctx, String creditNo, String securityKey, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("creditNo", creditNo);
		params.put("securityKey", securityKey);
		return RestAction.postNet(ctx, net("User/AddCredit"), params, h);
	}

	/** 成长值 */
	public static RequestHandle getCzz(Context ctx, long userId, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		// The long userId goes under lowercase userid, unlike the userId key used elsewhere.
		params.put("userid", userId);
		return RestAction.getByPhp(ctx, php("portal/growth/getczz"), params, h);
	}

	/** 会员特权 */
	public static RequestHandle getPackageList(Context ctx, String securityKey, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("securityKey", securityKey);
		// Shares its name with the scarebuying getPackageList further down; Java picks this one
		// when the second argument is a String.
		return RestAction.getByPhp(ctx, php("portal/member/privilege"), params, h);
	}

	/** 消费记录 */
	public static RequestHandle getUserCostRecords(Context ctx, String securityKey, int pageNum, int pageSize,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("securityKey", securityKey);
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		// This PHP call pages with pageNum and pageSize.
		return RestAction.getByPhp(ctx, php("portal/member/costRecords"), params, h);
	}

	/** 小秘书消息 */
	public static RequestHandle getSecretary(Context ctx, String securityKey, int msgType, int pageIndex, int pageSize,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("securityKey", securityKey);
		params.put("msgType", msgType);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		return RestAction.getByPhp(ctx, php("portal/message/secretary"), params, h);
	}

	/** 我的点评（整个响应体即 MyCommentEntity） */
	public static RequestHandle getPersonalComments(Context ctx, int pageIndex, int pageSize, String userCode,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("userCode", userCode);
		// pageIndex comes before pageSize in this signature; swapping the two int arguments still
		// compiles but sends the wrong page.
		return RestAction.getNet(ctx, net("Comment/GetPersonalComments"), params, h);
	}

	/** 收藏列表 */
	public static RequestHandle getGetFavorites(Context ctx, String userId, int pageIndex, String securityKey,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("pageIndex", pageIndex);
		params.put("securityKey", securityKey);
		// No page size is sent, only pageIndex.
		return RestAction.getNet(ctx, net("User/GetFavorites"), params, h);
	}

	/** 收藏操作，type: get/add/del，objectIds 为逗号分隔的产品id */
	public static RequestHandle getResortFavorite_v42(Context ctx, String userId, String objectIds, String securityKey,
			String type, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// The key is singular objectId even though the value may list several ids separated by
		// commas.
		params.put("objectId", objectIds);
		params.put("securityKey", securityKey);
		params.put("type", type);
		return RestAction.getNet(ctx, net("User/ResortFavorite"), params, h);
	}

	public static RequestHandle getResortFavorite_v42(Context ctx, String userId, Long productId, String securityKey,
			String type, AsyncHttpResponseHandler h) {
		// String.valueOf on the Long: 42L becomes "42", and a null productId becomes the text
		// "null".
		return getResortFavorite_v42(ctx, userId, String.valueOf(productId), securityKey, type, h);
	}

	// ------------------------------------------------------------ 产品、套餐、日历

	public static RequestHandle getProductInfoById(Context ctx, Long productId, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		// Same conversion: productId is sent as text, and as "null" when it is null.
		params.put("productId", String.valueOf(productId));
		return RestAction.getNet(ctx, net("Product/GetProductInfoById"), params, h);
	}

	public static RequestHandle getCommonPackagesByLinkIdV424(Context ctx, long linkId, String checkInDate,
			String checkOutDate, boolean isSelected, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("linkId", linkId);
		params.put("checkInDate", checkInDate);
		params.put("checkOutDate", checkOutDate);
		// Booleans are sent as the strings "true" or "false".
		params.put("isSelected", String.valueOf(isSelected));
		return RestAction.getNet(ctx, net("ProductPackage/GetCommonPackagesByLinkIdV424"), params, h);
	}

	public static RequestHandle getOrderPackageInfos(Context ctx, long packageId, long productId, String startDate,
			String endDate, long channelLinkId, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("packageId", packageId);
		params.put("productId", productId);
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put("channelLinkId", channelLinkId);
		return RestAction.getNet(ctx, net("ProductPackage/GetOrderPackageInfos"), params, h);
	}

	/** 价格日历 */
	public static RequestHandle getPriceCalendar(Context ctx, long channelLinkId, String startDate, String endDate,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		// Dates are passed through as strings; no formatting happens here.
		params.put("channelLinkId", channelLinkId);
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		return RestAction.getNet(ctx, net("ProductPackage/GetPriceCalendar"), params, h);
	}

	/** 所选项目中最严格的退改规则 */
	public static RequestHandle getMostStrictPolicyRule(Context ctx, String itemIds, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		// The item ids go as one string.
		params.put("itemIds", itemIds);
		return RestAction.getNet(ctx, net("Order/GetMostStrictPolicyRule"), params, h);
	}

	/** 天气 */
	public static RequestHandle getWeatherInfoBaidu(Context ctx, long productId, String cityName, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("cityName", cityName);
		params.put("productId", productId);
		return RestAction.getNet(ctx, net("Product/GetWeatherInfoByCity"), params, h);
	}

	/** 玩点产品图集 */
	public static RequestHandle getPlayPpointProductAlbum(Context ctx, int productId, int page, int pageSize,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("productId", productId);
		params.put("page", page);
		params.put("pageSize", pageSize);
		// This PHP call pages with the keys page and pageSize.
		return RestAction.getByPhp(ctx, php("playpoint/album"), params, h);
	}

	/** 按产品id取产品列表 */
	public static RequestHandle requestProductListById(Context ctx, String productIds, String sort, String mode,
			int pageIndex, int pageSize, boolean onSale, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("productIds", productIds);
		params.put("sort", sort);
		params.put("mode", mode);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		// onSale is sent as "true" or "false" text.
		params.put("onSale", String.valueOf(onSale));
		return RestAction.getNet(ctx, net("Product/GetProductListByIds"), params, h);
	}

	// ------------------------------------------------------------ 列表、搜索、目的地

	/** 周边产品 */
	public static RequestHandle getAroundProductList(Context ctx, int pageIndex, String longitude, String latitude,
			String sort, String city, String province, String scenic, String tag, int lowPrice, int highPrice,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("pageIndex", pageIndex);
		// Null or empty coordinates are left out, so the request then carries no position.
		if (!TextUtils.isEmpty(longitude)) {
			params.put("longitude", longitude);
		}
		if (!TextUtils.isEmpty(latitude)) {
			params.put("latitude", latitude);
		}
		params.put("sort", sort);
		params.put("city", city);
		params.put("province", province);
		params.put("scenic", scenic);
		params.put("tag", tag);
		// A negative lowPrice omits its key, while a negative highPrice is replaced by 99999. With
		// lowPrice -1 and highPrice -1, only highPrice=99999 is sent; with 100 and 300, both go
		// out as given.
		if (lowPrice >= 0) {
			params.put("lowPrice", lowPrice);
		}
		if (highPrice >= 0) {
			params.put("highPrice", highPrice);
		} else {
			params.put("highPrice", 99999);
		}
		return RestAction.getNet(ctx, net("Product/GetAroundProductList"), params, h);
	}

	/** 城市下的景点和标签（筛选用） */
	public static RequestHandle getSceniceAndTags(Context ctx, String cityName, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("cityName", cityName);
		return RestAction.getNet(ctx, net("Product/GetScenicsAndTags"), params, h);
	}

	/** 分类产品列表 */
	public static RequestHandle getProductList(Context ctx, int pageIndex, String sort, String propertyId,
			String longitude, String latitude, String tagId, String cityName, String keyWord, String type,
			AsyncHttpResponseHandler h) {
		// Unlike getAroundProductList, every field here is put unconditionally, whatever its
		// value.
		RequestParams params = new RequestParams();
		params.put("pageIndex", pageIndex);
		params.put("sort", sort);
		params.put("propertyId", propertyId);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("tagId", tagId);
		params.put("cityName", cityName);
		params.put("keyWord", keyWord);
		params.put("type", type);
		return RestAction.getNet(ctx, net("Product/GetProductList"), params, h);
	}

	/** 城市周边产品（PHP 接口） */
	public static RequestHandle getSearchList(Context ctx, String cityCode, String cityName, String tag,
			String reduceOn, String couponeOn, String orderOn, String minPrice, String maxPrice, int sort,
			double latitude, double longitude, String province, String city, int pageIndex, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		// The page index uses the key p, and the cityName argument is sent as keyWord.
		params.put("p", pageIndex);
		params.put("cityCode", cityCode);
		params.put("keyWord", cityName);
		// Coordinates always go out as decimal text from String.valueOf, so 22.5 becomes "22.5",
		// and 0.0 is sent too.
		params.put("lat", String.valueOf(latitude));
		params.put("lng", String.valueOf(longitude));
		if (!TextUtils.isEmpty(tag)) {
			params.put("tag", tag);
		}
		params.put("sort", sort);
		params.put("province", province);
		params.put("city", city);
		// Price bounds and the three flag filters are optional: null or empty values leave their
		// keys out.
		if (!TextUtils.isEmpty(minPrice)) {
			params.put("minPrice", minPrice);
		}
		if (!TextUtils.isEmpty(maxPrice)) {
			params.put("maxPrice", maxPrice);
		}
		if (!TextUtils.isEmpty(reduceOn)) {
			params.put("reduceOn", reduceOn);
		}
		if (!TextUtils.isEmpty(couponeOn)) {
			params.put("couponeOn", couponeOn);
		}
		if (!TextUtils.isEmpty(orderOn)) {
			params.put("orderOn", orderOn);
		}
		return RestAction.getByPhp(ctx, php("portal/circum/searchList"), params, h);
	}

	/** 搜索 */
	public static RequestHandle search(Context ctx, String keyWord, int pageIndex, int pageSize, String longitude,
			String latitude, String sort, String city, String province, String scenic, String tag, int lowPrice,
			int highPrice, String currentCityName, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("keyWord", keyWord);
		// Short keys: p is the page, s the size, c the city, psc the province and sc the scenic
		// spot, and the tag argument travels as type.
		params.put("p", Integer.toString(pageIndex));
		params.put("s", Integer.toString(pageSize));
		if (!TextUtils.isEmpty(longitude)) {
			params.put("lng", longitude);
		}
		if (!TextUtils.isEmpty(latitude)) {
			params.put("lat", latitude);
		}
		params.put("sort", sort);
		if (!TextUtils.isEmpty(city)) {
			params.put("c", city);
		}
		if (!TextUtils.isEmpty(province)) {
			params.put("psc", province);
		}
		if (!TextUtils.isEmpty(scenic)) {
			params.put("sc", scenic);
		}
		if (!TextUtils.isEmpty(tag)) {
			params.put("type", tag);
		}
		// Negative prices are mapped differently from getAroundProductList: a negative lowPrice
		// sends "0" and a negative highPrice sends "999999". Inputs -1 and 500 give minPrice "0"
		// and maxPrice "500".
		params.put("minPrice", Integer.toString(lowPrice >= 0 ? lowPrice : 0));
		params.put("maxPrice", highPrice >= 0 ? Integer.toString(highPrice) : "999999");
		// Only null is filtered here, so an empty currentCityName is still sent as city,
		// separately from the c key above.
		if (currentCityName != null) {
			params.put("city", currentCityName);
		}
		// Goes to the host given by UrlConfig.get_j_url, still through getNet.
		return RestAction.getNet(ctx, UrlConfig.get_j_url("ycf-search/solr/vproduct/search"), params, h);
	}

	/** 热门搜索词 */
	public static RequestHandle getHotSearchKeys(Context ctx, String cityId, int max, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		// cityId travels as positionid, and max as pageSize.
		params.put("positionid", cityId);
		params.put("pageSize", max);
		return RestAction.getNet(ctx, UrlConfig.get_j_url("ycf-search/solr/position/hotkeys"), params, h);
	}

	/** 城市专题列表 */
	public static RequestHandle getAreaThemeList(Context ctx, String cityCode, int pageIndex, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("cityCode", cityCode);
		params.put("pageIndex", pageIndex);
		return RestAction.getByPhp(ctx, php("portal/theme/areaThemeList"), params, h);
	}

	/** 专题详情 */
	public static RequestHandle getThemeInfo(Context ctx, String featureId, int pageIndex, String cityCode,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("featureId", featureId);
		params.put("pageIndex", pageIndex);
		params.put("cityCode", cityCode);
		return RestAction.getByPhp(ctx, php("portal/theme/themeInfo"), params, h);
	}

	/** 收货地址的省/市/区，level: 0 省, 1 市, 2 区 */
	public static RequestHandle getLocationList(Context ctx, int parentId, int level, String cityName,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("parentId", parentId);
		params.put("level", level);
		params.put("cityName", cityName);
		return RestAction.getNet(ctx, net("Area/GetLocationList"), params, h);
	}

	/** 热门城市和景点 */
	public static RequestHandle requestScenicAndCity(Context ctx, RequestParams params, AsyncHttpResponseHandler h) {
		// The caller's RequestParams are sent unchanged; nothing is added here.
		return RestAction.getByPhp(ctx, php("portal/dest/scenicCity"), params, h);
	}

	// ------------------------------------------------------------ 抢购

	public static RequestHandle getRestortDetail(Context ctx, long resortId, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("resortId", resortId);
		return RestAction.getByPhp(ctx, php("portal/scarebuying/detail"), params, h);
	}

	public static RequestHandle getPackageList(Context ctx, long resortId, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("resortId", resortId);
		// The long resortId selects this overload over the member-privilege getPackageList above.
		return RestAction.getByPhp(ctx, php("portal/scarebuying/packageList"), params, h);
	}

	public static RequestHandle getDateStore(Context ctx, int packageId, long resortId, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("packageId", packageId);
		params.put("resortId", resortId);
		return RestAction.getByPhp(ctx, php("portal/scarebuying/dateStore"), params, h);
	}

	/** 抢购下单（排队） */
	public static RequestHandle getIntoTeamSafe(Context ctx, long resortId, int packageId, String date,
			String securityKey, String activityInfo, String cityCode, String provinceCode, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("resortId", resortId);
		params.put("packageId", packageId);
		params.put("date", date);
		params.put("securityKey", securityKey);
		params.put("activityInfo", activityInfo);
		params.put("cityCode", cityCode);
		params.put("provinceCode", provinceCode);
		return RestAction.postByPhp(ctx, php("portal/scarebuying/intoTeam"), params, null, h);
	}

	public static RequestHandle getPanicOrderList(Context ctx, int type, String securityKey, int offset, String userId,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("securityKey", securityKey);
		// Paged by offset rather than by page index.
		params.put("offset", offset);
		params.put("userId", userId);
		return RestAction.getByPhp(ctx, php("portal/scarebuying/orderList"), params, h);
	}

	public static RequestHandle getPanicOrderDetail(Context ctx, String orderId, String detailType, String securityKey,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		// detailType travels under the key type.
		params.put("type", detailType);
		params.put("securityKey", securityKey);
		return RestAction.getByPhp(ctx, php("portal/scarebuying/orderDetail"), params, h);
	}

	public static RequestHandle getCanclePanicOrder(Context ctx, String orderId, String securityKey,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		params.put("securityKey", securityKey);
		// Goes to the PHP scarebuying endpoint, separate from cancelOrderS, which posts to the
		// .NET Order/SCancelOrder.
		return RestAction.postByPhp(ctx, php("portal/scarebuying/cancelOrder"), params, null, h);
	}

	public static RequestHandle postUpdateOrder(Context ctx, String orderId, String phone, String userName,
			String payType, String remark, String securityKey, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		params.put("phone", phone);
		params.put("userName", userName);
		params.put("payType", payType);
		params.put("remark", remark);
		params.put("securityKey", securityKey);
		return RestAction.postByPhp(ctx, php("portal/scarebuying/updateOrder"), params, null, h);
	}

	public static RequestHandle getDelete(Context ctx, String orderIds, String securityKey, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		// Despite the get prefix this is a POST of orderIds.
		params.put("orderIds", orderIds);
		params.put("securityKey", securityKey);
		return RestAction.postByPhp(ctx, php("portal/scarebuying/deleteOrder"), params, null, h);
	}

	/** 抢购订单支付，payType: 112 支付宝, 114/1142 微信, 117 银联 */
	public static RequestHandle getPayOrder(Context ctx, String orderId, String payType, String securityKey,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		params.put("payType", payType);
		params.put("securityKey", securityKey);
		return RestAction.postByPhp(ctx, php("portal/pay/payOrder"), params, null, h);
	}

	// ------------------------------------------------------------ 订单

	/** 订单列表，type 为订单状态分类 */
	public static RequestHandle getOrderList(Context ctx, String securityKey, int offset, int type,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("securityKey", securityKey);
		// Paged by offset, plus a status type.
		params.put("offset", offset);
		params.put("type", type);
		return RestAction.getNet(ctx, net("Order/GetOrderList"), params, h);
	}

	public static RequestHandle getOrderDetail_v42(Context ctx, long orderId, String securityKey,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		// orderId is a long here, while the tracking, refund and SMS calls below key on an orderNo
		// string.
		params.put("orderId", orderId);
		params.put("securityKey", securityKey);
		return RestAction.getNet(ctx, net("Order/GetOrderDetail"), params, h);
	}

	/** 订单跟踪 */
	public static RequestHandle getOrderTrans_V42(Context ctx, String orderNo, String securityKey,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("orderNo", orderNo);
		params.put("securityKey", securityKey);
		return RestAction.getNet(ctx, net("Order/GetOrderTrans"), params, h);
	}

	/** 退款进度 */
	public static RequestHandle getOrderCancelTrans(Context ctx, String orderNo, String securityKey,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("orderNo", orderNo);
		params.put("securityKey", securityKey);
		return RestAction.getNet(ctx, net("Order/GetOrderCancelTrans"), params, h);
	}

	/** 重发确认短信 */
	public static RequestHandle getSendConfirmationSms(Context ctx, String orderNo, String securityKey,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("orderNo", orderNo);
		params.put("securityKey", securityKey);
		return RestAction.getNet(ctx, net("Order/SendConfirmationSms"), params, h);
	}

	/** 支付参数，payType: 112/117/1142 */
	public static RequestHandle getPaymentPay_v42(Context ctx, String orderNo, String payType,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("orderNo", orderNo);
		params.put("payType", payType);
		return RestAction.postNet(ctx, net("Order/PaymentPay"), params, h);
	}

	/** 订单点评（PHP 接口） */
	public static RequestHandle comment(Context ctx, BigInteger orderNo, int rate, String content, String securityKey,
			AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		// orderNo must be non-null because toString is called on it; the number goes out as its
		// decimal text.
		params.put("orderNo", orderNo.toString());
		params.put("rate", rate);
		params.put("content", content);
		params.put("securityKey", securityKey);
		return RestAction.postByPhp(ctx, php("portal/comment/add"), params, null, h);
	}

	/** 订单点评 */
	public static RequestHandle postComment(Context ctx, String securityKey, String orderNo, int rate, String packageId,
			String productId, String content, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("securityKey", securityKey);
		params.put("orderNo", orderNo);
		params.put("rate", rate);
		params.put("packageId", packageId);
		params.put("productId", productId);
		params.put("content", content);
		// Same purpose as comment above but on the .NET host, with packageId and productId added.
		return RestAction.postNet(ctx, net("Comment/AddComment"), params, h);
	}

	/** 取消订单（加密请求），结果以 EmptyEntity/ErrorEntity 发到 tag_cancelOrder */
	public static void cancelOrderS(Context ctx, String orderNo, String securityKey) {
		StringBuilder sb = new StringBuilder();
		// Values are appended as given, with no URL encoding, before postFormS adds the shared
		// fields.
		sb.append("orderNo=").append(orderNo);
		sb.append("&securityKey=").append(securityKey);
		postFormS(ctx, "Order/SCancelOrder", sb, new YcfDescryptedJsonHttpResponseHandler(EmptyEntity.class, tag_cancelOrder));
	}

	/** 删除订单（加密请求），orderNos 逗号分隔，结果以 StringArrayEntity/ErrorEntity 发到 tag_deleteOrder */
	public static void deleteOrderS(Context ctx, String orderNos, String securityKey) {
		StringBuilder sb = new StringBuilder();
		sb.append("orderNos=").append(orderNos);
		sb.append("&securityKey=").append(securityKey);
		postFormS(ctx, "Order/SDeleteOrder", sb,
				new YcfDescryptedJsonHttpResponseHandler(StringArrayEntity.class, tag_deleteOrder));
	}

	/** 修改订单联系人（加密请求），cards 为 null 表示不修改，结果发到 tag_postUpdateContactInfo */
	public static void postUpdateContactInfoS(Context ctx, String securityKey, String orderNo, String userName,
			String phone, String remark, List<UserCard_v42> cards) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("securityKey", securityKey);
			jsonObj.put("orderNo", orderNo);
			jsonObj.put("userName", userName);
			// phone and remark travel as userPhone and userRemark.
			jsonObj.put("userPhone", phone);
			jsonObj.put("userRemark", remark);
			// A null cards list omits userCards entirely, while an empty list sends an empty
			// array, [].
			if (cards != null) {
				JSONArray arr = new JSONArray();
				for (UserCard_v42 card : cards) {
					JSONObject c = new JSONObject();
					c.put("userName", card.getUserName());
					c.put("cardNo", card.getCardNo());
					arr.put(c);
				}
				jsonObj.put("userCards", arr);
			}
			// Unlike postFormS, no channel field is added to this JSON body.
			jsonObj.put("system", RestAction.getSystem());
			jsonObj.put("version", RestAction.getVersionName());
			jsonObj.put("machineCode", RestAction.getIMEI());

			// The whole JSON text goes through varth.shoot and is sent as a UTF-8 StringEntity
			// labelled application/json.
			StringEntity reEntity = new StringEntity(varth.shoot(jsonObj.toString()), "utf-8");
			reEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			RestAction.postNet(ctx, net("Order/SUpdateContactInfo"), reEntity, "application/json",
					new YcfDescryptedJsonHttpResponseHandler(EmptyEntity.class, tag_postUpdateContactInfo));
		} catch (Exception e) {
			// Any exception before postNet means no request and no tagged result; the stack trace
			// is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * Shared tail of cancelOrderS and deleteOrderS. After the caller's fields it appends system,
	 * version, machineCode and channel, so a body reads
	 * orderNo=...&securityKey=...&system=...&version=...&machineCode=...&channel=.... It then
	 * passes the whole string through varth.shoot and posts it as form data.
	 */
	private static void postFormS(Context ctx, String path, StringBuilder sb, AsyncHttpResponseHandler h) {
		try {
			sb.append("&system=").append(RestAction.getSystem());
			sb.append("&version=").append(RestAction.getVersionName());
			sb.append("&machineCode=").append(RestAction.getIMEI());
			sb.append("&channel=").append(RestAction.getChannel());
			StringEntity reEntity = new StringEntity(varth.shoot(sb.toString()), "utf-8");
			reEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded"));
			RestAction.postNet(ctx, net(path), reEntity, "application/x-www-form-urlencoded", h);
		} catch (Exception e) {
			// Failures here are printed and swallowed, so the handler never fires for them.
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------ 分享

	/** App 分享文案 */
	public static RequestHandle getAppShareContent(Context ctx, String shareType, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("shareType", shareType);
		return RestAction.getNet(ctx, net("Share/GetAppShareContent"), params, h);
	}

	/** 产品分享文案 */
	public static RequestHandle getShareContent(Context ctx, long productId, String shareType, AsyncHttpResponseHandler h) {
		RequestParams params = new RequestParams();
		params.put("productId", productId);
		params.put("shareType", shareType);
		return RestAction.getNet(ctx, net("Share/GetShareContent"), params, h);
	}
}
