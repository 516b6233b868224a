/*
 * Models the detail page of a hotel product as read from JSON with Gson. The outer class holds
 * draw data (prize count, previous issue id, description, whether joining is allowed, draw items
 * and images) plus a nested ResortInfo that describes the product itself. @SerializedName maps
 * each annotated field to its JSON key, so Java names may differ from the keys. The getters for
 * images, draws and facilities create and keep an empty list when the field is null, so callers
 * can iterate without a null check; Services has no such default. ResortInfo also answers the
 * ShareAble methods from its own name, title content, id and image URL.
 */
package com.sollavex.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：酒店详情页对象<br>
 */
public class HotelInfoDetail implements Serializable{
	/**
	 * Public string constant equal to the class name; nothing in this class reads it.
	 */
	public static final String SERIALIZABLE_TAG = "HotelInfoDetail";
	private static final long serialVersionUID = 1000L;
	
	@SerializedName("PrizeCount")
	private int prizeCount;//中奖人数
	@SerializedName("PreviousId")
	private long previousId;//上一期的Id
	@SerializedName("DrawDesc")
	private String drawDesc;//本期描述 如中秋节
	@SerializedName("CanJoin")
	private boolean isCanJoin;//是否可以参加抽奖
	@SerializedName("ResortInfo")
	private ResortInfo resortInfo;
	@SerializedName("Draw")
	private List<DrawItem> draws;
	@SerializedName("Images")
	private List<ImageInfo> imagesURL;
	
	public List<ImageInfo> getImagesURL() {
		// A null list, which is what Gson leaves when the key is absent, is replaced by an empty
		// list stored in the field. Later calls therefore return the same list, and items added
		// through it are kept.
		if(imagesURL == null){
			imagesURL = new ArrayList<ImageInfo>();
		}
		return imagesURL;
	}

	public void setImagesURL(List<ImageInfo> imagesURL) {
		this.imagesURL = imagesURL;
	}

	public List<DrawItem> getDraws() {
		if(draws == null){
			draws = new ArrayList<DrawItem>();
		}
		return draws;
	}

	public void setDraws(List<DrawItem> draws) {
		this.draws = draws;
	}

	public boolean isCanJoin() {
		return isCanJoin;
	}

	public void setCanJoin(boolean isCanJoin) {
		this.isCanJoin = isCanJoin;
	}

	public int getPrizeCount() {
		return prizeCount;
	}

	public void setPrizeCount(int prizeCount) {
		this.prizeCount = prizeCount;
	}

	public long getPreviousId() {
		return previousId;
	}
	
	public void setPreviousId(long previousId) {
		this.previousId = previousId;
	}
	
	public String getDrawDesc() {
		return drawDesc;
	}
	
	public void setDrawDesc(String drawDesc) {
		this.drawDesc = drawDesc;
	}
	
	public ResortInfo getResortInfo() {
		return resortInfo;
	}

	public void setResortInfo(ResortInfo resortInfo) {
		this.resortInfo = resortInfo;
	}
	
/**
 * 酒店详情对象 
 */
	public static class ResortInfo implements ShareAble, Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * rsId is a boxed Long, so it stays null when the JSON has no ResortId; getShareResId
		 * unboxes it.
		 */
		@SerializedName("ResortId")
		private Long rsId;//风景id	
		/**
		 * The key strings must match the JSON exactly as written, including MainTtile here and
		 * Longtitude below; any other spelling leaves the field null after parsing.
		 */
		@SerializedName("MainTtile")
		private String mainTitle;//主标题
		@SerializedName("SubTitle")
		private String subTitle;//副标题
		@SerializedName("CurrentPrice")
		private double currentPrice;//最低价格
		@SerializedName("RetailPrice")
		private double retailPrice;//标准价格
		@SerializedName("Address")
		private String address;//地址
		@SerializedName("BookNotice")
		private String purchaseHints;//购买须知
		@SerializedName("PackageDetail")
		private String comboInfo;//组合信息
		@SerializedName("ResortName")
		private String resortName;
		@SerializedName("Latitude")
		private String latitude;
		@SerializedName("Longtitude")
		private String longtitude;
		@SerializedName("SaledCount")
		private long saledCount;  //销售人数
		@SerializedName("City")
		private String city;
		@SerializedName("StartDate")
		private String startDate;//开始时间
		@SerializedName("BookNoticeAbstract")
		private String booknoticeAbstract;
		@SerializedName("EndDate")
		private String endDate;   //结束时间
		@SerializedName("IsActive")
		private boolean isActive;
		@SerializedName("IsAllowCoupon")
		private boolean isAllowCoupon; //是否可用卡券
		@SerializedName("ProductType")
		private String producttype;
		@SerializedName("RecommendTrip")
		private String recommendTrip;//推荐行程
		@SerializedName("cancelPolicy")
		private String cancelPolicy;//退改政策
		@SerializedName("Facilities")
		private List<FacilityInfo> facilitys;
		private List<FacilityInfo> Services;
		@SerializedName("flagMsg")
		private String flagMsg; //抽奖标识内容
		private String flagTitle; //抽奖标识文字
		@SerializedName("TitleContent")
		private String titleContent;
		@SerializedName("MUrl")
		private String mUrl;
		@SerializedName("IsPromotion")
		private boolean isPromotion;
		
		
		
		public String getFlagTitle() {
			return flagTitle;
		}

		public void setFlagTitle(String flagTitle) {
			this.flagTitle = flagTitle;
		}

		public List<FacilityInfo> getFacilitys() {
			// Same lazy empty-list default as the outer lists; getServices below returns null
			// instead.
			if(facilitys == null){
				facilitys = new ArrayList<FacilityInfo>();
			}
			return facilitys;
		}

		public void setFacilitys(List<FacilityInfo> facilitys) {
			this.facilitys = facilitys;
		}

		public List<FacilityInfo> getServices() {
			return Services;
		}

		public void setServices(List<FacilityInfo> services) {
			Services = services;
		}

		@Override
		public double getCurrentPrice() {
			return currentPrice;
		}

		public void setCurrentPrice(double currentPrice) {
			this.currentPrice = currentPrice;
		}

		public long getSaledCount() {
			return saledCount;
		}

		public void setSaledCount(long saledCount) {
			this.saledCount = saledCount;
		}

		public String getComboInfo() {
			return comboInfo;
		}

		public void setComboInfo(String comboInfo) {
			this.comboInfo = comboInfo;
		}

		public String getPurchaseHints() {
			return purchaseHints;
		}

		public void setPurchaseHints(String purchaseHints) {
			this.purchaseHints = purchaseHints;
		}

		public Long getRsId() {
			return rsId;
		}

		public void setRsId(Long rsId) {
			this.rsId = rsId;
		}

		public String getResortName() {
			return resortName;
		}

		public void setResortName(String resortName) {
			this.resortName = resortName;
		}
		public String getFlagMsg() {
			return flagMsg;
		}

		public void setFlagMsg(String flagMsg) {
			this.flagMsg = flagMsg;
		}

		public String getMainTitle() {
			return mainTitle;
		}

		public void setMainTitle(String mainTitle) {
			this.mainTitle = mainTitle;
		}
		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public String getLongtitude() {
			return longtitude;
		}

		public void setLongtitude(String longtitude) {
			this.longtitude = longtitude;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public double getRetailPrice() {
			return retailPrice;
		}

		public void setRetailPrice(double retailPrice) {
			this.retailPrice = retailPrice;
		}


		public String getSubTitle() {
			return subTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}
		
		public boolean isAllowCoupon() {
			return isAllowCoupon;
		}

		public void setAllowCoupon(boolean isAllowCoupon) {
			this.isAllowCoupon = isAllowCoupon;
		}

		public String getTitleContent() {
			return titleContent;
		}

		public void setTitleContent(String titleContent) {
			this.titleContent = titleContent;
		}
		public String getmUrl() {
			return mUrl;
		}

		public void setmUrl(String mUrl) {
			this.mUrl = mUrl;
		}
		
		@Override
		public boolean isPromotion() {
			return isPromotion;
		}

		public void setPromotion(boolean isPromotion) {
			this.isPromotion = isPromotion;
		}

		public String getEndDate() {
			return endDate;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

		public boolean isActive() {
			return isActive;
		}

		public void setActive(boolean isActive) {
			this.isActive = isActive;
		}

		public String getProducttype() {
			return producttype;
		}

		public void setProducttype(String producttype) {
			this.producttype = producttype;
		}

		public String getRecommendTrip() {
			return recommendTrip;
		}

		public void setRecommendTrip(String recommendTrip) {
			this.recommendTrip = recommendTrip;
		}

		public String getBooknoticeAbstract() {
			return booknoticeAbstract;
		}

		public void setBooknoticeAbstract(String booknoticeAbstract) {
			this.booknoticeAbstract = booknoticeAbstract;
		}

		public String getCancelPolicy() {
			return cancelPolicy;
		}

		public void setCancelPolicy(String cancelPolicy) {
			this.cancelPolicy = cancelPolicy;
		}

		/**
		 * The share hooks delegate to existing getters: the resort name serves as the share name,
		 * the title content as the body, rsId as the id and mUrl as the image.
		 */
		@Override
		public String getShareName() {
			return getResortName();
		}

		@Override
		public String getShareContent() {
			return getTitleContent();
		}

		@Override
		public long getShareResId() {
			// Unboxes rsId, so a null rsId (ResortId missing from the JSON) throws
			// NullPointerException here; callers need a parsed id before sharing.
			return getRsId();
		}

		@Override
		public String getShareImgUrl() {
			return getmUrl();
		}

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}
	}
}
