/*
 * Holds one scenic spot for display: its id, names, address, coordinates, booking notice, cover
 * image, two ad slots and its product categories in product. It implements Serializable with a
 * fixed serialVersionUID, so it can be written to a stream and read back while the field layout
 * stays compatible.
 */
package com.sollavex.app.entity.scenic;

import com.sollavex.app.common.Utilites;

import java.io.Serializable;
import java.util.List;

public class ScenicDetail implements Serializable {

	/**
	 * Fixed id, so copies written earlier still read back after compatible changes. Changing this
	 * value makes those copies fail to deserialize.
	 */
	private static final long serialVersionUID = -8091226575268860564L;

	/**
	 * 景点产品
	 */
	private List<ScenicProduct> product;
	private String cityName;
	private int scenicId;// 景点Id
	private String scenicName;// 景点名字
	private String scenicAlias;// 景点别名
	private String address;// 景点地址
	private String longitude;// 经度、纬度，都为空坐标就是未定位
	private String latitude;
	private String bookNotice;//景点预订须知（可有可无）
	private String coverPic;
	private String endDate;
	private boolean isShowTravelDate;
	private String recomReason;
	/** 广告1 **/
	private String adPic1;
	private String adLink1;
	/** 广告2 **/
	private String adPic2;
	private String adLink2;

	public List<ScenicProduct> getProduct() {
		return product;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * Stores the caller's list itself. Serializing this object also serializes each ScenicProduct
	 * in the list.
	 */
	public void setProduct(List<ScenicProduct> product) {
		this.product = product;
	}

	public int getScenicId() {
		return scenicId;
	}

	public void setScenicId(int scenicId) {
		this.scenicId = scenicId;
	}

	public String getScenicName() {
		return scenicName;
	}

	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}

	public String getScenicAlias() {
		return scenicAlias;
	}

	public void setScenicAlias(String scenicAlias) {
		this.scenicAlias = scenicAlias;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Coordinates are kept as strings, so callers must parse them before any numeric use. Empty or
	 * non-numeric text is not rejected here.
	 */
	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getBookNotice() {
		return bookNotice;
	}

	public void setBookNotice(String bookNotice) {
		this.bookNotice = bookNotice;
	}

	/**
	 * Returns the stored value passed through Utilites.WrapImageUrlWithCDN on every call, while
	 * setCoverPic stores the raw value. Passing this getter's result back into the setter
	 * therefore stores the already wrapped form as the raw one.
	 */
	public String getCoverPic() {
		return Utilites.WrapImageUrlWithCDN(coverPic);
	}

	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public boolean isShowTravelDate() {
		return isShowTravelDate;
	}

	/**
	 * Paired with isShowTravelDate. The flag is false until this setter is called.
	 */
	public void setIsShowTravelDate(boolean isShowTravelDate) {
		this.isShowTravelDate = isShowTravelDate;
	}

	public String getRecomReason() {
		return recomReason;
	}

	public void setRecomReason(String recomReason) {
		this.recomReason = recomReason;
	}

	/**
	 * adPic1 with adLink1 and adPic2 with adLink2 form two separate image-and-link pairs. Nothing
	 * ties a picture to its link or checks that both halves are present.
	 */
	public String getAdPic1() {
		return adPic1;
	}

	public void setAdPic1(String adPic1) {
		this.adPic1 = adPic1;
	}

	public String getAdLink1() {
		return adLink1;
	}

	public void setAdLink1(String adLink1) {
		this.adLink1 = adLink1;
	}

	public String getAdPic2() {
		return adPic2;
	}

	public void setAdPic2(String adPic2) {
		this.adPic2 = adPic2;
	}

	public String getAdLink2() {
		return adLink2;
	}

	public void setAdLink2(String adLink2) {
		this.adLink2 = adLink2;
	}

}
