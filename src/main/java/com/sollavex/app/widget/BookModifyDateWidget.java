/*
 * Hosts a pop-up calendar for changing the dates of one booking item, then writes the chosen dates
 * back to that item. Call initData to size the month arrays and pick the calendar theme, then
 * handlerMonthData to build up to two month grids and preselect the item's current dates. A
 * MonthView click selects a run of consecutive nights, checked against the end limit and against
 * room counts. The commit button validates the selection, releases room counts on the old dates
 * and allocates them on the new ones. It then rebuilds the item's date list and refreshes the
 * owning item view.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;
import com.squareup.timessquare.MonthView;
import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.NBookingActivity;
import com.sollavex.app.R;
import com.sollavex.app.booking.model.CalendarModelImpl;
import com.sollavex.app.business.impl.BookCanlendarHandler;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.db.daoOperator.HolidayOperator;
import com.sollavex.app.entity.MonthLimitWrap;
import com.sollavex.app.entity.booking.ItemExInfo;
import com.sollavex.app.entity.booking.PriceInfo;
import com.sollavex.app.entity.booking.WarpBookData;
import com.sollavex.app.entity.booking.view.ViewModelDate;
import com.sollavex.app.entity.booking.view.ViewModelItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BookModifyDateWidget extends RelativeLayout {

    public BookModifyDateWidget(Context context) {
        super(context);
        init(context);
    }

    public BookModifyDateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Assumes the hosting Context is a BaseFragmentActivity; any other context fails the cast.
     */
    private void showToastView(String msg) {
        BaseFragmentActivity activity = (BaseFragmentActivity) getContext();
        activity.showToast(msg);
    }

    /**
     * Builds the cell descriptors for each displayed month from room counts, holidays and the
     * valid date range.
     */
    private BookCanlendarHandler mBookHandler = new BookCanlendarHandler();

    private LinearLayout mMonthViewContainer;

    /**
     * Both month arrays are sized WEEKLINE - 1, which gives two slots, so at most two months can
     * be held.
     */
    private static final int WEEKLINE = 3;

    private TextView mBtnCommit;
    /**
     * The item being edited. It is set in handlerMonthData and read by the click listener and the
     * commit button, so those need handlerMonthData to have run first.
     */
    private ViewModelItem mTempViewModeItem;

    /**
     * A selected date in this month is looked up in the first grid; a date in any other month is
     * looked up in the second.
     */
    private int mStartMonth;
    private int mMonthCount;

    private boolean isCommonPkg;

    private int mCalendarTheme;

    private MonthView[] mMonthViews;
    private MonthDescriptor[] mMonthDess;
    private List<List<MonthCellDescriptor>>[] mCellsArray;
    /**
     * Cells currently marked selected. The month click handler replaces its contents and the
     * commit button reads them, in calendar order.
     */
    private List<MonthCellDescriptor> mSelectedMonthCellList = new ArrayList<>();
    /**
     * The last date a stay may end on. A null value skips the end-date check in the click handler.
     */
    private Calendar mValidEndCal;
    private NBookingItemView mItemView;
    private void init(Context ctx) {
        LayoutInflater mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentview = mInflater.inflate(R.layout.widget_bookmodifydate_layout, this, true);

        mMonthViewContainer = (LinearLayout) contentview.findViewById(R.id.monthcontainer);
        mBtnCommit = (TextView) contentview.findViewById(R.id.commitbtn);

        // Tapping the blank area only hides the widget; nothing is written back to the item.
        contentview.findViewById(R.id.balnkview).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });

        mBtnCommit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                //其实是没有日期的。。。
                if (mSelectedMonthCellList.size() == 0) {
                    showToastView("请选择日期");
                } else {
                    //只有在时间发生变化时才需要把数据写回

                    if (mSelectedMonthCellList.size() != mTempViewModeItem.getmDateList().size()
                            || mSelectedMonthCellList.get(0).getDate()
                                    .compareTo(
                                            mTempViewModeItem.getmDateList().get(0)
                                                    .getDateCalendar().getTime()) != 0) {

                        int itemtype = mTempViewModeItem.getmDataItem().getItemType();
                        Map<String, PriceInfo> prices_info = mTempViewModeItem.getmDataItem()
                                .getRoomCountInfos();
                        int count = mTempViewModeItem.getmCount();

                        //先统一检查新增加的日期是否合法
                        for (MonthCellDescriptor cell : mSelectedMonthCellList) {
                            String date_str = YcfDateUtils.getDateString("yyyy-MM-dd", cell.getDate());
                            PriceInfo day_price = prices_info.get(date_str);
                            if (day_price == null) {
                                showToastView("当前日期的数量不足");
                                return;
                            } else {
                                // For a date the item already holds, its own count is added back,
                                // because that count is released below before the reallocation.
                                if (mTempViewModeItem.hasSameDate(cell.getDate())) {
                                    if (day_price.getCanUseRoomCount() + count < count) {
                                        showToastView("当前日期的数量不足");
                                        return;
                                    }
                                } else {
                                    if (day_price.getCanUseRoomCount() < count) {
                                        showToastView("当前日期的数量不足");
                                        return;
                                    }
                                }
                            }
                        }

                        // Old dates are released while the date list still holds them; the list is
                        // cleared only afterwards.
                        List<ViewModelDate> viewModelList = mTempViewModeItem.getmDateList();
                        for (ViewModelDate vm_date : viewModelList) {
                            String vm_date_str = YcfDateUtils.getCalendarString("yyyy-MM-dd",
                                    vm_date.getDateCalendar());

                            PriceInfo daty_price_vm = prices_info.get(vm_date_str);
                            daty_price_vm.releaseRoomCount(count);
                        }
                        // 其实这两个判断比较罗嗦 简化下
                        if (isCommonPkg) {
                            // Item type 0 drops its addition pricing through the activity. Other
                            // types reprice their additions for the new first date.
                            if (itemtype == 0) {
                                ((NBookingActivity) getContext()).reduceXuzhu(mTempViewModeItem
                                        .getmAdditionPrice());
                                mTempViewModeItem.initAdditionStatus();
                            } else {
                                if (mTempViewModeItem.getmAdditionCount() > 0) {
                                    String date_str = YcfDateUtils.getDateString("yyyy-MM-dd",
                                            mSelectedMonthCellList.get(0).getDate());
                                    long belongPkgId = mTempViewModeItem.getmAloneItemOfPkgId();
                                    float price = WarpBookData.getWrapBookDataInstance().mPriceInfo
                                            .get(belongPkgId).get(date_str).getPrice();
                                    int bs_count = mTempViewModeItem.getmDataItem()
                                            .getBelongPkgsInfo().get(belongPkgId).itemCount;
                                    // getmAdditionCount() / bs_count is integer division. For
                                    // example, an addition count of 5 with bs_count 2 gives 2
                                    // units, so sum_price is twice the day price.
                                    float sum_price = price
                                            * (mTempViewModeItem.getmAdditionCount() / bs_count);
                                    ((NBookingActivity) getContext()).changePrice(sum_price
                                            - mTempViewModeItem.getmAdditionPrice());
                                    mTempViewModeItem.setmAdditionPrice(sum_price);
                                }
                            }
                        }

                        mTempViewModeItem.getmDateList().clear();
                        Map<String, PriceInfo> pkgInfoMap = null;
                        if (!isCommonPkg) {
                            // 商品的售价信息
                            pkgInfoMap = WarpBookData.getWrapBookDataInstance().mPriceInfo
                                    .get(mTempViewModeItem.getmPkgId());

                        }

                        // Each selected day becomes a new ViewModelDate with an MM-dd label and
                        // has the item's count allocated on it. Non-common packages carry the
                        // package price for that day, or 0 when none is listed.
                        for (MonthCellDescriptor cell : mSelectedMonthCellList) {
                            Calendar tday = YcfDateUtils.getCalendarInstance(cell.getDate());

                            ViewModelDate mo_date;
                            if (isCommonPkg) {
                                mo_date = new ViewModelDate(YcfDateUtils.getDateString("MM-dd",
                                        cell.getDate()), tday, 0f, false, false, true);

                            } else {
                                // 商品的售价信息
                                float price = 0;
                                PriceInfo price_info = pkgInfoMap.get(YcfDateUtils
                                        .getCalendarString("yyyy-MM-dd", tday));
                                if (price_info != null) {
                                    price = price_info.getPrice();
                                }
                                mo_date = new ViewModelDate(YcfDateUtils.getDateString("MM-dd",
                                        cell.getDate()), tday, price, false, false, false);
                            }
                            mTempViewModeItem.getmDateList().add(mo_date);

                            String vm_date_str = YcfDateUtils.getCalendarString("yyyy-MM-dd",
                                    tday);
                            PriceInfo daty_price_vm = prices_info.get(vm_date_str);
                            daty_price_vm.allocatRoomCount(count);
                        }
                        // The first-date field is set from the rebuilt list, which follows
                        // selection order, so it holds the earliest selected night.
                        mTempViewModeItem.setmFirstDate(YcfDateUtils
                                .getCalendarInstance(mTempViewModeItem.getmDateList().get(0)
                                        .getDateCalendar()));
                        // For item-set type 1, the whole parent group container rechecks clashes
                        // and redraws; otherwise only this item's view is refreshed.
                        if (mTempViewModeItem.getmDataItemSet().getItemSetType() == 1) {
                            ((NBookingGroupItemContainer) mItemView.getParent())
                                    .findAllItemClash();
                            ((NBookingGroupItemContainer) mItemView.getParent()).updateUi();
                        } else {
                            mItemView.updateUI();
                        }
                        if (itemtype == 0) {
                            ((NBookingActivity) getContext()).checkTikcetsDateList();
                        }
                        if (!isCommonPkg) {
                            mItemView.onChangeDateOfRecommonItem();
                        }
                        setVisibility(View.GONE);
                    } else {
                        setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    public void initData(boolean isCommonPkg) {
        // Must run before handlerMonthData, which writes into these arrays.
        mMonthViews = new MonthView[WEEKLINE - 1];
        mMonthDess = new MonthDescriptor[WEEKLINE - 1];
        mCellsArray = new List[WEEKLINE - 1];

        this.isCommonPkg = isCommonPkg;

        mCalendarTheme = isCommonPkg ? MonthView.TYPE_MDATE : MonthView.TYPE_NBOOK;

    }

    // 需要把当前的viewModelitem和当前元素
    public void handlerMonthData(Calendar startDay, final ViewModelItem modeItem,
            NBookingItemView itemView, Calendar TicketEndCal) {
        mTempViewModeItem = modeItem;
        mItemView = itemView;

        List<ViewModelDate> nightList = modeItem.getmDateList();

        // 分组类型为1时按分组内的连住天数总和计算可选的结束日期，否则使用传入的结束日期
        if (modeItem.getmDataItemSet().getItemSetType() == 1) {
            // Example: a start of June 1 with a series total of 3 gives June 3 as the last valid
            // day.
            mValidEndCal = YcfDateUtils.getCalendarInstance(startDay);
            mValidEndCal.add(Calendar.DAY_OF_YEAR, modeItem.getmDataItemSet().getSumOfSeriesCount() - 1);
        } else {
            mValidEndCal = TicketEndCal;
        }

        mStartMonth = startDay.get(Calendar.MONTH);

        HolidayOperator holidayOperator = HolidayOperator.getInstance(getContext());

        // The month count comes from the start day and WEEKLINE, and the loop below fills one
        // descriptor and view per month.
        MonthLimitWrap limitWroap = YcfDateUtils.getMonthCount(startDay, WEEKLINE);

        mMonthCount = limitWroap.getMonthcount();
        Calendar firstDay = YcfDateUtils.getCalendarInstance(startDay);

        for (int i = 0; i < mMonthCount; i++) {

            SimpleDateFormat dateformat = new SimpleDateFormat("M月", Locale.CHINA);
            mMonthDess[i] = new MonthDescriptor(firstDay.get(Calendar.MONTH), firstDay.get(Calendar.YEAR),
                    dateformat.format(firstDay.getTime()));
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            mMonthViews[i] = MonthView.create(this, mInflater, mMonthListener, false);
            Map<String, PriceInfo> pkgPriceInfo = null;
            if (!isCommonPkg) {
                pkgPriceInfo = WarpBookData.getWrapBookDataInstance().mPriceInfo.get(modeItem
                        .getmPkgId());
            }
            mCellsArray[i] = mBookHandler.getNMonthCells(mMonthDess[i], modeItem.getmDataItem()
                    .getRoomCountInfos(), holidayOperator, limitWroap, startDay, mValidEndCal,
                    pkgPriceInfo, null, new CalendarModelImpl(getContext()));
            // Advancing firstDay moves the next iteration to the following month.
            firstDay.add(Calendar.MONTH, 1);
        }

        // Clearing first stops selections from an earlier call from being carried over.
        mSelectedMonthCellList.clear();
        // 选中已选的日期
        for (ViewModelDate night : nightList) {
            // 对于非组合商品的旅游券已选日期不会出现过期日期可以直接选
            if (night.isInclude() || !isCommonPkg) {
                Calendar dateValue = night.getDateCalendar();
                MonthCellDescriptor month_cell;

                int night_month = dateValue.get(Calendar.MONTH);
                if (night_month == mStartMonth) {
                    month_cell = YcfDateUtils.searchMonthCell(mCellsArray[0], dateValue);

                } else {
                    month_cell = YcfDateUtils.searchMonthCell(mCellsArray[1], dateValue);
                }

                // A night that falls in neither grid is not selected.
                if (month_cell != null) {
                    month_cell.setSelected(true);
                    mSelectedMonthCellList.add(month_cell);
                }
            }
        }

        // Old month views are removed so that calling this again does not stack duplicates.
        mMonthViewContainer.removeAllViews();
        for (int i = 0; i < mMonthCount; i++) {
            mMonthViewContainer.addView(mMonthViews[i]);
            mMonthViews[i].init(mMonthDess[i], mCellsArray[i], mCalendarTheme);
        }

    }

    private MonthView.Listener mMonthListener = new MonthView.Listener() {
        @Override
        public void handleClick(MonthCellDescriptor cell) {
            Calendar selectDate = YcfDateUtils.getCalendarInstance(cell.getDate());
            MonthCellDescriptor month_cell;

            // Ticket-type items select one day per click; item type 0 selects the package's series
            // count of consecutive nights.
            int base_night_cout =1;

            //对于非旅游券的需要出处理连住的情况
            if (mTempViewModeItem.getmDataItem().getItemType() == 0) {
                base_night_cout = mTempViewModeItem.getmDataItem().getBelongPkgsInfo()
                        .get(mTempViewModeItem.getmPkgId()).seriesCount;
            }

            Map<String, PriceInfo> prices_info = mTempViewModeItem.getmDataItem()
                    .getRoomCountInfos();
            if (mValidEndCal != null) {
                // The last night is start + count - 1. For example, a click on June 2 with 3
                // nights ends on June 4, which is rejected if the limit is June 3.
                Calendar tmp_cal = YcfDateUtils.getCalendarInstance(selectDate);
                tmp_cal.add(Calendar.DAY_OF_YEAR, base_night_cout - 1);
                if (tmp_cal.compareTo(mValidEndCal) > 0) {
                    showToastView("超过连住最大天数,请重新选择");
                    return;
                }
            }
            String date_str;
            PriceInfo tprice_info;
            // 检查连住的后续日期是否有余量
            for (int i = 0; i < base_night_cout - 1; i++) {

                date_str = YcfDateUtils.addNDaytoStr("yyyy-MM-dd", selectDate, i + 1);
                tprice_info = prices_info.get(date_str);
                if (tprice_info == null || tprice_info.getRoomCount() == 0) {
                    showToastView("当前日期的数量不足");
                    return;
                }
            }

            //每次一次清空已有的
            for (MonthCellDescriptor tmo_cell : mSelectedMonthCellList) {
                tmo_cell.setSelected(false);
            }
            mSelectedMonthCellList.clear();

            for (int i = 0; i < base_night_cout; i++) {
                int night_month = selectDate.get(Calendar.MONTH);
                if (night_month == mStartMonth) {
                    month_cell = YcfDateUtils.searchMonthCell(mCellsArray[0], selectDate);

                } else {
                    month_cell = YcfDateUtils.searchMonthCell(mCellsArray[1], selectDate);

                }
                if (month_cell != null) {
                    month_cell.setSelected(true);
                    mSelectedMonthCellList.add(month_cell);
                }

                // Advancing selectDate moves to the next consecutive night; a night with no
                // matching cell is skipped.
                selectDate.add(Calendar.DAY_OF_YEAR, 1);
            }

            // Every month view is re-initialised so the changed selection is redrawn.
            for (int i = 0; i < mMonthCount; i++) {
                mMonthViews[i].init(mMonthDess[i], mCellsArray[i], mCalendarTheme);
            }
        }
    };
}
