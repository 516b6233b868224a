/*
 * Holds the booking state of one room or ticket item inside a package: its reserved count, chosen
 * dates, extra additions and their price. It reserves and releases stock on the item's per-date
 * PriceInfo entries, keyed by "yyyy-MM-dd" strings. defaultStatus sets the starting count and
 * first date and, for common packages, builds the date list while allocating stock. changeCount
 * and the add/sub actions then move the count and price, and the cancel methods release stock and
 * reset the additions. Item type 0 is handled day by day; other types only touch the first date.
 * Because releases use the current mCount, mCount must match what was allocated when a release
 * runs.
 */
package com.sollavex.app.entity.booking.view;

import com.sollavex.app.NBookingActivity;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.entity.booking.CItemInfo;
import com.sollavex.app.entity.booking.CItemSet;
import com.sollavex.app.entity.booking.CProductPackageInfo;
import com.sollavex.app.entity.booking.ItemExInfo;
import com.sollavex.app.entity.booking.PriceInfo;
import com.sollavex.app.entity.booking.WarpBookData;
import com.sollavex.app.entity.booking.WarpPrice;
import com.sollavex.app.widget.NBookingItemView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * mPkgId and mAloneItemOfPkgId select entries in mDataItem.getBelongPkgsInfo(); their itemCount is
 * one package unit of this item, and their seriesCount is its nights.
 */
public class ViewModelItem {
	//这里CItemInfo 是在NBookingActivity中的ArrayList<CItemSet> mItemSets这个数组里取出的
	private CItemInfo mDataItem;
	//CItemSet
	private CItemSet mDataItemSet;
	//CProductPackageInfo mProductPkgInfo;
	private CProductPackageInfo mDataPackage;
	//某种入住人数在CItemInfo中取
	private int mCount;
	//CItemInfo 用mCount除以CItemInfo中的homoCount获得
	private int mDayCount;
	//选择状态，默认未选择。未来扩展可以点选所在区域或左侧勾选框
	private boolean isSelected;
	//是否是通用型CProductPackageInfo 由CItemInfo中指定
	private boolean mIsCommonPkg;
	//CItemInfo所在公共套餐的id 由CItemInfo中指定
	private long mPkgId;
	//如果所在的入住日期不等的话，那么指定入住日期集合
	private List<ViewModelDate> mDateList;//初始化就初始化
	//CItemSet 在第一天选择，以后各客房类型的第一天都不能选择，所以使用它来同步以后客房类型的第一天日期
	private Calendar mFirstDate;
	//通用套餐下面用的，在同类项中，用户增加了多少客房
	//packageInfo中的通用套餐添加了一个客房，就是增加加了一天入住，那么现在客房类型就按照一次入住2天来计算
	private int mAdditionCount;
	//通用套餐情况下，普通套餐增加日期，门票增加多少钱
	private float mAdditionPrice;
//==========================================================================
	//在订房日历界面 客房第一道，日期要联动，但是用1,2,3标识它的位置，因为这些人无具体日期
	private int mViewIndex;
	//如果属于本身就是个门票的通用照片，那么这里存放他从属的CItemInfo的可能属于的通用门票的pkgid
	//如果门票没有在通用门票中，那么就存放在普通门票中
	//门票二次超订的时候出现问题，因为是个人的属性，所以结构类中没有放对应单个门票的pkgid
	private long mAloneItemOfPkgId;
//===========================================================
	//也就通用门票的外面信息，房数，天数。。。。
	private ViewModelItemSet mViewModelItemSet;
	//因为房间容量不同，所以需要去计算特殊的房间总数。
	private NBookingActivity.WrapBookingData wrap_Count_Date;
	//默认初始化函数
	public ViewModelItem(CItemInfo item, CItemSet items, 
			CProductPackageInfo pack,
			NBookingActivity.WrapBookingData wc,
			boolean isCommonPackage,int viewIndex)
	{
		// mPkgId, mCount and mFirstDate are not set here; mPkgId keeps 0 until setmPkgId is
		// called, and defaultStatus fills in the count and first date.
		mDataItem = item;
		mDataItemSet = items;
		mDataPackage = pack;
		wrap_Count_Date = wc;
		//第一天日期在defaultStatus中赋值
		mDateList = new ArrayList<ViewModelDate>();//初始化就初始化
		
		mIsCommonPkg = isCommonPackage;
		mViewIndex = viewIndex;
		
	}
	/**
	 * Leaves mDateList null until setmDateList is called; only hasSameDate and dateListisNull
	 * treat null as empty.
	 */
	public ViewModelItem(){
		
	}
	public CItemInfo getmDataItem() {
		return mDataItem;
	}
	public void setmDataItem(CItemInfo mDataItem) {
		this.mDataItem = mDataItem;
	}
	public CItemSet getmDataItemSet() {
		return mDataItemSet;
	}
	public void setmDataItemSet(CItemSet mDataItemSet) {
		this.mDataItemSet = mDataItemSet;
	}
	public CProductPackageInfo getmDataPackage() {
		return mDataPackage;
	}
	public void setmDataPackage(CProductPackageInfo mDataPackage) {
		this.mDataPackage = mDataPackage;
	}
	public int getmCount() {
		return mCount;
	}
	public void setmCount(int mCount) {
		this.mCount = mCount;
	}
	public int getmDayCount() {
		return mDayCount;
	}
	public void setmDayCount(int mDayCount) {
		this.mDayCount = mDayCount;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public boolean ismIsCommonPkg() {
		return mIsCommonPkg;
	}
	public void setmIsCommonPkg(boolean mIsCommonPkg) {
		this.mIsCommonPkg = mIsCommonPkg;
	}
	public long getmPkgId() {
		return mPkgId;
	}
	public void setmPkgId(long mPkgId) {
		this.mPkgId = mPkgId;
	}
	public List<ViewModelDate> getmDateList() {
		return mDateList;
	}
	public void setmDateList(List<ViewModelDate> mDateList) {
		this.mDateList = mDateList;
	}
	public Calendar getmFirstDate() {
		return mFirstDate;
	}
	public void setmFirstDate(Calendar mFirstDate) {
		this.mFirstDate = mFirstDate;
	}
	public int getmAdditionCount() {
		return mAdditionCount;
	}
	public void setmAdditionCount(int mAdditionCount) {
		this.mAdditionCount = mAdditionCount;
	}
	/**
	 * Resets only the addition counters; mCount, the dates and any allocated stock are left as
	 * they are.
	 */
	public void initAdditionStatus(){
	
		//通用套餐下面用的，在同类项中，用户增加了多少客房
				//packageInfo中的通用套餐添加了一个客房，就是增加加了一天入住，那么现在客房类型就按照一次入住2天来计算
				mAdditionCount = 0;
				//通用套餐情况下，普通套餐增加日期，门票增加多少钱
				mAdditionPrice = 0;
	}
	public void setInitCount(int reservNumber) {
		// The count scales with the package unit, e.g. reservNumber 3 with itemCount 2 gives
		// mCount 6.
		int base_cout = mDataItem.getBelongPkgsInfo()
				.get(mPkgId).itemCount;
		mCount = reservNumber * base_cout; 
	}

	// 修改客房总数，天数，和价钱
	public void changeCount(WarpPrice warpPrice, boolean isAddOperator) {

		// 参考 ViewModelItem 的默认初始化过程
		int base_cout = mDataItem.getBelongPkgsInfo()
				.get(mPkgId).itemCount;
		// Each call moves the count by exactly one package unit, e.g. itemCount 2 takes mCount
		// from 4 to 6 on add.
		if (isAddOperator) {
			mCount += base_cout;

		} else {
			mCount -= base_cout;

		}
		// For rooms, dates beyond the package's own nights are extra nights, charged in blocks of
		// the alone package's seriesCount at each block's first-day price.
		if (mDataItem.getItemType() == 0) {
			int base_night = mDataItem.getBelongPkgsInfo().get(
					mPkgId).seriesCount;
			int date_size = mDateList.size();
			if (date_size > base_night) {
				Map<String, PriceInfo> prices = WarpBookData
						.getWrapBookDataInstance().mPriceInfo
						.get(mAloneItemOfPkgId);
				int alone_base_night = mDataItem
						.getBelongPkgsInfo().get(mAloneItemOfPkgId).seriesCount;
				// Integer division drops a partial block. Example: base_night 2, six dates and
				// alone_base_night 2 give part_count 2, so indexes 2 and 4 are priced, each times
				// base_cout, added to or taken from warpPrice.price.
				int part_count = (date_size - base_night) / alone_base_night;
				int j = base_night;
				for (int i = 0; i < part_count; i++) {
					PriceInfo price = prices.get(YcfDateUtils.getCalendarString(
							"yyyy-MM-dd", mDateList.get(i * alone_base_night + j)
									.getDateCalendar()));
					if (isAddOperator) {
						warpPrice.price += (price.getPrice()) * base_cout;
					} else {
						warpPrice.price += -1 * (price.getPrice()) * base_cout;
					}
				}

			}
		}
		
		// 修改库存结构中的数量
		if (!(mDataItemSet.getItemSetType() == 2
				&& !isSelected)) {
			// Stock is not touched for an unselected item in set type 2; otherwise it is touched
			// only for a common package or a selected item, by base_cout rather than mCount.
			if (mIsCommonPkg || isSelected) {
				// Rooms allocate or release on every date in mDateList; tickets use only the first
				// date, and an empty list changes nothing.
				if (mDataItem.getItemType() == 0) {
					// 循环修改每一天
					
					for (ViewModelDate mv_date : mDateList) {
						PriceInfo price_info = mDataItem.getRoomCountInfos()
								.get(YcfDateUtils.getCalendarString(
										"yyyy-MM-dd", mv_date.getDateCalendar()));
						if (isAddOperator) {
							// 使用本cout ，不是真实的 count
							price_info.allocatRoomCount(base_cout);
						} else {
							price_info.releaseRoomCount(base_cout);
						}
					}
				} else {
					// 门票只处理第一天
					if(mDateList == null || mDateList.size() <=0){
						
					}else{
						String datestr =YcfDateUtils.getCalendarString("yyyy-MM-dd", mDateList.get(0).getDateCalendar()); 
						PriceInfo price_info = mDataItem.getRoomCountInfos()
								.get(datestr);
						if (isAddOperator) {
							// 使用本cout ，不是真实的 count
							price_info.allocatRoomCount(base_cout);
						} else {
							price_info.releaseRoomCount(base_cout);
						}
					}

				}
			}
		}

	}

	// 超预定的状态反馈
	// changeCount 没有考虑超订的，因为它的处理在外面处理比较好
	public boolean enoughBuyOfCount(int count, long timestamp) {
		boolean result;
		// An unselected item of set type 2, or a free-booking item, passes without any stock
		// check.
		if ((mDataItemSet.getItemSetType() == 2
				&& !isSelected)
				|| mDataItem.isFreeBooking()) {
			result = true;
			return result;
		} else {

			// The amount checked is one package unit; the count argument does not enter the
			// result.
			int needCount = mDataItem.getBelongPkgsInfo().get(
					mPkgId).itemCount;
			// 判断房间类型， 门票好办
			if (mDataItem.getItemType() == 0) {
				// 一张一张，看多少天，就预定数量的几倍
				int dayCount = mDateList.size();
				// 从第一天开始
				Calendar firstDay = YcfDateUtils
						.getCalendarInstance(mFirstDate);
				// Walks consecutive days from mFirstDate, as many as mDateList holds, rather than
				// the list's own dates. It returns false at the first day with no PriceInfo or a
				// failed timestamped allocation, and days already passed are not rolled back here.
				for (int i = 0; i < dayCount; i++) {
					String date_str = YcfDateUtils.addNDaytoStr("yyyy-MM-dd",
							firstDay, i);
					PriceInfo priceInfo = mDataItem.getRoomCountInfos().get(
							date_str);
					if (priceInfo == null) {
						return false;
					} else {
						if (!priceInfo.allocatRoomCountByTimeStamp(needCount,
								timestamp)) {
							return false;
						}
					}
				}
				return true;
			} else {
				// 门票只看第一天
				PriceInfo priceInfo = mDataItem.getRoomCountInfos().get(
						YcfDateUtils.getCalendarString("yyyy-MM-dd",
								mFirstDate));
				if (priceInfo == null) {
					result = false;
				} else {
					result = priceInfo.allocatRoomCountByTimeStamp(needCount,
							timestamp);
				}
			}
		}
		return result;
	}

	// 通用套餐中的客房，按第一天占用库存，只修改结构
	public boolean checkOfRoomInCommonPkg() {
		// Only the first date is examined because the loop body returns on its first pass,
		// allocating mCount there; an empty list yields true.
		for (ViewModelDate mode_date : mDateList) {
			PriceInfo pi = mDataItem.getRoomCountInfos().get(
					YcfDateUtils.getCalendarString("yyyy-MM-dd",
							mode_date.getDateCalendar()));
			if (pi == null) {
				return false;
			}
			return pi.allocatRoomCount(mCount);
		}
		return true;
	}

	// 通用套餐中的门票，按第一天占用库存，只修改结构
	public boolean checkOfTicketInCommonPkg() {
		boolean result = false;
		// Tickets without a use date, or with no chosen date, succeed without allocating anything.
		if (!mDataItem.isNeedUseDate() || mDateList.size() == 0) {
			result = true;
		} else {
			PriceInfo price_info = mDataItem.getRoomCountInfos().get(
					YcfDateUtils.getCalendarString("yyyy-MM-dd",
							mDateList.get(0).getDateCalendar()));
			if (price_info == null) {
				return false;
			}
			result = price_info.allocatRoomCount(mCount);
		}

		return result;
	}

	// 点击复选框，如果是不需要使用日期的门票，则无情况需要判断，
	public void cancelCheckBoxOfTicketInReCommonPkg() {
		// Releases the whole mCount on the first date and clears the dates; the count then drops
		// back to one package unit.
		if (mDataItem.isNeedUseDate() && mDateList.size() > 0) {
			PriceInfo price_info = mDataItem.getRoomCountInfos().get(
					YcfDateUtils.getCalendarString("yyyy-MM-dd",
							mDateList.get(0).getDateCalendar()));

			price_info.releaseRoomCount(mCount);
			mDateList.clear();

		}
		mCount = mDataItem.getBelongPkgsInfo().get(mPkgId).itemCount;
		mAdditionPrice = 0;
		mAdditionCount = 0;

	}

	// 返回之前增加的钱，并将内部的钱置成零
	public float cancelCheckBoxOfTicketInCommonPkg() {
		// The size is taken before the list is cleared, so a default date is re-added only if a
		// date existed before.
		int datesize = mDateList.size();
		if (mDataItem.isNeedUseDate() && mDateList.size() != 0) {
			PriceInfo price_info = mDataItem.getRoomCountInfos().get(
					YcfDateUtils.getCalendarString("yyyy-MM-dd",
							mDateList.get(0).getDateCalendar()));
			price_info.releaseRoomCount(mCount);
			mDateList.clear();

		}
		// 最后补一个（应该自动管理）
		if (datesize > 0) {
			// The replacement date is the booking start date, flagged the same way as the dates
			// defaultStatus builds.
			ViewModelDate vmdate = new ViewModelDate(
					YcfDateUtils.getCalendarString("MM-dd",
							wrap_Count_Date.startCalendar),
					YcfDateUtils
							.getCalendarInstance(wrap_Count_Date.startCalendar),
					0f, false, false, true);
			mDateList.add(vmdate);
		}

		// The count returns to the package quantity, e.g. itemCount 2 with commonPkgCount 3 gives
		// 6, which drops any units the add actions put on.
		mCount = mDataItem.getBelongPkgsInfo().get(mPkgId).itemCount
				* wrap_Count_Date.commonPkgCount;// 真实数量，减去订单中增加的数量
		// The accumulated extra price is returned before being zeroed, so the caller can take it
		// off its total.
		float result = mAdditionPrice;
		mAdditionPrice = 0;
		mAdditionCount = 0;
		return result;// 刚刚加了多少钱

	}

	// 点击复选框，释放各天占用的库存，并移除增加的日期
	public float cancelCheckBoxOfRoomInCommonPkg() {
		// Releases mCount on every date, added ones included. It then removes mAdditionCount
		// entries from the tail, so each addition is taken to have appended one date.
		for (ViewModelDate mode_date : mDateList) {

			PriceInfo price_info = mDataItem.getRoomCountInfos().get(
					YcfDateUtils.getCalendarString("yyyy-MM-dd",
							mode_date.getDateCalendar()));
			price_info.releaseRoomCount(mCount);
		}
		for (int count = 0; count < mAdditionCount; count++) {
			int sz = mDateList.size();
			mDateList.remove(sz - 1);// 从后面移除

		}
		float result = mAdditionPrice;
		// 重新初始化
		mAdditionPrice = 0;
		mAdditionCount = 0;

		return result;// 刚刚加了多少钱

	}

	// 按日期释放库存
	public void releaseRoomCountByDate(String str_date) {
		// str_date must be a "yyyy-MM-dd" key present in the item's map, and mCount must equal
		// what was allocated on that day.
		PriceInfo price_info = mDataItem.getRoomCountInfos().get(str_date);
		price_info.releaseRoomCount(mCount);

	}

	// 当 行程预定选择商品界面点击确定后 所有默认的日期和人数；
	public void defaultStatus(long stamp) {
		// Restarts from a clean state: no additions, unselected, count and nights taken from the
		// package entry for mPkgId.
		ItemExInfo exInfo = mDataItem.getBelongPkgsInfo().get(mPkgId);
		setmAdditionCount(0);
		setmAdditionPrice(0);
		if (mIsCommonPkg) {
			// Example: itemCount 2 with a minimum of 3 gives mCount 6; a minimum of 0 is raised to
			// 1, giving 2.
			int minPkgCount = mDataPackage.getMinimumCount();
			if (minPkgCount <= 0) {
				// 最少套餐数可能被设为零，按1处理
				minPkgCount = 1;
			}
			setmCount(exInfo.itemCount * minPkgCount);
		} else {
			setmCount(exInfo.itemCount);
		}
		setmDayCount(exInfo.seriesCount);
		setSelected(false);
		int itemSetType = mDataItemSet.getItemSetType();
		Calendar frDate = YcfDateUtils
				.getCalendarInstance(wrap_Count_Date.startCalendar);
		// 多道客房的日期联动
		if (1 == itemSetType
				&& mViewIndex > 0) {
			// For set type 1 after the first position, the first date moves past the nights of
			// every earlier item. Example: earlier items with 2 and 3 nights and mViewIndex 2 move
			// the start forward 5 days. Each earlier item's nights are looked up with this item's
			// mPkgId.
			List<ViewModelItem> viewModelItemList = getmViewModelItemSet()
					.getmViewModelItemList();
			if (viewModelItemList != null) {
				int itemListSize = viewModelItemList.size();

				// 累加前面各项的天数，得到本项第一天的偏移
				int offsetIndex = 0;
				for (int i = 0; i < mViewIndex; i++) {
					if (i < itemListSize) {
						ViewModelItem privousItem = viewModelItemList.get(i);
						if (privousItem != null) {
							offsetIndex += privousItem
									.getmDataItem().getBelongPkgsInfo().get(mPkgId).seriesCount;
						}
					}
				}
				frDate.add(Calendar.DAY_OF_YEAR, offsetIndex);
			}
		}
		setmFirstDate(frDate);
		// Only items that need a use date get a list; outside a common package it stays empty
		// after clearing.
		if (getmDataItem().isNeedUseDate()) {
			mDateList.clear();
			// 通用套餐下生成默认日期并占用库存
			if (mIsCommonPkg) {

				Calendar ccdate = YcfDateUtils.getCalendarInstance(getmFirstDate());
				int nightcount;// 多少天
				// Rooms get one date per night of the package; tickets get one date.
				if (getmDataItem().getItemType() == 0) {
					nightcount = exInfo.seriesCount;
				} else {
					nightcount = 1;
				}
				List<PriceInfo> allocatedRoomPrice = new ArrayList<PriceInfo>(nightcount);
				for (int i = 0; i < nightcount; i++) {

					ViewModelDate vmdate = new ViewModelDate(
							YcfDateUtils.getCalendarString(
									"MM-dd", ccdate),
							YcfDateUtils.getCalendarInstance(ccdate), 0f,
							false, false, true);
					PriceInfo today_price_info = getmDataItem()
							.getRoomCountInfos().get(
									YcfDateUtils.getCalendarString(
											"yyyy-MM-dd", ccdate));
					// For set types 1 and 3 a missing day or a failed allocation releases every
					// night already held and clears the list, so either all nights are held or
					// none are.
					if (1 == itemSetType) {
						if (today_price_info == null) {
							// 没有当天的库存，释放已占用的
							mDataItemList_clearAndRelease(allocatedRoomPrice);
							return;
						} else {
							if (!today_price_info.allocatRoomCount(mCount)) {
								// 已经分配不了了
								mDataItemList_clearAndRelease(allocatedRoomPrice);
								return;
							}else{
								allocatedRoomPrice.add(today_price_info);
							}
						}
					} else if (2 == itemSetType) {
						// In set type 2 only non-room items are checked, with the timestamped
						// allocation. A failure stops the build only when the package has room
						// items, and it keeps the dates already added. These allocations are not
						// tracked in allocatedRoomPrice.
						if (!(getmDataItem().getItemType() == 0)) {
							if (today_price_info == null&& mDataPackage.getRoomItemCount()>0) {
								return;
							} else {
								if (today_price_info != null && !today_price_info.allocatRoomCountByTimeStamp(
										mCount, stamp) && mDataPackage.getRoomItemCount()>0) {
									// 已经分配不了了
									return;
								}
							}
						}

					} else if (3 == itemSetType) {
						if (today_price_info == null) {
							// 没有当天的库存，清空并释放已占用的
							mDataItemList_clearAndRelease(allocatedRoomPrice);
							return;
						} else {
							if (!today_price_info.allocatRoomCount(mCount)) {
								// 已经分配不了了，退出
								mDataItemList_clearAndRelease(allocatedRoomPrice);
								return;
							}else{
								allocatedRoomPrice.add(today_price_info);
							}
						}
					}
					// A date is appended only after its checks pass; the calendar then advances
					// one day for the next night.
					mDateList.add(vmdate);
					// 自然天数+1
					ccdate.add(Calendar.DAY_OF_YEAR, 1);

				}
			}
		}
	}
	// 清空日期并释放已占用的库存
	private void mDataItemList_clearAndRelease(List<PriceInfo> allocatedRoomPrice) {
		// Releases with the current mCount, which has not changed since the loop allocated it.
		mDateList.clear();
		releaseRoomInfoList(allocatedRoomPrice,
				mCount);
	}
	/**
	 * 释放已占用的库存
	 * **/
	private void releaseRoomInfoList(List<PriceInfo> allocateList,int count){
		for(PriceInfo info : allocateList){
			info.releaseRoomCount(count);
		}
	}

	// 通用套餐中的门票减一份
	public float subActionOfTicketInCommonPkg() {
		// One step is the alone package's itemCount, and the price comes from that package's price
		// map on the first date; mDateList must not be empty.
		int count = mDataItem
				.getBelongPkgsInfo().get(mAloneItemOfPkgId).itemCount;
		// 用于更新
		mCount -= count;
		mAdditionCount -= count;
		String date_str = YcfDateUtils.getCalendarString("yyyy-MM-dd",
				mDateList.get(0).getDateCalendar());
		mDataItem.getRoomCountInfos().get(date_str)
				.releaseRoomCount(count);// 只是房间数

		PriceInfo pirce_info = WarpBookData.getWrapBookDataInstance().mPriceInfo
				.get(mAloneItemOfPkgId).get(date_str); 
		
		float price = pirce_info.getPrice();
		// The extra price shrinks by one unit price, and the positive price is returned so the
		// caller can subtract it.
		mAdditionPrice -= price;
		return price;
	}

	// 门票在普通套餐中的功能
	public float subActionOfTicketInReCommonPkg() {

		// Same as the common-package version, but the unit and price come from mPkgId rather than
		// the alone package.
		int count = mDataItem.getBelongPkgsInfo().get(mPkgId).itemCount;
		// 用于更新
		mCount -= count;
		mAdditionCount -= count;
		String date_str = YcfDateUtils.getCalendarString("yyyy-MM-dd",
				mDateList.get(0).getDateCalendar());
		mDataItem.getRoomCountInfos().get(date_str)
				.releaseRoomCount(count);// 只是房间数

		PriceInfo pirce_info = WarpBookData.getWrapBookDataInstance().mPriceInfo
				.get(mPkgId).get(date_str);
		float price = pirce_info.getPrice();
		mAdditionPrice -= price;
		return price;
	}

	public NBookingItemView.WarpResult addActionOfTicketInReCommonPkg() {
		NBookingItemView.WarpResult result = new NBookingItemView.WarpResult();
		result.isSuccess = true;
		result.price = 0f;

		// Checks run in order: a package price exists for the first date and is above zero, the
		// item has stock data for that day, then the allocation. A failed allocation is ignored
		// for free-booking items.
		int count = mDataItem.getBelongPkgsInfo().get(mPkgId).itemCount;
		String date_str = YcfDateUtils.getCalendarString("yyyy-MM-dd",
				mDateList.get(0).getDateCalendar());
		PriceInfo priceInfo = mDataItem.getRoomCountInfos().get(date_str);// 判断库存

		PriceInfo pkg_priceInfo = WarpBookData.getWrapBookDataInstance().mPriceInfo //判断套餐日期价钱
				.get(mPkgId).get(date_str);
		if (pkg_priceInfo == null) {
			result.isSuccess = false;
			return result;
		} else if (!(pkg_priceInfo.getPrice() > 0)) {
			result.isSuccess = false;
			return result;
		} else if (priceInfo == null) {
			result.isSuccess = false;
			return result;
		} else if (!priceInfo.allocatRoomCount(count)) {
			if (!mDataItem.isFreeBooking()) {
				result.isSuccess = false;
				return result;
			}
		}
		// 用于更新
		mCount += count;
		mAdditionCount += count;
		float price = pkg_priceInfo.getPrice();
		mAdditionPrice += price;

		result.price = price;
		return result;
	}

	public NBookingItemView.WarpResult addActionOfTicketInCommonPkg() {

		NBookingItemView.WarpResult result = new NBookingItemView.WarpResult();
		result.isSuccess = true;
		result.price = 0f;

		// Mirrors addActionOfTicketInReCommonPkg, but the unit and price map come from
		// mAloneItemOfPkgId.
		int count = mDataItem.getBelongPkgsInfo().get(mAloneItemOfPkgId).itemCount;
		String date_str = YcfDateUtils.getCalendarString("yyyy-MM-dd",
				mDateList.get(0).getDateCalendar());
		
		
		PriceInfo priceInfo = mDataItem.getRoomCountInfos().get(date_str);
		PriceInfo pkg_price_info = WarpBookData.getWrapBookDataInstance().mPriceInfo
				.get(mAloneItemOfPkgId).get(date_str);
		if (pkg_price_info == null) {
			result.isSuccess = false;
			return result;
		} else if (!(pkg_price_info.getPrice() > 0)) {
			result.isSuccess = false;
			return result;
		} else if (priceInfo == null) {
			result.isSuccess = false;
			return result;
		} else if (!priceInfo.allocatRoomCount(count)) {
			if (!mDataItem.isFreeBooking()) {
				result.isSuccess = false;
				return result;
			}
		}
		// 用于更新
		mCount += count;
		mAdditionCount += count;
		float price = pkg_price_info.getPrice();
		mAdditionPrice += price;
		result.price = price;
		return result;

	}

	// 判断所选的日期中，是否包含此日期
	public boolean hasSameDate(Date date) {
		boolean result = false;
		if (mDateList != null && mDateList.size() != 0) {
			for (ViewModelDate model_date : mDateList) {
				// Compares exact instants, so a matching day with a different time of day does not
				// count.
				if (model_date.getDateCalendar().getTime().compareTo(date) == 0) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	// 判断所选的日期集合是否为空
	public boolean dateListisNull() {
		// Null is treated the same as an empty list.
		return mDateList == null ? true : mDateList.isEmpty();

	}

	public float getmAdditionPrice() {
		return mAdditionPrice;
	}

	public void setmAdditionPrice(float mAdditionPrice) {
		this.mAdditionPrice = mAdditionPrice;
	}


	public ViewModelItemSet getmViewModelItemSet() {
		return mViewModelItemSet;
	}

	public void setmViewModelItemSet(ViewModelItemSet mViewModelItemSet) {
		this.mViewModelItemSet = mViewModelItemSet;
	}

	public NBookingActivity.WrapBookingData getWrap_Count_Date() {
		return wrap_Count_Date;
	}

	public void setWrap_Count_Date(NBookingActivity.WrapBookingData wrap_Count_Date) {
		this.wrap_Count_Date = wrap_Count_Date;
	}

	public long getmAloneItemOfPkgId() {
		return mAloneItemOfPkgId;
	}

	public void setmAloneItemOfPkgId(long mAloneItemOfPkgId) {
		this.mAloneItemOfPkgId = mAloneItemOfPkgId;
	}
	
	
}
