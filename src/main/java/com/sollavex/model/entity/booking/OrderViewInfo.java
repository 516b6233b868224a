/*
 * Holds everything an order summary screen shows: order-wide totals, dates, coupons, discount
 * entries and a list of packages, each with its own list of items. OrderViewItem, OrderViewPackage
 * and Coupon are nested static classes that implement Serializable, like the outer class. There is
 * no logic beyond storing fields, and no total is computed from the items or packages. A few
 * getters turn null into an empty value on first read, and the rest return fields as stored.
 */
package com.sollavex.model.entity.booking;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class OrderViewInfo implements Serializable
{
	public static final String SERIALIZABLE_TAG = "OrderViewInfo";

	/**
	 * These values go into OrderViewItem.groupType, but nothing here compares groupType to them,
	 * so any int is accepted.
	 */
	public static final int GROUP_TYPE_COMBO = 1;
	public static final int GROUP_TYPE_CONTINUTE = 2;
	public static final int GROUP_TYPE_CHOICE = 3;
	
	/**
	 * One line inside a package: counts, unit price, dates and ids. name, checkinDate and
	 * checkoutDate are never returned as null, while other fields fall back to Java defaults (0,
	 * 0f, false) until set.
	 */
	public static class OrderViewItem implements Serializable
	{
		private String name;
		
		private int itemCount;
		
		private int nightCount;
		
		private float itemPrice;
		
		private int itemType;
		
		private int groupType;
		
		private String checkinDate;
		
		private String checkoutDate;
		
		private int itemId;
		
		/**
		 * This item-level flag is kept apart from the order-level isFreeBooking, and neither one
		 * updates the other.
		 */
		private boolean isFreeBooking;
		
		
		public String getName()
		{
			// Replaces null with "" and keeps it in the field, so after the first call the field
			// is no longer null. A later setName(null) brings null back until the next read.
			if(name==null)name="";
			return name;
		}
		
		public void setName(String name)
		{
			this.name = name;
		}
		
		public int getItemCount()
		{
			return itemCount;
		}
		
		public void setItemCount(int itemCount)
		{
			this.itemCount = itemCount;
		}
		
		public int getNightCount()
		{
			return nightCount;
		}
		
		public void setNightCount(int nightCount)
		{
			this.nightCount = nightCount;
		}
		
		public float getItemPrice()
		{
			return itemPrice;
		}
		
		public void setItemPrice(float itemPrice)
		{
			this.itemPrice = itemPrice;
		}
		
		public int getItemType()
		{
			return itemType;
		}
		
		public void setItemType(int itemType)
		{
			this.itemType = itemType;
		}
		
		public int getGroupType()
		{
			return groupType;
		}
		
		public void setGroupType(int groupType)
		{
			this.groupType = groupType;
		}
		
		public String getCheckinDate()
		{
			// Follows the same lazy null-to-empty rule as getName. The date text is kept exactly
			// as given, with no parsing or format check.
			if(checkinDate==null)checkinDate="";
			return checkinDate;
		}
		
		public void setCheckinDate(String checkinDate)
		{
			this.checkinDate = checkinDate;
		}
		
		public String getCheckoutDate()
		{
			// Follows the same null-to-empty rule as getCheckinDate, and nothing checks that
			// checkout falls after checkin.
			if(checkoutDate==null)checkoutDate="";
			return checkoutDate;
		}
		
		public void setCheckoutDate(String checkoutDate)
		{
			this.checkoutDate = checkoutDate;
		}
		
		public int getItemId()
		{
			return itemId;
		}
		
		public void setItemId(int itemId)
		{
			this.itemId = itemId;
		}
		
		public boolean isFreeBooking()
		{
			return isFreeBooking;
		}
		
		public void setFreeBooking(boolean isFreeBooking)
		{
			this.isFreeBooking = isFreeBooking;
		}
	}
	
	/**
	 * Groups items under one package price and count. Unlike the outer getPackages,
	 * getOrderViewItems returns whatever was set, so it can be null.
	 */
	public static class OrderViewPackage implements Serializable
	{
		private String packageName;
		
		private float packagePrice;
		
		private int packageCount;
		
		/**
		 * Stored by reference, so later changes by the caller to the list passed to
		 * setOrderViewItems show up here.
		 */
		private List<OrderViewItem> orderViewItems;
		
		private long packageId;
		
		private boolean isCommon;
		
		public String getPackageName()
		{
			return packageName;
		}
		
		public void setPackageName(String packageName)
		{
			this.packageName = packageName;
		}
		
		public float getPackagePrice()
		{
			return packagePrice;
		}
		
		public void setPackagePrice(float packagePrice)
		{
			this.packagePrice = packagePrice;
		}
		
		public int getPackageCount()
		{
			return packageCount;
		}
		
		public void setPackageCount(int packageCount)
		{
			this.packageCount = packageCount;
		}
		
		public List<OrderViewItem> getOrderViewItems()
		{
			return orderViewItems;
		}
		
		public void setOrderViewItems(List<OrderViewItem> orderViewItems)
		{
			this.orderViewItems = orderViewItems;
		}
		
		public long getPackageId()
		{
			return packageId;
		}
		
		public void setPackageId(long packageId)
		{
			this.packageId = packageId;
		}

		public boolean isCommon()
		{
			return isCommon;
		}

		public void setCommon(boolean isCommon)
		{
			this.isCommon = isCommon;
		}
	}
	
	/**
	 * Holds a coupon number and its paired password as plain strings, with no null defaulting in
	 * either getter.
	 */
	public static class  Coupon implements Serializable
	{
		private String couponNo;

		private String password;
		
		public String getCouponNo()
		{
			return couponNo;
		}

		public void setCouponNo(String couponNo)
		{
			this.couponNo = couponNo;
		}

		public String getPassword()
		{
			return password;
		}

		public void setPassword(String password)
		{
			this.password = password;
		}
	}
	
	private String titleName;
	
	private String startDate;
	
	private String endDate;
	
	/**
	 * Each price is kept both as a float and as a separate ...Str field, and the setters never
	 * sync them. After setTotlePrice, totalPriceStr still holds its old text until it is set too.
	 */
	private float totlePrice;
	
	private float offPrice;
	
	private float couponPrice;
	
	private float integralPrice;
	
	private float payPrice;
	
	private float reductionPrice;
	
	/**
	 * integral is an int count kept apart from integralPrice, and no conversion between the two
	 * happens here.
	 */
	private int integral;
	
	private String channelLinkId;
	
	private String reductionStr;
	
	private String cancelRegulation;
	
	/**
	 * getCoupons returns this list directly and gives null if it was never set.
	 */
	private List<Coupon> coupons;
	
	private int idCardCount;
	
	private List<OrderViewPackage> packages;
	
	private boolean isFreeBooking;
	
	private boolean isOnlyTicket;
	
	private boolean isTicket;
	
	private String totalPriceStr;
	
	private String offPriceStr;
	
	private String couponPriceStr;
	
	private String integralPriceStr;
	
	private String payPriceStr;
	
	private String reductionPriceStr;
	
	
	public float getReductionPrice()
	{
		return reductionPrice;
	}

	public void setReductionPrice(float reductionPrice)
	{
		this.reductionPrice = reductionPrice;
	}

	public String getReductionStr()
	{
		return reductionStr;
	}

	public void setReductionStr(String reductionStr)
	{
		this.reductionStr = reductionStr;
	}

	public String getCancelRegulation()
	{
		return cancelRegulation;
	}

	public void setCancelRegulation(String cancelRegulation)
	{
		this.cancelRegulation = cancelRegulation;
	}

	public List<OrderViewPackage> getPackages()
	{
		// Creates and stores an empty ArrayList on first read, so packages a caller adds to the
		// returned list stay in this object. setPackages(null) clears it, and the next call
		// creates a new list.
		if(packages==null)packages = new ArrayList<OrderViewPackage>();
		return packages;
	}

	public void setPackages(List<OrderViewPackage> packages)
	{
		this.packages = packages;
	}

	public float getTotlePrice()
	{
		return totlePrice;
	}

	public void setTotlePrice(float totlePrice)
	{
		this.totlePrice = totlePrice;
	}

	public float getOffPrice()
	{
		return offPrice;
	}

	public void setOffPrice(float offPrice)
	{
		this.offPrice = offPrice;
	}

	public float getCouponPrice()
	{
		return couponPrice;
	}

	public void setCouponPrice(float couponPrice)
	{
		this.couponPrice = couponPrice;
	}

	public float getIntegralPrice()
	{
		return integralPrice;
	}

	public void setIntegralPrice(float integralPrice)
	{
		this.integralPrice = integralPrice;
	}

	public float getPayPrice()
	{
		return payPrice;
	}

	public void setPayPrice(float payPrice)
	{
		this.payPrice = payPrice;
	}

	public String getTitleName()
	{
		return titleName;
	}
	
	public void setTitleName(String titleName)
	{
		this.titleName = titleName;
	}
	
	public String getStartDate()
	{
		return startDate;
	}
	
	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}
	
	public String getEndDate()
	{
		return endDate;
	}
	
	public void setEndDate(String endDate)
	{
		this.endDate = endDate;
	}

	public int getIntegral()
	{
		return integral;
	}

	public void setIntegral(int integral)
	{
		this.integral = integral;
	}

	public String getChannelLinkId()
	{
		return channelLinkId;
	}

	public void setChannelLinkId(String channelLinkId)
	{
		this.channelLinkId = channelLinkId;
	}

	public List<Coupon> getCoupons()
	{
		return coupons;
	}

	public void setCoupons(List<Coupon> coupons)
	{
		this.coupons = coupons;
	}

	public int getIdCardCount()
	{
		return idCardCount;
	}

	public void setIdCardCount(int idCardCount)
	{
		this.idCardCount = idCardCount;
	}

	public boolean isFreeBooking()
	{
		return isFreeBooking;
	}

	public void setFreeBooking(boolean isFreeBooking)
	{
		this.isFreeBooking = isFreeBooking;
	}

	public boolean isOnlyTicket()
	{
		return isOnlyTicket;
	}

	public void setOnlyTicket(boolean isOnlyTicket)
	{
		this.isOnlyTicket = isOnlyTicket;
	}

	public boolean isTicket()
	{
		return isTicket;
	}

	public void setTicket(boolean isTicket)
	{
		this.isTicket = isTicket;
	}

	public String getTotalPriceStr()
	{
		return totalPriceStr;
	}

	public void setTotalPriceStr(String totalPriceStr)
	{
		this.totalPriceStr = totalPriceStr;
	}

	public String getOffPriceStr()
	{
		return offPriceStr;
	}

	public void setOffPriceStr(String offPriceStr)
	{
		this.offPriceStr = offPriceStr;
	}

	public String getCouponPriceStr()
	{
		return couponPriceStr;
	}

	public void setCouponPriceStr(String couponPriceStr)
	{
		this.couponPriceStr = couponPriceStr;
	}

	public String getIntegralPriceStr()
	{
		return integralPriceStr;
	}

	public void setIntegralPriceStr(String integralPriceStr)
	{
		this.integralPriceStr = integralPriceStr;
	}

	public String getPayPriceStr()
	{
		return payPriceStr;
	}

	public void setPayPriceStr(String payPriceStr)
	{
		this.payPriceStr = payPriceStr;
	}

	public String getReductionPriceStr()
	{
		return reductionPriceStr;
	}

	public void setReductionPriceStr(String reductionPriceStr) 
	{
		this.reductionPriceStr = reductionPriceStr;
	}
	
	
	/**
	 * Reuses the nested discount type from OrderInfo. It is stored by reference with no null
	 * defaulting, so the getter can return null.
	 */
	private List<OrderInfo.OrderDiscountInfo> orderDiscountInfos;
	
	public void setOrderDiscountInfos(List<OrderInfo.OrderDiscountInfo> orderDiscountInfos)
	{
		this.orderDiscountInfos = orderDiscountInfos;
	}
	
	public List<OrderInfo.OrderDiscountInfo> getOrderDiscountInfos()
	{
		return this.orderDiscountInfos;
	}
}
