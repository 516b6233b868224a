/*
 * Builds the requests for the booking flow and sends them through RestAction, tagging each one so
 * its response handler can tell the results apart. Two GET calls fetch discount or assets info and
 * package info for a product. postOrder and postOrderS build the same order JSON from form values
 * and an OrderViewInfo, using private helpers for ID cards, invoice, coupons and packages, and
 * then POST it. postOrderS also passes the serialized body through varth.shoot, and it uses a
 * different endpoint and response handler. The class holds no state and every member is static.
 */
package com.sollavex.app.booking.rest;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.sollavex.app.entity.InvoiceInfo;
import com.sollavex.app.net.UrlConfig;
import com.sollavex.model.entity.booking.DiscountInfoEntity;
import com.sollavex.model.entity.booking.OrderInfoEntity;
import com.sollavex.model.entity.booking.OrderViewInfo;
import com.sollavex.model.entity.booking.OrderViewInfo.Coupon;
import com.sollavex.model.entity.booking.OrderViewInfo.OrderViewItem;
import com.sollavex.model.entity.booking.OrderViewInfo.OrderViewPackage;
import com.sollavex.model.entity.booking.PackageSetForBookingEntity;
import com.sollavex.model.net.RestAction;
import com.sollavex.model.responsehandler.YcfDescryptedJsonHttpResponseHandler;
import com.sollavex.utils.varth;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预订页面网络连接
 * 
 * 
 */
final public class BookingRestClient
{

	/**
	 * These tags are given to RestAction.generateHandler together with the entity class to parse
	 * into. postOrder and postOrderS both use tag_postOrder.
	 */
	public static final String tag_getUserDiscountInfoForProduct = "getUserDiscountInfoForProduct";

	public static final String tag_getOrderPackageInfos = "getOrderPackageInfos";

	public static final String tag_postOrder = "postOrder";

	public static RequestHandle getUserDiscountInfoForProduct(Context ctx, long productId, long commodityPackageId, HashSet<Long> recommentPackageIdList, String securityKey)
	{
		RequestParams reParams = new RequestParams();
		// The product id is sent twice, under "productIds" and under "ProductId".
		reParams.put("productIds", String.valueOf(productId));
		reParams.put("ProductId", String.valueOf(productId));
		String packagesIds = String.valueOf(commodityPackageId);
		// The selected package id comes first and each recommended id is appended after a comma.
		// For example, 10 with {20, 30} gives "10,20,30", but the later ids follow HashSet order,
		// not insertion order. A null set sends just "10".
		if (recommentPackageIdList != null) for (long id : recommentPackageIdList)
		{
			packagesIds += "," + String.valueOf(id);
		}
		reParams.put("ProductPackageIds", packagesIds);
		reParams.put("securityKey", securityKey);
		RestAction.getInstance();
		String url = UrlConfig.get_net_url(false, "Order/GetUserAssetsInfoForOrder");
		RestAction.getInstance();
		// The response is parsed into DiscountInfoEntity and tagged
		// tag_getUserDiscountInfoForProduct. The RequestHandle is returned to the caller.
		return RestAction.getNet(ctx, url, reParams, RestAction.generateHandler(DiscountInfoEntity.class, tag_getUserDiscountInfoForProduct));
	}

	public static RequestHandle getOrderPackageInfos(Context ctx, long adapterId, long productId, String startDate, String endDate, long ChannelLinkId)
	{
		RequestParams reParams = new RequestParams();
		// The adapterId parameter is sent under the key "packageId". Dates are passed through as
		// given, with no formatting here.
		reParams.put("packageId", String.valueOf(adapterId));
		reParams.put("productId", String.valueOf(productId));
		reParams.put("startDate", startDate);
		reParams.put("endDate", endDate);
		reParams.put("channelLinkId", String.valueOf(ChannelLinkId));
		RestAction.getInstance();
		String url = UrlConfig.get_net_url(false, "ProductPackage/GetOrderPackageInfos");
		RestAction.getInstance();
		return RestAction.getNet(ctx, url, reParams, RestAction.generateHandler(PackageSetForBookingEntity.class, tag_getOrderPackageInfos));
	}

	/**
	 * 将生成invoice部分的json
	 */
	private static JSONObject prepareInvoice(InvoiceInfo invoiceInfo) throws JSONException
	{
		// A null invoiceInfo still yields an empty object, so the order's "invoice" key is always
		// present.
		JSONObject obj = null;
		if (invoiceInfo == null)
		{
			obj = new JSONObject();
		}
		else
		{
			JSONObject objInvoice = new JSONObject();
			obj = objInvoice;
			objInvoice.put("InvoiceContentTypeId", invoiceInfo.getInvoiceType());
			objInvoice.put("InvoiceContent", invoiceInfo.getInvoiceContent());
			objInvoice.put("contactName", invoiceInfo.getContactName());
			objInvoice.put("contactPhone", invoiceInfo.getContactPhone());
			objInvoice.put("contactAddress", invoiceInfo.getContactAddress());
			// A zero region id means unset, and its key is left out rather than sent as 0.
			if (invoiceInfo.getProvinceId() != 0) objInvoice.put("provinceId", invoiceInfo.getProvinceId());
			if (invoiceInfo.getCityId() != 0) objInvoice.put("cityId", invoiceInfo.getCityId());
			if (invoiceInfo.getDistrictId() != 0) objInvoice.put("districtId", invoiceInfo.getDistrictId());
		}
		return obj;
	}

	/**
	 * Names and numbers are paired by index, for example [A,B] and [1,2] give
	 * [{userName:A,cardNo:1},{userName:B,cardNo:2}]. The loop runs over the names list, so
	 * arrayListNum needs at least as many entries or get throws. If either list is null, the
	 * result is an empty array.
	 */
	private static JSONArray prepareIdCardsInfo(ArrayList<String> arrayListName, ArrayList<String> arrayListNum) throws JSONException
	{
		JSONArray arryCards = null;
		if (arrayListName != null && arrayListNum != null)
		{
			arryCards = new JSONArray();
			for (int i = 0; i < arrayListName.size(); i++)
			{
				JSONObject objCard = new JSONObject();
				objCard.put("userName", arrayListName.get(i));
				objCard.put("cardNo", arrayListNum.get(i));
				arryCards.put(objCard);
			}
		}
		else
		{
			arryCards = new JSONArray();
		}

		return arryCards;
	}

	private static JSONArray preparePackages(List<OrderViewPackage> bookingPackages) throws JSONException
	{
		JSONArray arrPackages = null;
		if (bookingPackages == null || bookingPackages.isEmpty())
		{
			arrPackages = new JSONArray();
		}
		else
		{
			arrPackages = new JSONArray();
			// The first package is kept so that later entries with the same packageId can be
			// folded into it.
			OrderViewPackage firstBookingpackage = bookingPackages.get(0);

			for (int i = 0; i < bookingPackages.size(); i++)
			{
				JSONObject objPackage = new JSONObject();

				OrderViewPackage bookingPackage = bookingPackages.get(i);

				objPackage.put("packageId", bookingPackage.getPackageId());
				objPackage.put("packageCount", bookingPackage.getPackageCount());
				objPackage.put("isCommon", bookingPackage.isCommon());

				JSONArray arrItems = new JSONArray();

				List<OrderViewItem> orderItems = bookingPackage.getOrderViewItems();
				// getOrderViewItems must not be null here. Each item keeps its own check-in and
				// check-out dates.
				for (int j = 0; j < orderItems.size(); j++)
				{
					JSONObject objItem = new JSONObject();
					OrderViewItem orderItem = orderItems.get(j);
					objItem.put("itemId", orderItem.getItemId());
					objItem.put("checkinDate", orderItem.getCheckinDate());
					objItem.put("checkoutDate", orderItem.getCheckoutDate());

					arrItems.put(objItem);
				}

				// 换了分类后将入住和离开日期贴在分类
				if (bookingPackage.getPackageId() == firstBookingpackage.getPackageId() && i != 0)
				{
					JSONObject orderItem = arrItems.getJSONObject(0);

					JSONArray t = arrPackages.getJSONObject(0).getJSONArray("items");

					t.getJSONObject(0).put("checkoutDate", orderItem.getString("checkoutDate"));
				}
				else
				{
					objPackage.put("items", arrItems);
					arrPackages.put(objPackage);
				}
			}
		}
		return arrPackages;
	}

	/**
	 * A null list gives an empty array. Each coupon is sent as its number and password.
	 */
	private static JSONArray prepareCoupons(List<Coupon> orderviewCoupons) throws JSONException
	{
		JSONArray arrCoupons = null;
		if (orderviewCoupons == null)
		{
			arrCoupons = new JSONArray();
		}
		else
		{
			arrCoupons = new JSONArray();
			for (int i = 0; i < orderviewCoupons.size(); i++)
			{
				JSONObject objCoupon = new JSONObject();
				Coupon info = orderviewCoupons.get(i);
				objCoupon.put("couponNo", info.getCouponNo());
				objCoupon.put("password", info.getPassword());
				arrCoupons.put(objCoupon);
			}
		}
		return arrCoupons;
	}

	/**
	 * Null or empty strings are replaced with "". email, province and areaId are always blank, and
	 * tuanTickets is always an empty array. model must not be null, since integral, coupons and
	 * packages are read from it. A JSONException from any helper, or a charset failure, is only
	 * printed: nothing is posted and the method returns normally.
	 */
	public static void postOrder(Context context, String username, String phoneNum, boolean isNeedConfirmPhone, String remark, ArrayList<String> arrayListName, ArrayList<String> arrayListNum,
			InvoiceInfo invoiceInfo, long channelLinkId, String latitude, String longitude, String city, String appChannel, String securityKey, long reductionId, OrderViewInfo model)
	{
		JSONObject objOrder = new JSONObject();
		try
		{
			objOrder.put("userName", TextUtils.isEmpty(username) ? "" : username);
			objOrder.put("userPhone", TextUtils.isEmpty(phoneNum) ? "" : phoneNum);
			objOrder.put("email", "");
			objOrder.put("userRemark", TextUtils.isEmpty(remark) ? "" : remark);
			// channelLinkId is sent as a string, while reductionId below is sent as a JSON number.
			objOrder.put("channelLinkId", String.valueOf(channelLinkId));
			objOrder.put("latitude", TextUtils.isEmpty(latitude) ? "" : latitude);
			objOrder.put("longitude", TextUtils.isEmpty(longitude) ? "" : longitude);
			objOrder.put("city", TextUtils.isEmpty(city) ? "" : city);
			objOrder.put("province", "");
			objOrder.put("areaId", "");
			objOrder.put("appChannel", TextUtils.isEmpty(appChannel) ? "" : appChannel);
			objOrder.put("securityKey", TextUtils.isEmpty(securityKey) ? "" : securityKey);
			objOrder.put("integral", String.valueOf(model.getIntegral()));
			objOrder.put("userCards", prepareIdCardsInfo(arrayListName, arrayListNum));
			objOrder.put("invoice", prepareInvoice(invoiceInfo));
			objOrder.put("tuanTickets", new JSONArray());
			objOrder.put("coupons", prepareCoupons(model.getCoupons()));
			objOrder.put("packages", preparePackages(model.getPackages()));
			objOrder.put("isNeedConfirmPhone", isNeedConfirmPhone);

			objOrder.put("reductionId", reductionId);
			// Device and app details come from RestAction and are added to every order body.
			objOrder.put("system",RestAction.getSystem());
			objOrder.put("version", RestAction.getVersionName());
			objOrder.put("machineCode", RestAction.getIMEI());

			// The JSON text is encoded as UTF-8. An UnsupportedCharsetException from this
			// constructor is caught below.
			StringEntity entity = new StringEntity(objOrder.toString(), "utf-8");
			// The content type is set on the entity and also passed to postNet.
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));
			RestAction.getInstance();
			String url = UrlConfig.get_net_url(false, "Order/Order");
			RestAction.getInstance();
			// The response is parsed into OrderInfoEntity and tagged tag_postOrder. Results arrive
			// only through that handler, since this method returns nothing.
			RestAction.postNet(context, url, entity, "application/json", RestAction.generateHandler(OrderInfoEntity.class, tag_postOrder));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (java.nio.charset.UnsupportedCharsetException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds a body identical to postOrder's, so any field change must be made in both methods. It
	 * differs in three steps: the serialized string goes through varth.shoot, the endpoint is
	 * "Order/SOrder", and a YcfDescryptedJsonHttpResponseHandler parses the reply.
	 */
	public static void postOrderS(Context context, String username, String phoneNum, boolean isNeedConfirmPhone, String remark, ArrayList<String> arrayListName, ArrayList<String> arrayListNum,
			InvoiceInfo invoiceInfo, long channelLinkId, String latitude, String longitude, String city, String appChannel, String securityKey, long reductionId, OrderViewInfo model)
	{
		JSONObject objOrder = new JSONObject();
		try
		{
			objOrder.put("userName", TextUtils.isEmpty(username) ? "" : username);
			objOrder.put("userPhone", TextUtils.isEmpty(phoneNum) ? "" : phoneNum);
			objOrder.put("email", "");
			objOrder.put("userRemark", TextUtils.isEmpty(remark) ? "" : remark);
			objOrder.put("channelLinkId", String.valueOf(channelLinkId));
			objOrder.put("latitude", TextUtils.isEmpty(latitude) ? "" : latitude);
			objOrder.put("longitude", TextUtils.isEmpty(longitude) ? "" : longitude);
			objOrder.put("city", TextUtils.isEmpty(city) ? "" : city);
			objOrder.put("province", "");
			objOrder.put("areaId", "");
			objOrder.put("appChannel", TextUtils.isEmpty(appChannel) ? "" : appChannel);
			objOrder.put("securityKey", TextUtils.isEmpty(securityKey) ? "" : securityKey);
			objOrder.put("integral", String.valueOf(model.getIntegral()));
			objOrder.put("userCards", prepareIdCardsInfo(arrayListName, arrayListNum));
			objOrder.put("invoice", prepareInvoice(invoiceInfo));
			objOrder.put("tuanTickets", new JSONArray());
			objOrder.put("coupons", prepareCoupons(model.getCoupons()));
			objOrder.put("packages", preparePackages(model.getPackages()));
			objOrder.put("isNeedConfirmPhone", isNeedConfirmPhone);

			objOrder.put("reductionId", reductionId);
			objOrder.put("system",RestAction.getSystem());
			objOrder.put("version", RestAction.getVersionName());
			objOrder.put("machineCode", RestAction.getIMEI());

			// The output of varth.shoot, not the raw JSON, is wrapped as the UTF-8 request body,
			// even though the content type still says application/json.
			StringEntity entity = new StringEntity(varth.shoot(objOrder.toString()), "utf-8");
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));
			RestAction.getInstance();
			String url = UrlConfig.get_net_url(false, "Order/SOrder");
			// The handler reuses tag_postOrder, so listeners cannot tell this reply from a
			// postOrder reply by tag alone. Both are parsed into OrderInfoEntity.
			RestAction.postNet(context, url, entity, "application/json", new YcfDescryptedJsonHttpResponseHandler(OrderInfoEntity.class, tag_postOrder));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (java.nio.charset.UnsupportedCharsetException e)
		{
			e.printStackTrace();
		}
	}

}
