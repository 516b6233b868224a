/*
 * Converts order data in both directions. prepareOrderPostData turns an OrderViewInfo plus guest,
 * invoice and contact fields into an OrderInfo whose nested parts are built as org.json arrays and
 * objects. adtpterOrderDetailInfo and adapterOrderViewInfo fill view objects from an
 * OrderDetailEntity_v42. The caller owns four output lists (combo packages, typeContitude items,
 * choice packages and add-on items), and collectPackages or adtpterOrderDetailInfo append to them
 * rather than returning new lists. An item's group type (1, 2 or 3) and item type (0, 1 or 2)
 * decide which list it lands in.
 */
package com.sollavex.app.business.impl;

import android.text.TextUtils;

import com.sollavex.app.entity.GuestInfo;
import com.sollavex.app.entity.InvoiceInfo;
import com.sollavex.app.entity.booking.OrderInfo;
import com.sollavex.app.entity.order_v42.OrderDetailEntity_v42;
import com.sollavex.app.entity.order_v42.OrderPackageDetailInfo_v42;
import com.sollavex.app.entity.order_v42.OrderPackageInfo_v42;
import com.sollavex.app.entity.order_v42.OrderPackageReductionInfo;
import com.sollavex.app.entity.order_v42.PriceRemarkInfo_v42;
import com.sollavex.model.entity.booking.OrderViewInfo;
import com.sollavex.model.entity.booking.OrderViewInfo.Coupon;
import com.sollavex.model.entity.booking.OrderViewInfo.OrderViewItem;
import com.sollavex.model.entity.booking.OrderViewInfo.OrderViewPackage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComfirmAndPayBusiness_V42{

	/**
	 * Returns false, touching no list, when any argument is null or pkgs is empty; otherwise it
	 * rebuilds and sorts every package and returns true. A rebuilt package copies only count, id,
	 * name and price and gets a fresh item list, so the source packages' item lists are not
	 * modified.
	 */
	public boolean collectPackages(List<OrderViewPackage> pkgs,
			List<OrderViewPackage> typeCombo, List<OrderViewItem> typeContitude,
			List<OrderViewPackage> typeChoice, List<OrderViewItem> typeAdd) {
		if(pkgs==null || typeCombo==null || typeContitude==null||typeChoice==null||typeAdd==null){
			return 	false;
		}else if(pkgs.size()==0){
			return false;
		}else {
			int type =0;
			//分类
			for(int i=0; i<pkgs.size();i++){
				OrderViewPackage pkgItem = pkgs.get(i);
				List<OrderViewItem> items = pkgItem.getOrderViewItems();
				//重新组装pkg
				OrderViewPackage pkg = new OrderViewPackage();
				pkg.setPackageCount(pkgItem.getPackageCount());
				pkg.setPackageId(pkgItem.getPackageId());
				pkg.setPackageName(pkgItem.getPackageName());
				pkg.setPackagePrice(pkgItem.getPackagePrice());
				//判断Item类型，并加入到相应的组里面去
				List<OrderViewItem> typeComboItem = new ArrayList<OrderViewItem>();
				List<OrderViewItem> typeChoiceItem = new ArrayList<OrderViewItem>();
				for(int j=0 ;j<items.size();j++){
					OrderViewItem item = items.get(j);			
					type = item.getGroupType();
					if(type==1){
						typeComboItem.add(item);
					}else if(type==2){
						//追加的item不属于任何一个套餐，所以直接加入到套餐之外
						if(item.getItemType() == 0){
							typeContitude.add(item);
						}else{
							typeAdd.add(item);
						}				
					}else if(type==3){
						typeChoiceItem.add(item);
					}
				}//end for j
				// The package is filed by the group type its last item left in type: 1 adds it to
				// typeCombo, 3 to typeChoice, and 2 adds no package because those items were
				// already placed in typeContitude or typeAdd.
				if(type==1){
					pkg.setOrderViewItems(typeComboItem);
					typeCombo.add(pkg);
				}else if(type==3){
					pkg.setOrderViewItems(typeChoiceItem);;;
					typeChoice.add(pkg);
				}		
			}//end for i						
			return true;
		}	
	}
	

	/**
	 * Builds the order body: the four JSON parts come from the private prepare methods and the
	 * remaining fields are copied as given. info must not be null, since its packages, coupons,
	 * integral and channel link id are read.
	 */
	public OrderInfo prepareOrderPostData(OrderViewInfo info,
			List<GuestInfo> guestInfo, InvoiceInfo invoice, String userName,
			String userPhone, String userRemark, String latitude,
			String longitude, String city, String appChannel, String securityKey,
			boolean isNeedConfirmPhone) {
		
		OrderInfo result = new OrderInfo ();
		// If one JSON part throws, the stack trace is printed and the parts after it stay unset.
		// For example, a failure in preparePackages leaves packages and coupons unset while cards
		// and invoice are kept. The plain fields below are still filled and the OrderInfo is still
		// returned.
		try {
			result.setUserCards(prepareIdCardsInfo(guestInfo));
			result.setInvoice(prepareInvoice(invoice));
			result.setPackages(preparePackages(info.getPackages()));
			result.setCoupons(prepareCoupons(info.getCoupons()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		result.setUserName(userName);
		result.setUserPhone(userPhone);
		result.setUserRemark(userRemark);
		// Integral is sent as its string form, made by concatenation with an empty string.
		result.setIntegral(info.getIntegral()+"");
		result.setLatitude(latitude);
		result.setLongitude(longitude);
		result.setCity(city);
		result.setNeedConfirmPhone(isNeedConfirmPhone);
		result.setAppChannel(appChannel);
		result.setChannelLinkId(info.getChannelLinkId());
		result.setSecurityKey(securityKey);
		result.setEmail("");
		return result;
	}
	

	/**
	 * A null list gives an empty array. Each guest becomes one object holding userName from
	 * getName and cardNo from getId, in list order.
	 */
	private JSONArray prepareIdCardsInfo(List<GuestInfo> guestInfo)
			throws JSONException {
		JSONArray jsonArray  = null;
		if(guestInfo == null){
			jsonArray = new JSONArray();		
		}else {
			jsonArray = new JSONArray();
			for(int i=0; i<guestInfo.size(); i++){
				JSONObject jsonObj = new JSONObject();
				GuestInfo info = guestInfo.get(i);
				jsonObj.put("userName", info.getName());
				jsonObj.put("cardNo", info.getId());
				jsonArray.put(jsonObj);
			}
		}	
		return jsonArray;
	}
	

	/**
	 * A null invoice gives an empty object, not null. Province, city and district ids are put only
	 * when non-zero, so a zero id is left out of the JSON instead of being sent as 0.
	 */
	private JSONObject prepareInvoice(InvoiceInfo invoice) throws JSONException {
		JSONObject jsonObj = null;
		if(invoice == null){
			jsonObj = new JSONObject();
		}else{
			jsonObj = new JSONObject();
			jsonObj.put("InvoiceContentTypeId", invoice.getInvoiceType());
			jsonObj.put("InvoiceContent", invoice.getInvoiceContent());
			jsonObj.put("contactName", invoice.getContactName());
			jsonObj.put("contactPhone", invoice.getContactPhone());
			jsonObj.put("contactAddress", invoice.getContactAddress());
			if(invoice.getProvinceId()!=0){
				jsonObj.put("provinceId", invoice.getProvinceId());
			}
			if(invoice.getCityId()!=0){
				jsonObj.put("cityId", invoice.getCityId());
			}
			if(invoice.getDistrictId()!=0){
				jsonObj.put("districtId", invoice.getDistrictId());
			}
						
		}
		return jsonObj;
	}


	/**
	 * 组装产品包
	 * @param pkgs
	 * @return
	 * @throws JSONException
	 */
	private JSONArray preparePackages(List<OrderViewPackage> pkgs) throws JSONException {
		// Null or empty input gives an empty array; otherwise there is one entry per distinct
		// package, and each entry lists its items with id and stay dates.
		JSONArray jsonArray  = null;
		if(pkgs == null || pkgs.size()<1){
			jsonArray = new JSONArray();		
		}else{
			jsonArray = new JSONArray();	
			// pkg1 is the first package. Any later package with the same id is folded into the
			// first entry instead of becoming an entry of its own.
			OrderViewPackage pkg1 = pkgs.get(0);
			for(int i =0; i<pkgs.size();i++){
				JSONObject jsonObj = new JSONObject();
				OrderViewPackage pkg = pkgs.get(i);
				jsonObj.put("packageId", pkg.getPackageId());
				jsonObj.put("packageCount", pkg.getPackageCount());
				jsonObj.put("isCommon", pkg.isCommon());
				
				JSONArray jsonArray2 =  new JSONArray();	
				List<OrderViewItem> items =  pkg.getOrderViewItems();
				for(int j=0; j<items.size();j++){
					JSONObject jsonObj2 = new JSONObject();
					OrderViewItem item = items.get(j);
					jsonObj2.put("itemId", item.getItemId());
					jsonObj2.put("checkinDate", item.getCheckinDate());
					jsonObj2.put("checkoutDate", item.getCheckoutDate());
					
					jsonArray2.put(jsonObj2);
				}
				// The later package's first checkoutDate replaces the one on the first item of the
				// first entry, which lengthens that stay. For example, package 7 with an item from
				// day 1 to day 2, followed by package 7 with an item from day 2 to day 3, posts
				// one package 7 whose item runs from day 1 to day 3. The folded package's count
				// and its other items are not sent. getJSONObject(0) throws JSONException if that
				// package has no items.
				if(pkg.getPackageId() == pkg1.getPackageId()&&i != 0){
					JSONObject obj = jsonArray2.getJSONObject(0);
					jsonArray.getJSONObject(0).getJSONArray("items").getJSONObject(0).put("checkoutDate", obj.getString("checkoutDate"));
				}else{
					jsonObj.put("items", jsonArray2); 
					jsonArray.put(jsonObj);
				}
			}
		}
		return jsonArray;
	}
	
	

	/**
	 * A null list gives an empty array. Each coupon is sent as an object with its number and
	 * password, in list order.
	 */
	private JSONArray prepareCoupons(List<Coupon> coupons) throws JSONException {
		if(coupons == null){
			return new JSONArray();
		}else{
			JSONArray jsonArray = new JSONArray();		
			for(int i=0; i<coupons.size(); i++){
				JSONObject jsonObj = new JSONObject();
				Coupon info = coupons.get(i);
				jsonObj.put("couponNo", info.getCouponNo());
				jsonObj.put("password", info.getPassword());	
				jsonArray.put(jsonObj);
			}
			
			return jsonArray;
		}	
	}
	
	/**
	 * Adds up the sell prices with BigDecimal values built from each number's decimal string, then
	 * turns the running total back into a float after every price. Subtracting the negated price
	 * is the same as adding it, so prices 12.5 and 30 give 42.5. Null or empty input gives 0.
	 */
	private float calculatePackagePrice(List<PriceRemarkInfo_v42> prices){
		float result = 0;
		if(prices!=null&&prices.size()>0){
			for(PriceRemarkInfo_v42 priceItemValue:prices){
				BigDecimal singlePrice = new BigDecimal(-priceItemValue.getSellPrice()+"");
				BigDecimal totalPrice = new BigDecimal(result+"");
				totalPrice = totalPrice.subtract(singlePrice);
				result =  totalPrice.floatValue();
			}
		}
		return result;
	}
	
	/**
	 * Appended items get group type 2 and the given itemPrice. All other items get group type 1,
	 * and itemPrice is ignored for them because no price is set.
	 */
	private OrderViewItem createOrderViewItem(OrderPackageDetailInfo_v42 packageItemValue,boolean isAppendItem,float itemPrice){
		OrderViewItem orderViewItem = new OrderViewItem();
		orderViewItem.setName(packageItemValue.getItemName());
		orderViewItem.setFreeBooking(packageItemValue.isFreeBooking());
		if(isAppendItem){
			orderViewItem.setGroupType(2);//typeContitude
		}else{ 		
			orderViewItem.setGroupType(1);// typeCombo的连住
		}
		
		orderViewItem.setItemType(parseItemtypeChineseName(packageItemValue.getItemType()));
		orderViewItem.setItemCount(packageItemValue.getItemCount());
		orderViewItem.setNightCount(packageItemValue.getNightCount());
		orderViewItem.setCheckinDate(packageItemValue.getCheckinDate());
		orderViewItem.setCheckoutDate(packageItemValue.getCheckoutDate());
		if(isAppendItem)
			orderViewItem.setItemPrice(itemPrice);	
		return orderViewItem;
	}
	/**
	 * Maps the three item-type labels to 0, 1 and 2 in that order. Any other text, including null,
	 * falls back to 2, the same value as the third label.
	 */
	private int parseItemtypeChineseName(String itemtype){
		int itemType = 2;
		if("房".equals(itemtype)){
			itemType = 0;
		}else if("票".equals(itemtype)){
			itemType = 1;
		}else if("餐".equals(itemtype)){
			itemType = 2;
		}
		return itemType;
	}
	/**
	 * 将OrderDetailEntity类转化为OrderViewInfo类
	 * @param orderViewInfo
	 * @param orderDetail
	 */
	public void  adapterOrderViewInfo(OrderViewInfo orderViewInfo, OrderDetailEntity_v42 orderDetail){
		// The title is replaced only when the product name is non-empty, so an existing title
		// survives a blank name. The three amounts are always copied.
		if(!TextUtils.isEmpty(orderDetail.getProductName()))
			orderViewInfo.setTitleName(orderDetail.getProductName());
		orderViewInfo.setPayPrice(orderDetail.getReceivableAmount());
		orderViewInfo.setTotlePrice(orderDetail.getTotalAmount());
		orderViewInfo.setIntegralPrice(orderDetail.getIntegralAmount());	
	}
	/**
	 * Returned by adtpterOrderDetailInfo. isAdapterOK is false only when the detail has no
	 * packages, and isFreebooking reports free booking found while converting items.
	 */
	public static class WarpAdapterResult {
		public boolean isAdapterOK;
		public boolean isFreebooking;
	}
	/**
	 * OrderPackageInfo_v42转换为OrderViewInfo类
	 * @param orderDetail
	 * @param typeCombo
	 * @param typeContitude
	 * @param typeChoice
	 * @param typeAdd
	 * @return
	 */
	public WarpAdapterResult  adtpterOrderDetailInfo(OrderDetailEntity_v42 orderDetail, 
			List<OrderViewPackage> typeCombo, List<OrderViewItem> typeContitude,
			List<OrderViewPackage> typeChoice, List<OrderViewItem> typeAdd,OrderPackageReductionInfo reductionInfo){
		// Fills the four caller-owned lists from the order detail. A reduction on a type 1 package
		// is copied into reductionInfo, which must then be non-null.
		WarpAdapterResult result = new WarpAdapterResult();
		result.isFreebooking = false;
		// An absent or empty package list returns isAdapterOK false and adds nothing to any list.
		List<OrderPackageInfo_v42> packageInfoList = orderDetail.getOrderPackageInfo();
		if(packageInfoList == null||packageInfoList.size()<=0){
			result.isAdapterOK = false;
		}else{
			// Holds the item ids of type 1 packages as strings, so ids are compared by their text
			// form. The second loop checks type 2 packages against these ids.
			List<String> addedItemIds = new ArrayList<String>();
			// Type 1 packages get their own first pass, so every common item id is known before
			// any type 2 package is examined, whatever order the packages arrive in.
			for(OrderPackageInfo_v42 orderPackageInfo:packageInfoList){
				if(orderPackageInfo.getApplicationType() == 1){
					OrderViewPackage commonPkg = new OrderViewPackage();
					typeCombo.add(commonPkg);
					commonPkg.setPackageName(orderPackageInfo.getProductPackageName());
					commonPkg.setPackagePrice(calculatePackagePrice(orderPackageInfo.getPriceRemarkInfo()));				
					commonPkg.setPackageCount(orderPackageInfo.getPackageCount());
					commonPkg.setCommon(true);
							
					List<OrderViewItem> orderViewItems = new ArrayList<OrderViewItem>();
					commonPkg.setOrderViewItems(orderViewItems);
					List<OrderPackageDetailInfo_v42> orderPackageDetailInfos = orderPackageInfo.getOrderPackageDetailInfo();
					if(orderPackageDetailInfos!=null&&orderPackageDetailInfos.size()>0){
						for(OrderPackageDetailInfo_v42 packageItemValue:orderPackageDetailInfos){
							OrderViewItem orderViewItem = createOrderViewItem(packageItemValue, false, 0);
							orderViewItems.add(orderViewItem);
							//记录已添加的pkg node
							addedItemIds.add(packageItemValue.getItemId()+"");
							if(packageItemValue.isFreeBooking())
								result.isFreebooking = true;
						}
							
					}
					// When several type 1 packages carry a reduction, the last one read overwrites
					// reductionInfo.
					OrderPackageReductionInfo orderPackageReductionInfo = orderPackageInfo.getPriceReductionInfo();
						if(orderPackageReductionInfo!=null){
							reductionInfo.setReductionPrice(orderPackageReductionInfo.getReductionPrice());
						reductionInfo.setReductionDesc(orderPackageReductionInfo.getReductionDesc());
					}						
							
					}
			}
			
			// Only application type 2 packages are handled here. Packages of any other application
			// type, and type 2 packages without detail rows, add nothing.
			for(OrderPackageInfo_v42 orderPackageInfo:packageInfoList){
				//追加产品的处理 
				if(orderPackageInfo.getApplicationType() == 2){
					float packagePrice = calculatePackagePrice(orderPackageInfo.getPriceRemarkInfo());
					List<OrderPackageDetailInfo_v42> orderPackageDetailInfos = orderPackageInfo.getOrderPackageDetailInfo();
					if(orderPackageDetailInfos!=null&&orderPackageDetailInfos.size()>0){//判断产品下是否有明细
						if(orderPackageDetailInfos.size() == 1&&addedItemIds.contains(orderPackageDetailInfos.get(0).getItemId()+"")){//有产品下有明细，且只有一个，而这个明细在第一段中已加过					
							OrderPackageDetailInfo_v42 itemInfo = orderPackageDetailInfos.get(0);
							// A single detail already seen in a type 1 package becomes an extra
							// item that carries the whole package price and group type 2. Item
							// type 0 goes to typeContitude, and types 1 and 2 go to typeAdd.
							int itemtype = parseItemtypeChineseName(itemInfo.getItemType());
							if(0==itemtype){
								typeContitude.add(createOrderViewItem(itemInfo, true, packagePrice));
							}else if(1==itemtype){
								typeAdd.add(createOrderViewItem(itemInfo, true, packagePrice));
							}else if(2==itemtype){
								typeAdd.add(createOrderViewItem(itemInfo, true, packagePrice));
							}
						}else{//否则把产品放到typeChoice去
							// Every other type 2 package becomes a non-common package in
							// typeChoice. Its items get group type 1 and no item price of their
							// own.
							OrderViewPackage recommonPkg = new OrderViewPackage();
							typeChoice.add(recommonPkg);
							recommonPkg.setPackageName(orderPackageInfo.getProductPackageName());
							recommonPkg.setPackagePrice(packagePrice);				
							recommonPkg.setPackageCount(orderPackageInfo.getPackageCount());
							recommonPkg.setCommon(false);
									
							List<OrderViewItem> orderViewItems = new ArrayList<OrderViewItem>();
							recommonPkg.setOrderViewItems(orderViewItems);
							if(orderPackageDetailInfos!=null&&orderPackageDetailInfos.size()>0){
								for(OrderPackageDetailInfo_v42 packageItemValue:orderPackageDetailInfos){
									OrderViewItem orderViewItem = createOrderViewItem(packageItemValue, false, 0);
									orderViewItems.add(orderViewItem);
				
									result.isFreebooking = packageItemValue.isFreeBooking();
								}
										
							}
						}
					}
				}
			}
			// Set to true once the package list is non-empty, even if no package had type 1 or 2.
			result.isAdapterOK = true;
		}

		return result;
	}
}
