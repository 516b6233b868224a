/*
 * Describes one package option, with its price, description, facilities, bed and room details,
 * tags, free-booking dates and images. It can be written with Java serialization and read by Gson.
 * Fields with @SerializedName take their values from the named JSON keys, and the others use their
 * own field names under Gson's default naming. Nested ImageEntity holds one picture URL and its
 * label for the itemImages list. The class only stores and returns values; nothing here checks or
 * derives them.
 */
package com.sollavex.app.entity.detial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ComboItem_V42 implements Serializable {

	/**
	 * Fixed version id for Java serialization. Changing it makes instances serialized earlier fail
	 * to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -4041329772364578136L;

	private int productPackageId;// (OPTIONAL)

	private String packageName;// 套餐名(OPTIONAL)

	private float miniPrice;// 最低价格(OPTIONAL)

	private float retailPrice;// 零售价(OPTIONAL)

	private String outerDescription;// 特惠描述(OPTIONAL)

	private List<HotelInfoDetail_V42.Facilities> serviceFacilities;// 服务设施列表(OPTIONAL)

	private String imageUrl;// 图片地址(OPTIONAL)

	/**
	 * Bed and area details are free-text strings, not parsed numbers.
	 */
	private String bedSize;// 床大小(OPTIONAL)
	private String bedTypeName;// 床型:单床双床(OPTIONAL)
	private String roomArea;// 面积(OPTIONAL)

	private boolean isCanBook;// 是否可立即预定(OPTIONAL)

	@SerializedName("isPreSale")
	private boolean mIsPreSale;// 是否预售(OPTIONAL)

	@SerializedName("tag")
	private String mTag;// 标签(OPTIONAL)

	@SerializedName("isFreeBooking")
	private boolean mIsFreeBooking;// 是否随心订(OPTIONAL)

	@SerializedName("packageFlag")
	private List<String> mPackageFlagList;// 套餐标签(OPTIONAL)

	/**
	 * Both free-booking dates are kept as the raw JSON strings; this class neither parses them nor
	 * checks that the start comes before the end.
	 */
	@SerializedName("freeBookingStartDate")
	private String mFreeBookingStartDate; // 随心订入住日期;(OPTIONAL)

	@SerializedName("freeBookingEndDate")
	private String mFreeBookingEndDate; // 随心订离店日期;(OPTIONAL)

	@SerializedName("itemImages")
	private List<ImageEntity> itemImages; // 图片列表

	/**
	 * Implements Serializable so that a ComboItem_V42 holding itemImages can itself be written
	 * with Java serialization. That requires every non-transient field value to be serializable.
	 */
	public static class ImageEntity implements Serializable {
		private String imageUrl; // 图片URL
		private String itemName; // 图片标签

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getItemName() {
			return itemName;
		}

		public void setItemName(String itemName) {
			this.itemName = itemName;
		}
	}

	private boolean mIsToday; // 是否是今日出发

	public int getProductPackageId() {
		return productPackageId;
	}

	public void setProductPackageId(int productPackageId) {
		this.productPackageId = productPackageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public float getMiniPrice() {
		return miniPrice;
	}

	public void setMiniPrice(float miniPrice) {
		this.miniPrice = miniPrice;
	}

	public float getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(float retailPrice) {
		this.retailPrice = retailPrice;
	}

	public String getOuterDescription() {
		return outerDescription;
	}

	public void setOuterDescription(String outerDescription) {
		this.outerDescription = outerDescription;
	}

	/**
	 * Returns the stored list itself, which is null when the JSON had no serviceFacilities.
	 */
	public List<HotelInfoDetail_V42.Facilities> getServiceFacilities() {
		return serviceFacilities;
	}

	public void setServiceFacilities(List<HotelInfoDetail_V42.Facilities> serviceFacilities) {
		this.serviceFacilities = serviceFacilities;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Accessor names differ by field: isCanBook uses isCanBook and setCanBook, while the
	 * m-prefixed flags use getIsX and setIsX.
	 */
	public boolean isCanBook() {
		return isCanBook;
	}

	public void setCanBook(boolean isCanBook) {
		this.isCanBook = isCanBook;
	}

	public boolean getIsPreSale() {
		return mIsPreSale;
	}

	public void setIsPreSale(boolean isPreSale) {
		this.mIsPreSale = isPreSale;
	}

	public String getTag() {
		return mTag;
	}

	public void setTag(String tag) {
		this.mTag = tag;
	}

	public boolean getIsFreeBooking() {
		return mIsFreeBooking;
	}

	public void setIsFreeBooking(boolean isFreeBooking) {
		this.mIsFreeBooking = isFreeBooking;
	}

	public List<String> getPackageFlagList() {
		return mPackageFlagList;
	}

	public void setPackageFlagList(List<String> packageFlagList) {
		this.mPackageFlagList = packageFlagList;
	}

	public boolean getIsToday() {
		return mIsToday;
	}

	public void setIsToday(boolean isToday) {
		this.mIsToday = isToday;
	}

	public String getFreeBookingStartDate() {
		return mFreeBookingStartDate;
	}

	public void setFreeBookingStartDate(String freeBookingStartDate) {
		this.mFreeBookingStartDate = freeBookingStartDate;
	}

	public String getFreeBookingEndDate() {
		return mFreeBookingEndDate;
	}

	public void setFreeBookingEndDate(String FreeBookingEndDate) {
		this.mFreeBookingEndDate = FreeBookingEndDate;
	}

	public List<ImageEntity> getItemImages() {
		return itemImages;
	}

	public void setItemImages(List<ImageEntity> itemImages) {
		this.itemImages = itemImages;
	}

	public String getBedSize() {
		return bedSize;
	}

	public void setBedSize(String bedSize) {
		this.bedSize = bedSize;
	}

	public String getBedTypeName() {
		return bedTypeName;
	}

	public void setBedTypeName(String bedTypeName) {
		this.bedTypeName = bedTypeName;
	}

	public String getRoomArea() {
		return roomArea;
	}

	public void setRoomArea(String roomArea) {
		this.roomArea = roomArea;
	}

}
