/*
 * Describes a product's detail view and lets it be shared. Plain fields for ids, titles, location,
 * dates, prices, counts and rating sit beside lists of ImageList, VideoList, OfferInfo and
 * WeatherInfoBaidu.CityWeather. The ShareAble methods at the end build share data from those
 * fields. They prefer the app-specific titles and fall back to the general ones, with isEmpty
 * deciding when a title counts as missing. Changing appMainTitle, mainTitle, productName,
 * appSubTitle, subTitle, productId or sellPrice therefore changes what sharing reports.
 */
package com.sollavex.app.entity.detial;

import com.sollavex.app.entity.ShareAble;
import com.sollavex.app.entity.WeatherInfoBaidu;
import java.io.Serializable;
import java.util.List;

/**
 * 产品详情
 */
public class HotelInfoDetail_V42 implements ShareAble {

	/**
	 * Each nested entry implements Serializable with its own fixed serialVersionUID; changing a
	 * UID makes data serialized earlier unreadable.
	 */
	public static class ImageList implements Serializable {

		private static final long serialVersionUID = 3741603982383516983L;

		private String url;
		private String title;
		private String description;
		private int imageId;
		private boolean fade;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public int getImageId() {
			return imageId;
		}

		public void setImageId(int imageId) {
			this.imageId = imageId;
		}

		public boolean isFade() {
			return fade;
		}

		public void setFade(boolean fade) {
			this.fade = fade;
		}
	}

	public static class OfferInfo implements Serializable {

		private static final long serialVersionUID = 545363681616962640L;

		/**
		 * Starts as the empty string, so a new OfferInfo returns "" rather than null until
		 * setFlagTitle is called; setFlagTitle(null) still stores null.
		 */
		private String flagTitle = "";
		private String flagMsg;

		public String getFlagTitle() {
			return flagTitle;
		}

		public void setFlagTitle(String flagTitle) {
			this.flagTitle = flagTitle;
		}

		public String getFlagMsg() {
			return flagMsg;
		}

		public void setFlagMsg(String flagMsg) {
			this.flagMsg = flagMsg;
		}
	}

	public static class Facilities implements Serializable {

		private static final long serialVersionUID = 7674918311415852851L;

		private String icon;
		private String name;
		/**
		 * Read through getIsShowInList and written through setShowInList; the primitive field
		 * defaults to false.
		 */
		private boolean isShowInList;

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean getIsShowInList() {
			return isShowInList;
		}

		public void setShowInList(boolean isShowInList) {
			this.isShowInList = isShowInList;
		}
	}

	public static class VideoList implements Serializable {

		private static final long serialVersionUID = 968196408185819179L;

		private String url;
		private String htmlForIos;
		private String videoTitle;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getHtmlForIos() {
			return htmlForIos;
		}

		public void setHtmlForIos(String htmlForIos) {
			this.htmlForIos = htmlForIos;
		}

		public String getVideoTitle() {
			return videoTitle;
		}

		public void setVideoTitle(String videoTitle) {
			this.videoTitle = videoTitle;
		}
	}

	/**
	 * productId also serves as the share resource id returned by getShareResId.
	 */
	private long productId;
	private long channelLinkId;
	private String productName;
	private String appMainTitle;
	private String appSubTitle;
	private String mainTitle;
	private String subTitle;
	private String cityName;
	private String address;
	private String latitude;
	private String longitude;
	private String endDate;
	private String packageDetial;
	private String recommendTripStr;
	private String cancelPolicy;
	private String star;
	private String productTypeText;
	private String shareImgUrl;
	/**
	 * sellPrice is also what getCurrentPrice reports, widened to double.
	 */
	private float sellPrice;
	private float retailPrice;
	private int saledCount;
	private int commentCount;
	private float goodRate;
	/**
	 * The lists stay null until set, so check for null before iterating images, videos, offers or
	 * weather.
	 */
	private List<ImageList> imageList;
	private List<VideoList> videoList;
	private List<OfferInfo> offerInfo;
	/**
	 * Reuses WeatherInfoBaidu.CityWeather, so each entry carries a city name and its list of
	 * OneDayWeather values.
	 */
	private List<WeatherInfoBaidu.CityWeather> weatherInfo;

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public long getChannelLinkId() {
		return channelLinkId;
	}

	public void setChannelLinkId(long channelLinkId) {
		this.channelLinkId = channelLinkId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getAppMainTitle() {
		return appMainTitle;
	}

	public void setAppMainTitle(String appMainTitle) {
		this.appMainTitle = appMainTitle;
	}

	public String getAppSubTitle() {
		return appSubTitle;
	}

	public void setAppSubTitle(String appSubTitle) {
		this.appSubTitle = appSubTitle;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getPackageDetial() {
		return packageDetial;
	}

	public void setPackageDetial(String packageDetial) {
		this.packageDetial = packageDetial;
	}

	public String getRecommendTripStr() {
		return recommendTripStr;
	}

	public void setRecommendTripStr(String recommendTripStr) {
		this.recommendTripStr = recommendTripStr;
	}

	public String getCancelPolicy() {
		return cancelPolicy;
	}

	public void setCancelPolicy(String cancelPolicy) {
		this.cancelPolicy = cancelPolicy;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getProductTypeText() {
		return productTypeText;
	}

	public void setProductTypeText(String productTypeText) {
		this.productTypeText = productTypeText;
	}

	public String getShareImgUrl() {
		return shareImgUrl;
	}

	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}

	public float getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(float sellPrice) {
		this.sellPrice = sellPrice;
	}

	public float getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(float retailPrice) {
		this.retailPrice = retailPrice;
	}

	public int getSaledCount() {
		return saledCount;
	}

	public void setSaledCount(int saledCount) {
		this.saledCount = saledCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public float getGoodRate() {
		return goodRate;
	}

	public void setGoodRate(float goodRate) {
		this.goodRate = goodRate;
	}

	public List<ImageList> getImageList() {
		return imageList;
	}

	public void setImageList(List<ImageList> imageList) {
		this.imageList = imageList;
	}

	public List<VideoList> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<VideoList> videoList) {
		this.videoList = videoList;
	}

	public List<OfferInfo> getOfferInfo() {
		return offerInfo;
	}

	public void setOfferInfo(List<OfferInfo> offerInfo) {
		this.offerInfo = offerInfo;
	}

	public List<WeatherInfoBaidu.CityWeather> getWeatherInfo() {
		return weatherInfo;
	}

	public void setWeatherInfo(List<WeatherInfoBaidu.CityWeather> weatherInfo) {
		this.weatherInfo = weatherInfo;
	}

	/**
	 * Returns the first non-empty value among appMainTitle, mainTitle and productName. For
	 * example, appMainTitle "" and mainTitle "Lake Lodge" give "Lake Lodge". With both titles
	 * empty, productName is returned unchecked, even when it is null or empty.
	 */
	@Override
	public String getShareName() {
		return isEmpty(appMainTitle) ? (isEmpty(mainTitle) ? productName : mainTitle) : appMainTitle;
	}

	/**
	 * Returns productId unchanged, so 0 when it was never set.
	 */
	@Override
	public long getShareResId() {
		return productId;
	}

	/**
	 * Returns appSubTitle unless isEmpty finds it null or "", in which case subTitle is returned
	 * as it stands, possibly null.
	 */
	@Override
	public String getShareContent() {
		return isEmpty(appSubTitle) ? subTitle : appSubTitle;
	}

	/**
	 * Always false for this type, whatever its offers or prices.
	 */
	@Override
	public boolean isPromotion() {
		return false;
	}

	/**
	 * Widens the float sellPrice to double, which exposes float rounding: a sellPrice set as 0.1f
	 * comes back as 0.10000000149011612.
	 */
	@Override
	public double getCurrentPrice() {
		return sellPrice;
	}

	/**
	 * Treats only null and zero-length strings as empty; a title made of a single space counts as
	 * present and wins in getShareName and getShareContent.
	 */
	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
