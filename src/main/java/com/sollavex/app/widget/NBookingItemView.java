/*
 * Displays one booking item, either a room (itemType 0) or a ticket, from a ViewModelItem as a
 * vertical row, and lets the user tick it, pick or change its dates, add extra nights and change
 * its count. The constructor inflates the layout, sets the stack view's base night count and binds
 * the fixed texts and visibilities once through bingModel. The host later calls updateUI,
 * updateCountUI, updateSellOutTipView and compareMaxDate to refresh the row. Clicks go through
 * onClick to addDayAction, onCheckBoxAction or the ModifiyDateListener. State is shared with the
 * model, the WarpBookData singleton's price tables, sibling rows in a parent
 * NBookingGroupItemContainer and the host context, which must be an NBookingActivity or a
 * RecommendPkgActivity that receives the price deltas.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.NBookingActivity;
import com.sollavex.app.R;
import com.sollavex.app.RecommendPkgActivity;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.entity.booking.ItemExInfo;
import com.sollavex.app.entity.booking.PriceInfo;
import com.sollavex.app.entity.booking.WarpBookData;
import com.sollavex.app.entity.booking.view.ViewModelDate;
import com.sollavex.app.entity.booking.view.ViewModelItem;
import com.sollavex.app.entity.booking.view.ViewModelItemSet;
import com.sollavex.app.widget.stackview.BaseElementView;
import com.sollavex.app.widget.stackview.CustomStackView_v2;
import com.sollavex.app.widget.stackview.CustomStackView_v2Controller;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class NBookingItemView extends LinearLayout implements View.OnClickListener {
	/** 勾选多选框 */
	private ImageView mCbMulti;
	/** 选多选一的文字提示 */
	private TextView mTvMultitxt;
	/** 门票名 */
	private TextView mTvProductName;
	/** 门票描述 */
	private TextView mTvItemName;
	/** 选择日期的按钮 */
	private BaseElementView mSelectDateBtn;
	/** 修改日期的按钮 */
	private BaseElementView mModifiBtn;
	/** 加时间的按钮 */
	private BaseElementView mAddDayBtn;
	/**
	 * Wraps the count selector. Its visibility is decided once in bingModel, and updateCountUI
	 * only touches the selector while this container is VISIBLE.
	 */
	private View mCountSelectorContainer;
	/** 选择多少间或者多少张的组件 */
	private BookFunctionView mCountSelector;
	/** 日期和间数的布局 */
	private View mDateAndCountContainer;
	/** 间数/套餐价 */
	private TextView mTvCountOrPrice;
	/** 套餐价或者间,张,份的文字 */
	private TextView mTvDanwei;
	/** 提示已经满房或者限制入住的文字 */
	private TextView mTvSellOutTip;
	/**
	 * Receives select-date, change-date and date-row clicks. It comes from the constructor and is
	 * used without a null check.
	 */
	private ModifiyDateListener mModifyDateListener;

	/**
	 * Adds and removes date chips and the select, change and add-day buttons inside
	 * mCustomStackView_v2. It is created in initViews.
	 */
	private CustomStackView_v2Controller mCustomStackViewController;
	/**
	 * Ticket date row, shown in place of the stack view for non-room items. Its click listener is
	 * set in updateUI.
	 */
	private ViewGroup mVgTicketDateContainer;
	private CustomStackView_v2 mCustomStackView_v2;

	/**
	 * Holds the row's state: selection, count, date list and the extra-night price and count. This
	 * view reads it and changes it.
	 */
	private ViewModelItem mItemModel;

	/**
	 * The fields are assigned before init runs, because init and bingModel read mItemModel and may
	 * bind the listener.
	 */
	public NBookingItemView(Context context, ViewModelItem mItemModel,
			ModifiyDateListener mModifyDateListener) {
		super(context);
		this.mItemModel = mItemModel;
		this.mModifyDateListener = mModifyDateListener;

		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);

		LayoutInflater mInflater = LayoutInflater.from(context);

		// Inflating with a root and attachToRoot set to true returns the root, so contentView is
		// this view, and lookups on either search the same tree.
		View contentView = mInflater.inflate(R.layout.widget_bookitemview,
				this, true);
		initViews(contentView);
		// This has to follow initViews, because the stack view is looked up there.
		mCustomStackView_v2.setBaseCount(searchBaseNightCount());
		bingModel();
	}

	/**
	 * Finds the nights per package. It returns 1 when there is no package info, the only entry's
	 * seriesCount when there is one package, and otherwise the seriesCount of the first package
	 * whose id differs from the current one. Example: packages {5: 1 night, 9: 3 nights} with
	 * current id 5 give 3. If no id differs, the default 1 is kept.
	 */
	private int searchBaseNightCount() {
		int base_night_count = 1;

		LongSparseArray<ItemExInfo> belong_pkgs = mItemModel.getmDataItem()
				.getBelongPkgsInfo();
		if (belong_pkgs == null) {
			return base_night_count;
		}
		if (belong_pkgs.size() == 1) {
			base_night_count = belong_pkgs.valueAt(0).seriesCount;
		} else {
			for (int i = 0; i < belong_pkgs.size(); i++) {
				if (belong_pkgs.keyAt(i) != mItemModel.getmPkgId()) {
					base_night_count = belong_pkgs.valueAt(i).seriesCount;
					break;
				}
			}
		}

		return base_night_count;
	}

	/**
	 * Casts the context to BaseFragmentActivity, so the row only works inside such an activity.
	 */
	private void viewShowToast(String toast_str) {
		((BaseFragmentActivity) getContext()).showToast(toast_str);
	}

	private void initViews(View contentView) {
		mTvSellOutTip = (TextView) contentView
				.findViewById(R.id.tv_sell_out_tip);
		mVgTicketDateContainer = (ViewGroup) contentView
				.findViewById(R.id.travel_date_group);
		mTvProductName = (TextView) contentView.findViewById(R.id.itemname);
		mCbMulti = (ImageView) contentView.findViewById(R.id.multicb);
		mTvMultitxt = (TextView) contentView.findViewById(R.id.multitxt);
		mTvItemName = (TextView) contentView.findViewById(R.id.descname);
		mTvCountOrPrice = (TextView) contentView.findViewById(R.id.countorprice);
		mTvDanwei = (TextView) findViewById(R.id.tv_danwei);
		mDateAndCountContainer = contentView.findViewById(R.id.dccontainer);
		mCountSelector = (BookFunctionView) contentView
				.findViewById(R.id.countselector);
		mCountSelectorContainer = contentView
				.findViewById(R.id.countseletorcontainer);
		mCustomStackView_v2 = (CustomStackView_v2) contentView
				.findViewById(R.id.custom_stack_view);
		mCustomStackViewController = new CustomStackView_v2Controller(
				getContext(), mCustomStackView_v2);
	}

	/** 更新数量选择器和套餐价 */
	public void updateCountUI() {
		// Common-package rows show the count as text with a unit, and that text is refreshed
		// first.
		if (mItemModel.ismIsCommonPkg()) {
			bindCountView();// 更新间数或张数
		}
		if (mCountSelectorContainer.getVisibility() == View.VISIBLE) {
			mCountSelector.setValue(mItemModel.getmCount());
			if (mItemModel.ismIsCommonPkg()) {
				// The minimum is one package's itemCount times the number of common packages
				// booked. Example: itemCount 2 and commonPkgCount 3 give a lower bound of 6.
				int pkg_count = mItemModel.getWrap_Count_Date().commonPkgCount;
				mCountSelector.setLowScope(mItemModel.getmDataItem()
						.getBelongPkgsInfo().get(mItemModel.getmPkgId()).itemCount
						* pkg_count);
			} else {
				// Outside a common package the lower bound is one package's itemCount. setScope
				// gets the same value only when the item set holds more than one item.
				mCountSelector.setLowScope(mItemModel.getmDataItem()
						.getBelongPkgsInfo().get(mItemModel.getmPkgId()).itemCount);
				if (mItemModel.getmViewModelItemSet().getmViewModelItemList()
						.size() > 1) {
					mCountSelector.setScope(mItemModel.getmDataItem()
							.getBelongPkgsInfo().get(mItemModel.getmPkgId()).itemCount);
				}
			}
		}
	}

	/** 更新整体的view */
	public void updateUI() {
		// Counts are refreshed first. The date stack is then cleared and rebuilt from the model's
		// date list without animation.
		updateCountUI();
		// 更新日期view
		mCustomStackViewController.removeAllViews();
		List<ViewModelDate> vm_date_list = mItemModel.getmDateList();
		mCustomStackViewController.setDataModels(vm_date_list, false);

		// Date buttons appear only for set type 1 or items that need a use date. An empty list
		// gets the select button and a filled list gets the change button.
		if (1 == mItemModel.getmDataItemSet().getItemSetType()
				|| mItemModel.getmDataItem().isNeedUseDate()) {
			if (vm_date_list.size() == 0) {
				mSelectDateBtn = mCustomStackViewController
						.addSelectDateView();
				mSelectDateBtn.setOnClickListener(this);
			} else {
				boolean is_add_modifi_btn = true;
				// In a common package the change button is dropped when no rooms are chosen. For
				// rooms the set type alone then decides (type 1 shows it, any other type hides
				// it), which overrides the room-count check.
				if (mItemModel.ismIsCommonPkg()) {
					int room_count = ((NBookingActivity) getContext())
							.getRoomItemCount();
					if (room_count == 0) {
						is_add_modifi_btn = false;
					}
					if ((mItemModel.getmDataItem().getItemType() == 0)) {
						if ((mItemModel.getmDataItemSet().getItemSetType() == 1)) {
							is_add_modifi_btn = true;
						} else {
							is_add_modifi_btn = false;
						}
					}
				}
				if (is_add_modifi_btn) {
					mModifiBtn = mCustomStackViewController.addChangeDateView();
					mModifiBtn.setOnClickListener(this);
				}
			}
		}

		// The add-day button is offered only for stand-alone rooms that already have dates.
		if ((mItemModel.getmDataItem().getItemType() == 0)
				&& (mItemModel.getmDataItem().isAloneItem())
				&& (vm_date_list.size() > 0)) {
			if (mItemModel.getmDataItemSet().getItemSetType() == 1) {
				// For set type 1 this computes the MM-dd of the last base night, which is start
				// plus sumOfSeriesCount minus 1 days. Example: start 06-10 with a sum of 3 gives
				// 06-12. If that day is not in the list, the method returns here and skips the
				// checkbox, sell-out and date-row updates below.
				String laststr = YcfDateUtils.addNDaytoStr(
						"MM-dd",
						mItemModel.getWrap_Count_Date().startCalendar,
						mItemModel.getmDataItemSet().getSumOfSeriesCount() - 1);
				boolean is_contain = false;
				for (ViewModelDate mdate : vm_date_list) {
					if (laststr.equals(mdate.getDateStr())) {
						is_contain = true;
						break;
					}
				}
				if (!is_contain) {
					return;
				}
			}
			// Lazily picks the stand-alone package whose itemCount equals the current package's
			// and caches its id in the model. An id of 0 means none has been chosen.
			if (mItemModel.getmAloneItemOfPkgId() == 0) {
				int common_item_count = mItemModel.getmDataItem()
						.getBelongPkgsInfo().get(mItemModel.getmPkgId()).itemCount;
				List<Long> pkg_ids = mItemModel.getmDataItem()
						.getAloneItemOfPkgIdList();
				for (Long p_id : pkg_ids) {
					if (common_item_count == mItemModel.getmDataItem()
							.getBelongPkgsInfo().get(p_id).itemCount) {
						mItemModel.setmAloneItemOfPkgId(p_id);
						break;
					}
				}
			}
			// When no stand-alone package matches, the method returns before the add-day button
			// and all the later steps.
			if (mItemModel.getmAloneItemOfPkgId() == 0) {
				return;
			}

			mAddDayBtn = mCustomStackViewController.addIncreaseDayView();
			mAddDayBtn.setOnClickListener(this);
		}

		// The checkbox state is synced only where bingModel made the checkbox usable, which is set
		// type 2 or a non-common package.
		if ((mItemModel.getmDataItemSet().getItemSetType() == 2)
				|| (!mItemModel.ismIsCommonPkg())) {
			updateCbMultiUI();
		}

		updateSellOutTipView();

		TextView tv = (TextView) findViewById(R.id.tv_travel_date_desc);
		View arrow_view = findViewById(R.id.iv_date_arrow);
		// In a common package the ticket date row is clickable and shows its arrow only while at
		// least one room item is chosen.
		if (mItemModel.ismIsCommonPkg()) {
			if (((NBookingActivity) getContext()).getRoomItemCount() == 0) {
				mVgTicketDateContainer.setOnClickListener(null);
				arrow_view.setVisibility(View.INVISIBLE);
			} else {
				mVgTicketDateContainer.setOnClickListener(this);
				arrow_view.setVisibility(View.VISIBLE);
			}
		} else {
			mVgTicketDateContainer.setOnClickListener(this);
			arrow_view.setVisibility(View.VISIBLE);
		}
		// Ticket rows show the first date as yyyy-MM-dd followed by the weekday in brackets, or a
		// prompt when no date is set.
		if (mItemModel.getmDataItem().getItemType() != 0) {
			tv.setText("");
			if ((vm_date_list != null) && (!vm_date_list.isEmpty())) {
				ViewModelDate data = vm_date_list.get(0);
				tv.setText(YcfDateUtils.getCalendarString("yyyy-MM-dd",
						data.getDateCalendar())
						+ "("
						+ YcfDateUtils.getCalendarString("E",
								data.getDateCalendar()) + ")");
			} else {
				tv.setText("请选择使用日期");
			}
		}
	}

	/** 更新该天是否可选 */
	public void updateSellOutTipView() {
		// Applies only to tickets in a type-2 set of a common package. It scans days from the
		// item's start up to the latest room date (plus one day when rooms are chosen), and any
		// day with a non-zero room count makes the item choosable.
		if ((mItemModel.ismIsCommonPkg())
				&& (2 == mItemModel.getmDataItemSet().getItemSetType())
				&& (mItemModel.getmDataItem().getItemType() != 0)) {
			boolean is_can_chose = false;
			Calendar _max_cal = ((NBookingActivity) getContext())
					.getMaxDateInRooms();
			if (((NBookingActivity) getContext()).getRoomItemCount() != 0) {
				_max_cal.add(Calendar.DAY_OF_YEAR, 1);
			}
			Calendar start_cal = YcfDateUtils.getCalendarInstance(mItemModel
					.getWrap_Count_Date().startCalendar);
			int _count = 0;
			// The counter caps the scan at 50 days. Days without a PriceInfo entry are skipped
			// rather than treated as sold out.
			while (start_cal.compareTo(_max_cal) <= 0 && _count < 50) {
				_count++;
				Map<String, PriceInfo> roomCountMap = mItemModel
						.getmDataItem().getRoomCountInfos();
				// A missing room-count map stops the scan, so the item counts as not choosable.
				if (roomCountMap == null) {
					break;
				}
				PriceInfo priceInfo = roomCountMap.get(YcfDateUtils
						.getCalendarString("yyyy-MM-dd", start_cal));
				if (priceInfo == null) {
					start_cal.add(Calendar.DAY_OF_YEAR, 1);
					continue;
				}
				if (priceInfo.getRoomCount() != 0) {
					is_can_chose = true;
					break;
				} else {
					start_cal.add(Calendar.DAY_OF_YEAR, 1);
				}
			}
			if (is_can_chose) {
				mCbMulti.setVisibility(View.VISIBLE);
				mTvSellOutTip.setVisibility(View.GONE);
			} else {
				// A sold-out ticket loses its checkbox, shows the tip, hides its date and count
				// area and is deselected in the model.
				mCbMulti.setVisibility(View.GONE);
				mTvSellOutTip.setVisibility(View.VISIBLE);
				mDateAndCountContainer.setVisibility(View.GONE);
				mItemModel.setSelected(false);
				updateCbMultiUI();
			}

		} else {
			mTvSellOutTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Writes the model count, using the room unit text for itemType 0 and the other unit for
	 * everything else.
	 */
	private void bindCountView() {
		mTvCountOrPrice.setText(String.valueOf(mItemModel.getmCount()));
		if (mItemModel.getmDataItem().getItemType() == 0) {
			mTvDanwei.setText("间");
		} else {
			mTvDanwei.setText("张");
		}
	}

	/**
	 * One-time binding done at construction: names, the starting price for non-common packages,
	 * the choice tag, the checkbox, the count selector and the date area.
	 */
	private void bingModel() {
		mTvProductName.setText(mItemModel.getmDataItem().getProductName());
		mTvItemName.setText(mItemModel.getmDataItem().getItemName());
		if (!mItemModel.ismIsCommonPkg()) {
			mTvCountOrPrice.setText("¥"
					+ StringUtils.floatToString(mItemModel.getmDataPackage()
							.getMiniPrice()) + "起");
		}

		/** 房和门票不同的地方 */
		if (mItemModel.getmDataItem().getItemType() == 0) {
			// 房间不显示卖完还剩的tips
			mTvSellOutTip.setVisibility(View.GONE);
		}

		// Set type 2 is a choose-some-of-many set. The tag shows the item sum and the buy count,
		// on a background that depends on room or ticket.
		if (2 == mItemModel.getmDataItemSet().getItemSetType()) {
			mTvMultitxt.setVisibility(View.VISIBLE);
			int sum_count = mItemModel.getmDataItemSet().getItemSumCount();
			int buycount = mItemModel.getmDataItemSet().getBuyCount();

			mTvMultitxt.setText(sum_count + "选" + buycount);
			if (mItemModel.getmDataItem().getItemType() == 0) {
				mTvMultitxt.setBackgroundResource(R.drawable.order_city_choose_sign);
			} else {
				mTvMultitxt
						.setBackgroundResource(R.drawable.order_scenery_choose_sign);
			}
		} else {
			mTvMultitxt.setVisibility(View.INVISIBLE);
		}

		// The checkbox is active for set type 2 or any non-common package. Otherwise it is
		// INVISIBLE, so it keeps its layout space but can't be clicked.
		if (2 == mItemModel.getmDataItemSet().getItemSetType()) {
			mCbMulti.setVisibility(View.VISIBLE);
			mCbMulti.setOnClickListener(this);
		} else if (!mItemModel.ismIsCommonPkg()) {
			mCbMulti.setVisibility(View.VISIBLE);
			mCbMulti.setOnClickListener(this);
		} else {
			mCbMulti.setVisibility(View.INVISIBLE);
		}

		// Rooms never get a count selector. The later branches only see tickets, so the second
		// branch hides it for non-stand-alone tickets in a common package, and the third hides it
		// when the common package's type is non-zero.
		if (mItemModel.getmDataItem().getItemType() == 0) {
			mCountSelectorContainer.setVisibility(View.GONE);
		} else if ((!mItemModel.getmDataItem().isAloneItem())
				&& ((mItemModel.getmDataItem().getItemType() == 0) || (mItemModel
						.ismIsCommonPkg()))) {
			// 门票不单卖
			mCountSelectorContainer.setVisibility(View.GONE);
		} else if ((0 != WarpBookData.getWrapBookDataInstance().mCommonProductPackage
				.getPackageType())
				&& (mItemModel.ismIsCommonPkg())) {
			// 当前套餐不是普通套餐
			mCountSelectorContainer.setVisibility(View.GONE);
		} else {
			// The operator listener is attached only when the selector is shown.
			mCountSelectorContainer.setVisibility(View.VISIBLE);
			mCountSelector.setOperatorListener(getOperatorListener());
		}

		// The date area is shown only for items that need a use date and are not free booking, and
		// only then does the controller get the model.
		if ((mItemModel.getmDataItem().isNeedUseDate())
				&& (!mItemModel.getmDataItem().isFreeBooking())) {
			mCustomStackViewController.setItemViewModel(mItemModel);
			setDateContainerViewVisible(true);
		} else {
			setDateContainerViewVisible(false);
		}

		// Type-2 sets and packages other than the main one start with the date and count area
		// hidden. updateCbMultiUI shows it again once the item is selected.
		if ((mItemModel.getmDataItemSet().getItemSetType() == 2)
				|| (mItemModel.getmDataPackage().getProductPackageId() != WarpBookData
						.getWrapBookDataInstance().mMainPackageId)) {
			// 多选项或非主套餐时,不显示日期和份数
			mDateAndCountContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * When shown, rooms use the stack view and tickets use the date row. Common packages of type 2
	 * or 3 hide the ticket row and the split line instead.
	 */
	private void setDateContainerViewVisible(boolean isShow) {
		if (isShow) {
			findViewById(R.id.datesplitline).setVisibility(View.VISIBLE);
			if (mItemModel.getmDataItem().getItemType() == 0) {
				mCustomStackView_v2.setVisibility(View.VISIBLE);
				mVgTicketDateContainer.setVisibility(View.GONE);
			} else {
				mCustomStackView_v2.setVisibility(View.GONE);
				if (mItemModel.ismIsCommonPkg()) {
					int pkg_type = WarpBookData.getWrapBookDataInstance().mCommonProductPackage
							.getPackageType();
					if ((2 != pkg_type) && (3 != pkg_type)) {
						mVgTicketDateContainer.setVisibility(View.VISIBLE);
					} else {
						mVgTicketDateContainer.setVisibility(View.GONE);
						findViewById(R.id.datesplitline).setVisibility(
								View.GONE);
					}
				} else {
					mVgTicketDateContainer.setVisibility(View.VISIBLE);
				}
			}
		} else {
			findViewById(R.id.datesplitline).setVisibility(View.GONE);
			mCustomStackView_v2.setVisibility(View.GONE);
			mVgTicketDateContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Extends a stay by one block of seriesCount nights from the stand-alone package. The block
	 * starts the day after the last listed date.
	 */
	private void addDayAction() {
		List<ViewModelDate> date_list = mItemModel.getmDateList();
		int no_include_count = 0;
		for (ViewModelDate vmdate : date_list) {
			if (!vmdate.isInclude()) {
				no_include_count++;
			}
		}
		int series_count = mItemModel.getmDataItem().getBelongPkgsInfo()
				.get(mItemModel.getmAloneItemOfPkgId()).seriesCount;
		// Added nights plus the new block may not exceed 5. Example: 2 extra nights and a block of
		// 3 pass, while 3 and 3 are refused.
		if (no_include_count + series_count > 5) {
			viewShowToast("续住不能超过5晚");
			return;
		}

		Calendar last_day_cal = date_list.get(date_list.size() - 1)
				.getDateCalendar();
		Calendar last_day = YcfDateUtils.getCalendarInstance(last_day_cal);
		last_day.add(Calendar.DAY_OF_YEAR, 1);
		String dstr = YcfDateUtils.getCalendarString("yyyy-MM-dd", last_day);
		WarpBookData wbdata = WarpBookData.getWrapBookDataInstance();
		// The package price for the first new night comes from the global price table. A missing
		// price or one of 0 or less refuses the extension.
		PriceInfo pkg_price = wbdata.mPriceInfo
				.get(mItemModel.getmAloneItemOfPkgId()).get(dstr);
		if (pkg_price == null) {
			viewShowToast("当前日期的数量不足");
			return;
		}

		if (pkg_price.getPrice() <= 0) {
			viewShowToast("当前日期的数量不足");
			return;
		}
		float per_price = pkg_price.getPrice();

		Map<String, PriceInfo> price_map = mItemModel.getmDataItem()
				.getRoomCountInfos();
		// Reserves mCount rooms on every night of the block. If any night fails, the earlier
		// reservations are released, so the change is all or nothing.
		int room_count = mItemModel.getmCount();
		List<PriceInfo> priceList_Backup = new ArrayList<PriceInfo>();
		for (int i = 0; i < series_count; i++) {
			String date_str = YcfDateUtils.addNDaytoStr("yyyy-MM-dd",
					last_day_cal, i + 1);
			PriceInfo price = price_map.get(date_str);
			if (price == null) {
				for (PriceInfo p_info : priceList_Backup) {
					p_info.releaseRoomCount(room_count);
				}
				viewShowToast("当前日期的数量不足");
				return;
			}
			if (!price.allocatRoomCount(room_count)) {
				for (PriceInfo p_info : priceList_Backup) {
					p_info.releaseRoomCount(room_count);
				}
				viewShowToast("当前日期的数量不足");
				return;
			}

			priceList_Backup.add(price);
		}

		List<ViewModelDate> wmDateList = new ArrayList<ViewModelDate>(
				series_count);
		int base_count = mItemModel.getmDataItem().getBelongPkgsInfo()
				.get(mItemModel.getmAloneItemOfPkgId()).itemCount;
		// Integer division turns the count into whole packages. Example: count 4, base 2 and price
		// 300 add 600 to the extra price.
		float _price = per_price * (mItemModel.getmCount() / base_count);
		mItemModel.setmAdditionPrice(_price + mItemModel.getmAdditionPrice());
		// The extra count grows by the nights added, and compareMaxDate later subtracts it from
		// mCount.
		mItemModel.setmAdditionCount(series_count + mItemModel.getmAdditionCount());
		// Each new night gets its own chip. Every chip after the first in the block is flagged as
		// an added include.
		for (int i = 0; i < series_count; i++) {
			Calendar new_cal = YcfDateUtils.getCalendarInstance(last_day_cal);
			new_cal.add(Calendar.DAY_OF_YEAR, i + 1);
			ViewModelDate vm_date = new ViewModelDate(
					YcfDateUtils.getCalendarString("MM-dd", new_cal), new_cal,
					per_price, false, true, false);
			if (i != 0) {
				vm_date.setAdditionInclude(true);
			}
			mItemModel.getmDateList().add(vm_date);

			wmDateList.add(vm_date);
		}

		((NBookingActivity) getContext()).addXuzhu(_price);

		// Only the new chips are passed with animation on, after the activity has added the extra
		// price. The activity then refreshes its sell-out tips.
		mCustomStackViewController.setDataModels(wmDateList, true);
		((NBookingActivity) getContext()).updateSellOutTips();
	}

	/**
	 * Used for ticket rows that have dates, skipping unselected rows of type-2 sets. If the last
	 * date falls after max, the first date is dropped and its count released, the extra price is
	 * refunded through the activity, the extra count is taken off mCount, and the stack is reset
	 * to a select button.
	 */
	public void compareMaxDate(Calendar max) {
		if ((mItemModel.getmDataItem().getItemType() == 0)
				|| (!mItemModel.getmDataItem().isNeedUseDate())
				|| ((mItemModel.getmDataItemSet().getItemSetType() == 2) && (!mItemModel
						.isSelected()))
				|| (mItemModel.getmDateList().size() == 0)) {
			return;
		}
		ViewModelDate vm_date = mItemModel.getmDateList().get(
				mItemModel.getmDateList().size() - 1);
		if (max.compareTo(vm_date.getDateCalendar()) < 0) {
			// 移除第一个日期并释放该日期的数量
			String del_str = YcfDateUtils.getCalendarString("yyyy-MM-dd",
					mItemModel.getmDateList().remove(0).getDateCalendar());
			mItemModel.releaseRoomCountByDate(del_str);
			TextView tv = (TextView) findViewById(R.id.tv_travel_date_desc);
			tv.setText("请选择使用日期");
			if (mItemModel.getmAdditionPrice() > 0) {
				((NBookingActivity) getContext())
						.changePrice(-1.0f * mItemModel.getmAdditionPrice());
				mItemModel.setmAdditionPrice(0.0f);
			}
			if (mItemModel.getmAdditionCount() > 0) {
				mItemModel.setmCount(mItemModel.getmCount()
						- mItemModel.getmAdditionCount());
				mItemModel.setmAdditionCount(0);
			}
			// 更新数量
			updateCountUI();
			// 重新加载view
			mCustomStackViewController.removeAllViews();
			mSelectDateBtn = mCustomStackViewController.addSelectDateView();
			mSelectDateBtn.setOnClickListener(this);
		}
	}

	/**
	 * The checkbox's own selected flag decides the direction. The selected branch undoes the
	 * selection and its price, and the other branch checks limits and stock before selecting.
	 */
	private void onCheckBoxAction() {
		if (mCbMulti.isSelected()) {
			actionSelected(false);

			if (mItemModel.ismIsCommonPkg()) {
				if (mItemModel.getmDataItem().getItemType() == 0) {
					// 房间 套餐
					float addition_price = mItemModel
							.cancelCheckBoxOfRoomInCommonPkg();
					// The model returns the extra-night price the room carried, and only a
					// positive amount is taken back from the activity.
					if (addition_price > 0) {
						((NBookingActivity) getContext())
								.reduceXuzhu(addition_price);
					}

					((NBookingActivity) getContext()).checkTikcetsDateList();
				} else {
					// 门票 套餐
					float addition_price = mItemModel
							.cancelCheckBoxOfTicketInCommonPkg();
					if (addition_price > 0) {
						((NBookingActivity) getContext())
								.changePrice(-1.0f * addition_price);
					}
				}
			} else {
				if (mItemModel.getmDataItem().getItemType() != 0) {
					// 门票 非套餐内
					if (mItemModel.getmViewModelItemSet().getEarliestDate() != null) {
						// A non-common ticket refunds the price at the set's earliest date. With a
						// buy count of 1 this is multiplied by whole packages (count divided by
						// itemCount). Example: count 6 and itemCount 2 refund three times the
						// price.
						PriceInfo price_ifn = WarpBookData
								.getWrapBookDataInstance().mPriceInfo
								.get(mItemModel.getmPkgId()).get(
										mItemModel.getmViewModelItemSet()
												.getEarliestDate());
						float price;
						if (mItemModel.getmDataItemSet().getBuyCount() == 1) {
							int pkg_count = mItemModel.getmCount()
									/ mItemModel.getmDataItem()
											.getBelongPkgsInfo()
											.get(mItemModel.getmPkgId()).itemCount;
							price = price_ifn.getPrice() * pkg_count;
						} else {
							price = price_ifn.getPrice() * 1;
						}
						((RecommendPkgActivity) getContext())
								.changePrice(-1.0f * price);
					}

					// In a type-3 set with several items, unticking one also unticks every
					// sibling, cancels its counts and refreshes it. The parent must be an
					// NBookingGroupItemContainer whose children are all NBookingItemView.
					if ((mItemModel.getmDataItemSet().getItemSetType() == 3)
							&& (mItemModel.getmDataItemSet().getItemSumCount() > 1)) {
						NBookingGroupItemContainer groupItem = (NBookingGroupItemContainer) getParent();
						int childCount = groupItem.getChildCount();
						for (int i = 0; i < childCount; i++) {
							NBookingItemView item_view = (NBookingItemView) groupItem
									.getChildAt(i);

							if (item_view != this) {
								item_view.actionSelected(false);
								item_view.cancelCheckBoxOfTicketInReCommonPkg();
								item_view.updateUI();
							}
						}
					}

					cancelCheckBoxOfTicketInReCommonPkg();

					// Clearing the earliest date makes the next onChangeDateOfRecommonItem add the
					// full price instead of a difference.
					mItemModel.getmViewModelItemSet().setEarliestDate(null);
				}
			}

			updateUI();

		} else {
			boolean is_mutiple = false;
			boolean is_can_selcted = true;
			int selectedCount = 0;
			int selected_index = 0;

			if (mItemModel.getmDataItemSet().getItemSetType() == 2) {
				is_mutiple = true;
			}
			if (is_mutiple) {
				// The result array holds whether more can be chosen, how many are chosen and the
				// list index of the last chosen item.
				Object[] result = canMoreSelected();
				is_can_selcted = (Boolean) result[0];
				selectedCount = (Integer) result[1];
				selected_index = (Integer) result[2];

				if (!is_can_selcted) {
					viewShowToast("请先取消您不想要的商品");
					return;
				}
			}

			// In a common package the model checks stock for the room or the ticket before the
			// item can be selected.
			if (mItemModel.ismIsCommonPkg()) {
				if (mItemModel.getmDataItem().getItemType() == 0) {
					// 房间 套餐 check
					is_can_selcted = mItemModel.checkOfRoomInCommonPkg();
					if (!is_can_selcted) {
						viewShowToast("当前日期的数量不足");
						return;
					}
				} else {
					// 门票 套餐 check
					is_can_selcted = mItemModel.checkOfTicketInCommonPkg();
					if (!is_can_selcted) {
						viewShowToast("当前日期的数量不足");
						return;
					}
				}
			} else {
				if (mItemModel.getmDataItem().getItemType() != 0) {
					// 门票 非套餐 check
					if (mItemModel.getmDataItemSet().getItemSetType() == 3) {
						if (mItemModel.getmDataItemSet().getItemSumCount() > 1) {
							NBookingGroupItemContainer groupItem = (NBookingGroupItemContainer) getParent();
							int childCount = groupItem.getChildCount();
							for (int i = 0; i < childCount; i++) {
								NBookingItemView item_view = (NBookingItemView) groupItem
										.getChildAt(i);

								if (item_view != this) {
									item_view.actionSelected(true);
								}
							}
						}
					}
				}
			}

			// In a one-of-many set that already has a choice, a click on the chosen row's checkbox
			// unticks it through its own onClick first. The model-list index is used as the child
			// index, so both must be in the same order.
			if ((is_mutiple)
					&& (mItemModel.getmDataItemSet().getBuyCount() == 1)
					&& (selectedCount == 1)) {
				NBookingGroupItemContainer groupItem = (NBookingGroupItemContainer) getParent();
				NBookingItemView item_view = (NBookingItemView) groupItem
						.getChildAt(selected_index);
				item_view.mCbMulti.performClick();
			}

			// The selection is written last, after every refusal path has returned.
			actionSelected(true);
		}
	}

	/**
	 * 查看是否还有更多的item能够选择
	 * 
	 * @return 返回多个值,返回值的第一个参数表示能否更多的选择,第二个参数表示已经选择的数量,第3个参数表示最后一个已选择项的下标
	 * */
	private Object[] canMoreSelected() {
		// Returns false only when the set is full and its buy count is above 1. Example: buy count
		// 2 with 2 chosen gives false, while buy count 1 with 1 chosen gives true, so the choice
		// can be swapped.
		boolean is_can_select = false;
		int selectCount = 0;
		int selected_index = 0;

		List<ViewModelItem> itemModeList = mItemModel.getmViewModelItemSet()
				.getmViewModelItemList();
		int size = itemModeList.size();
		for (int i = 0; i < size; i++) {
			ViewModelItem item = itemModeList.get(i);
			if (item.isSelected()) {
				selectCount++;
				selected_index = i;
			}
		}
		int buyCount = mItemModel.getmDataItemSet().getBuyCount();
		if (selectCount >= buyCount) {
			if (buyCount == 1) {
				is_can_select = true;
			} else {
				is_can_select = false;
			}
		} else {
			is_can_select = true;
		}

		return new Object[] { is_can_select, selectCount, selected_index };
	}

	private void actionSelected(boolean isSelect) {
		mItemModel.setSelected(isSelect);
		updateCbMultiUI();
	}

	/** 更新勾选框的选中和未选择的状态 */
	private void updateCbMultiUI() {
		if (mItemModel.isSelected()) {
			mCbMulti.setSelected(true);
			mDateAndCountContainer.setVisibility(View.VISIBLE);
		} else {
			mCbMulti.setSelected(false);
			mDateAndCountContainer.setVisibility(View.GONE);
		}
	}

	/*********** de fei biao zhun tao can 's function ************/
	private void cancelCheckBoxOfTicketInReCommonPkg() {
		mItemModel.cancelCheckBoxOfTicketInReCommonPkg();
	}

	/** 更新推荐套餐 */
	public void onChangeDateOfRecommonItem() {
		ViewModelItemSet vm_item_set = mItemModel.getmViewModelItemSet();
		List<ViewModelItem> vm_item_list = vm_item_set.getmViewModelItemList();

		int buycount = vm_item_set.getmDataItemSet().getBuyCount();
		int buy_ed_count = 0;
		String earliest_date_str = null;
		for (ViewModelItem v_item : vm_item_list) {
			if ((v_item.isSelected()) && (v_item.getmDateList() != null)
					&& (v_item.getmDateList().size() > 0)) {
				buy_ed_count++;
				String date_str = YcfDateUtils.getCalendarString("yyyy-MM-dd",
						v_item.getmDateList().get(0).getDateCalendar());
				if (TextUtils.isEmpty(earliest_date_str)) {
					earliest_date_str = date_str;
					continue;
				}
				if (earliest_date_str.compareTo(date_str) > 0) {
					earliest_date_str = date_str;
				}
			}
		}
		// The first time, the full price for that date is added. After that only the difference
		// from the stored date's price is added, multiplied by whole packages when buyCount is 1.
		// Example: an old price of 100, a new price of 120 and 2 packages add 40.
		if (buy_ed_count == buycount) {
			PriceInfo price_ifn = WarpBookData.getWrapBookDataInstance().mPriceInfo
					.get(mItemModel.getmPkgId()).get(earliest_date_str);
			if (TextUtils.isEmpty(vm_item_set.getEarliestDate())) {
				((RecommendPkgActivity) getContext()).changePrice(price_ifn
						.getPrice());
			} else {
				PriceInfo old_price_ifn = WarpBookData.getWrapBookDataInstance().mPriceInfo
						.get(mItemModel.getmPkgId()).get(
								vm_item_set.getEarliestDate());
				if (buycount == 1) {
					int pkg_count = mItemModel.getmCount()
							/ mItemModel.getmDataItem().getBelongPkgsInfo()
									.get(mItemModel.getmPkgId()).itemCount;
					float old_price = old_price_ifn.getPrice() * pkg_count;
					float new_price = price_ifn.getPrice() * pkg_count;
					((RecommendPkgActivity) getContext())
							.changePrice((new_price - old_price));
				} else {
					float old_price = old_price_ifn.getPrice();
					float new_price = price_ifn.getPrice();
					((RecommendPkgActivity) getContext())
							.changePrice((new_price - old_price));
				}
			}

			vm_item_set.setEarliestDate(earliest_date_str);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while the stack is animating, and add-day clicks are also ignored
		// while their button animates.
		if (mCustomStackViewController.isAnimation()) {
			return;
		}
		if (v == mAddDayBtn) {
			if (mCustomStackViewController.isIncreaseDayBtnAnimation()) {
				return;
			}
			addDayAction();
		} else if (v == mModifiBtn) {
			mModifyDateListener.showWidget(mItemModel, this);
		} else if (v == mCbMulti) {
			onCheckBoxAction();

			Context ctx = getContext();
			// Only an NBookingActivity host gets the ID-card refresh after a checkbox change.
			if ((ctx != null) && (ctx instanceof NBookingActivity))
				((NBookingActivity) ctx).updateIDCard();
		} else if (v == mSelectDateBtn) {
			mModifyDateListener.showWidget(mItemModel, this);
		}
		// The date row is matched by id rather than by reference. This switch runs after the
		// reference checks above.
		switch (v.getId()) {
		case R.id.travel_date_group:
			mModifyDateListener.showWidget(mItemModel, this);
			break;

		default:
			break;
		}

	}

	/**
	 * Implemented by the host to open date selection for the given model and row.
	 */
	public interface ModifiyDateListener {
		public void showWidget(ViewModelItem itemModel, NBookingItemView item);
	}

	/**
	 * Builds the count selector's minus and plus handlers. Common packages send price deltas to
	 * NBookingActivity and other packages send them to RecommendPkgActivity.
	 */
	private BookFunctionView.onOperatorListener getOperatorListener() {
		return new BookFunctionView.onOperatorListener() {
			@Override
			public void onSubAction(int currentvalue) {
				// Decreasing needs a chosen date. The model returns the price removed, and the
				// count UI is refreshed before the price is sent on.
				if (mItemModel.dateListisNull()) {
					viewShowToast("请选择使用日期");
					return;
				}

				if (mItemModel.ismIsCommonPkg()) {
					// 普通套餐 门票
					float price = mItemModel
							.subActionOfTicketInCommonPkg();
					updateCountUI();
					((NBookingActivity) getContext())
							.changePrice(-1.0f * price);
				} else {
					// 非普通套餐 门票
					float price = mItemModel
							.subActionOfTicketInReCommonPkg();
					updateCountUI();
					((RecommendPkgActivity) getContext())
							.changePrice(-1.0f * price);
				}
			}

			@Override
			public void onAddAction(int currentvalue) {
				// Increasing without a date is allowed only for free-booking items. A failed
				// result means there is not enough stock and leaves the price unchanged.
				if (mItemModel.dateListisNull()) {
					if (!mItemModel.getmDataItem().isFreeBooking()) {
						viewShowToast("请选择使用日期");
						return;
					}
				}

				if (mItemModel.ismIsCommonPkg()) {
					// 普通套餐 门票
					final WarpResult result = mItemModel
							.addActionOfTicketInCommonPkg();
					if (!result.isSuccess) {
						viewShowToast("当前日期的数量不足");
					} else {
						updateCountUI();
						((NBookingActivity) getContext())
								.changePrice(result.price);
					}
				} else {
					// 非普通套餐 门票
					WarpResult result = mItemModel
							.addActionOfTicketInReCommonPkg();
					if (!result.isSuccess) {
						viewShowToast("当前日期的数量不足");
					} else {
						updateCountUI();
						((RecommendPkgActivity) getContext())
								.changePrice(result.price);
					}
				}
			}
		};
	}

	/**
	 * Result of an add action. price is the amount to add, and it is used only when isSuccess is
	 * true.
	 */
	public static class WarpResult {
		public boolean isSuccess;
		public float price;
	}

}
