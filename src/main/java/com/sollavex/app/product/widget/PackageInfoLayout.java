/*
 * Composite Android view that lists a hotel product's packages for a travel start date and sends
 * the user's date, booking and detail taps on to a presenter. The host calls getPackageInfo, which
 * stores the product and channel, works out the start, end and limit dates, and asks the presenter
 * for packages. The presenter answers through the IPackageInfoLayout callbacks here: the package
 * list, the error and empty states, the progress dialog and the booking screen. A date picker
 * result resets the start date, recomputes the end date and fetches again. No fetch is sent until
 * getPackageInfo has set a non-zero channelLinkId.
 */
package com.sollavex.app.product.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;
import com.sollavex.app.DateOfTravelActivity;
import com.sollavex.app.NBookingActivity;
import com.sollavex.app.R;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.common.YcfLog;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.entity.NewHotelPackageInfo;
import com.sollavex.app.entity.booking.PackageInfo;
import com.sollavex.app.entity.detial.ComboItem_V42;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;
import com.sollavex.app.product.presenter.IPackageInfoPresenter;
import com.sollavex.app.product.presenter.PackageInfoPresenterImpl;
import com.sollavex.app.product.view.IPackageInfoLayout;
import com.sollavex.app.statistics.StatisticsClient;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PackageInfoLayout extends LinearLayout implements IPackageInfoLayout, View.OnClickListener {
    /**
     * Request code for the date picker; the host hands its result back through
     * onResultFromDateOfTravel.
     */
    private static final int REQUEST_CODE_DATE_OF_TRAVEL = 1004;
    private static final int REQUEST_CODE_MORE_CALENDAR = 1005;
    private LinearLayout mStartTimeLayout;
    private HotelPackageViewGroup mPackageViewGroup;
    private Calendar mStartCalendar;
    private Calendar mEndCalendar;
    private boolean mIsFirstLoadPackageList;
    private DropListener mDropListener;
    private TextView mLabelDateTxt;
    private TextView mSelectDateTextView;
    private IPackageInfoPresenter mPresenter;
    private long channelLinkId;
    private boolean mIsSelectDate;
    private String mStartDate;
    private long mCurrentPackageId;
    private String mEndDate;
    private HotelInfoDetail_V42 mHotelInfo;
    private YCFProgressDialog mProgressDialog;
    /**
     * Cap applied to the end date whenever the user picks a new start date; if it is empty,
     * today's date is used instead.
     */
    private String packageEndDate;//供应商给的日期
    private long productId;
    private boolean mIsRefreshComboList;


    private String identity;

    public static final String CANCELREGULATION = "cancelRegulation";
    public static final String FIRST_DATE = "firstDate";
    /**
     * Set by initDate from the hotel's end date, or to today if that is empty, and passed to the
     * booking screen.
     */
    private Calendar mLimitEndCalendar;

    public PackageInfoLayout(Context context) {
        super(context);
        initLayout();
    }

    public PackageInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PackageInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PackageInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    /**
     * Views are looked up before initProductDate and setListener use them. The presenter is
     * created here, so the IPackageInfoLayout callbacks can arrive as soon as a fetch is started.
     */
    private void initLayout() {
        inflate(getContext(), R.layout.layout_hotel_package, this);
        mStartTimeLayout = (LinearLayout) findViewById(R.id.field_start_date);
        mLabelDateTxt = (TextView) findViewById(R.id.txt_select_date);
        mSelectDateTextView = (TextView) findViewById(R.id.arr_start_week);
        mPackageViewGroup = (HotelPackageViewGroup) findViewById(R.id.package_view_group);
        mProgressDialog = new YCFProgressDialog(getContext());
        mProgressDialog.setMessage(getContext().getString(R.string.loading_text));
        mPresenter = new PackageInfoPresenterImpl(this);
        mPresenter.onCreate(getContext());
        initProductDate();
        setListener();
    }

    private void setListener() {
        mStartTimeLayout.setOnClickListener(this);
        mPackageViewGroup.setOnScrollListener(new HotelPackageViewGroup.onCallBack() {
            @Override
            public void onScrollBy(int y) {
                if (mDropListener != null) {
                    mDropListener.expand(y);
                }
            }

            @Override
            public void onErrorNet() {
                // Retry from the error view reloads the current start date; it does nothing while
                // channelLinkId is still 0.
                getComboList(mStartDate);
            }
        });
        mPackageViewGroup.setOnBookintListener(new HotelPackageViewGroup.onBookintListener() {
            @Override
            public void onBooking(ComboItem_V42 item) {
                StatisticsClient.getInstance().onEvent(48L, 0L,
                        102L, 0L, productId + "");
                UmengUtils.onEventWithLoginState(getContext(), "clickBookButtonOfProductDetailPage");
                UmengUtils.onEvent("Click_Resort_Book_Button");
                // Keeps the tapped package id so getmCurrentPackageId reports the last package
                // booked or opened.
                mCurrentPackageId = item.getProductPackageId();//套餐id
                mPresenter.showBookingView(item, productId, item.getProductPackageId(), channelLinkId, mEndDate, item.getPackageName(), identity);
            }

            @Override
            public void onDetail(ComboItem_V42 item) {
                StatisticsClient.getInstance().onEvent(48L, 0L,
                        101L, 0L, productId + "");
                UmengUtils.onEvent("Click_Resort_Combo");
                mCurrentPackageId = item.getProductPackageId();
                mPresenter.onShowPackageDetail(item, productId, item.getProductPackageId(), channelLinkId, mEndDate, item.getPackageName(), identity);
            }
        });
    }

    @Override
    public String getUserSelectedTime() {
        return null;
    }

    @Override
    public void showLoadingBar() {

    }

    @Override
    public void hideLoadingBar() {

    }

    @Override
    public void setPackageInfo(List<NewHotelPackageInfo> packages) {
        // A null or empty list leaves the rows already shown untouched, since the empty and error
        // states come through their own callbacks.
        if (packages != null && !packages.isEmpty())
            mPackageViewGroup.setData(packages, mIsSelectDate);
    }

    @Override
    public void setTimeOutInfo() {
        mPackageViewGroup.setVisibility(VISIBLE);
        // Old rows are removed before the error view is shown, so it never appears under stale
        // packages.
        mPackageViewGroup.removeAllViews();
        mPackageViewGroup.onShowErrorNet();
    }

    @Override
    public void setNetworkErrorInfo() {
        mPackageViewGroup.setVisibility(VISIBLE);
        mPackageViewGroup.removeAllViews();
        mPackageViewGroup.onShowErrorNet();
    }

    @Override
    public void setEmptyData() {
        mPackageViewGroup.setVisibility(VISIBLE);
        mPackageViewGroup.removeAllViews();
        mPackageViewGroup.onShowEmptyView();
    }

    @Override
    public void addCalendar(List<MonthDescriptor> months, List<List<List<MonthCellDescriptor>>> mMonthData) {
        // The month data is dropped if no DropListener has been set.
        if (mDropListener != null)
            mDropListener.dropUp(months, mMonthData);
    }


    @Override
    public void onStartNBookingActivity(PackageInfo packageInfo, ComboItem_V42 item, String mResponseData) {
        YcfLog.v("onStartNBookingActivity");
        // Assumes getPackageInfo has already set mHotelInfo, and takes the minimum and maximum
        // counts from the first common package in packageInfo.
        NBookingActivity.startNBookingActivity(getContext(), mPresenter.getSelectedDate(),
                mHotelInfo.getAppMainTitle(), mHotelInfo.getChannelLinkId(), item.getProductPackageId(),
                productId, mLimitEndCalendar, mEndCalendar, mStartCalendar,
                item.getIsFreeBooking(), packageInfo.getCommonPackage().get(0).getMinimumCount(),
                packageInfo.getCommonPackage().get(0).getMaxCount(), mResponseData);
    }


    @Override
    public void showPackageItemInfo() {

    }

    @Override
    public void hidePackageItemInfo() {

    }

    @Override
    public void showBookingDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    @Override
    public void hideBookingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg))
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public void setShowFlag(boolean isShowing) {
        if (mPresenter != null)
            mPresenter.setShowFlag(isShowing);
    }

    /**
     * mHotelInfo must be assigned before initDate, which reads the field and not its argument, and
     * channelLinkId must be set before getComboList, which skips the request while it is 0.
     */
    public void getPackageInfo(HotelInfoDetail_V42 hotelInfo, long channelLinkId, String endDate, String identity) {
        mHotelInfo = hotelInfo;
        packageEndDate = endDate;
        this.channelLinkId = channelLinkId;
        productId = hotelInfo.getProductId();
        this.identity = identity;
        initDate(hotelInfo);
        getComboList(mStartDate);
    }

    private void initDate(HotelInfoDetail_V42 hotelInfo) {
        mLimitEndCalendar = YcfDateUtils.getCalendarInstance();
        // An empty hotel end date falls back to today, which then clamps the end of the date
        // window to today.
        String endDate = mHotelInfo.getEndDate();
        Date date;
        if (TextUtils.isEmpty(endDate)) {
            date = new Date();
            endDate = YcfDateUtils.getDateString("yyyy-MM-dd", date);
        } else {
            date = Utilites.transDate("yyyy-MM-dd", endDate);
        }
        mLimitEndCalendar.setTime(date);
        checkEndDate(endDate);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.field_start_date:
                StatisticsClient.getInstance().onEvent(48L, 0L,
                        100L, 0L, productId + "");
                onStartDateOfTravelForResult(getContext());
                UmengUtils.onEventWithLoginState(getContext(), "clickBookingDayOfProductDetailPage");
                UmengUtils.onEvent("Click_Resort_Date");
                break;
        }
    }


    private void onStartDateOfTravelForResult(Context context) {
        // Casting the context to Activity means this view must be inflated with an Activity
        // context to open the picker.
        Intent start = new Intent(context, DateOfTravelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("select_date", mPresenter.getSelectedDate());
        start.putExtras(bundle);
        ((Activity) context).startActivityForResult(start, REQUEST_CODE_DATE_OF_TRAVEL);
    }

    public void onResultFromDateOfTravel(Intent data) {
        // A null Intent, such as when the picker is cancelled without a result, changes nothing. A
        // null date inside the Intent clears the selection and reloads from today.
        if (data != null) {
            Calendar date = (Calendar) data.getSerializableExtra("select_date");
            mPresenter.setSelectedDate(date);
            if (date != null) {
                mIsSelectDate = true;
                mSelectDateTextView.setText("修改");
                mLabelDateTxt.setText(Utilites.patternDate("yyyy-MM-dd E", date.getTime()));
                refreshCommonPackages(date);
            } else {
                mIsSelectDate = false;
                mLabelDateTxt.setText(getResources().getString(R.string.book_start_date));
                mSelectDateTextView.setTextColor(getResources().getColorStateList(R.color.t3_50));
                mSelectDateTextView.setText(getContext().getResources().getString(R.string.no_selected));
                refreshCommonPackages(YcfDateUtils.getCalendarInstance());
            }
        }
    }

    /**
     * Order matters: the new start date sets mStartDate, onInitEndDate derives the end from it,
     * checkEndDate then caps the end at packageEndDate, and only then are the packages fetched.
     */
    private void refreshCommonPackages(Calendar start) {
        if (start != null) {
            mIsRefreshComboList = true;
            mStartCalendar = start;
            mStartDate = YcfDateUtils.getCalendarString("yyyy-MM-dd", start);
            onInitEndDate();
            if (TextUtils.isEmpty(packageEndDate)) {
                packageEndDate = YcfDateUtils.getDateString("yyyy-MM-dd", new Date());
            }
            checkEndDate(packageEndDate);
            getComboList(mStartDate);
        }
    }

    private void initProductDate() {
        mStartCalendar = YcfDateUtils.getCalendarInstance();
        mStartDate = YcfDateUtils.getCalendarString("yyyy-MM-dd", mStartCalendar);
        onInitEndDate();
    }

    // End date is the last day of the month following the start month
    private void onInitEndDate() {
        // Example: a start on the 17th of month M moves to the 1st of M, then to the 1st of M+2,
        // then back one day to the last day of M+1.
        Calendar calendar = YcfDateUtils.getCalendarInstance(mStartCalendar);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar = YcfDateUtils.addMothsLater(calendar, 2);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        mEndCalendar = calendar;
        mEndDate = YcfDateUtils.getCalendarString("yyyy-MM-dd", mEndCalendar);
    }

    private void checkEndDate(String endDate) {
        // yyyy-MM-dd strings compare in date order, so a positive result means the computed end is
        // later than the cap, and the end is pulled back to the cap.
        if (mEndDate.compareTo(endDate) > 0) {
            mEndDate = endDate;
            try {
                mEndCalendar.setTime(YcfDateUtils.parse2date("yyyy-MM-dd", mEndDate));
            } catch (ParseException ignored) {
            }
        }
    }

    // Requests packages for the 35 days starting at startDate
    private void getComboList(String startDate) {
        if (!TextUtils.isEmpty(startDate)) {
            // Example: a start on the 1st of a 31-day month gives an end on the 5th of the
            // following month, because the 35 days are added with calendar rollover.
            Calendar endCal = YcfDateUtils.parse2calendar("yyyy-MM-dd", startDate);
            endCal.add(Calendar.DAY_OF_YEAR, 35);
            String endDate = YcfDateUtils.getCalendarString("yyyy-MM-dd", endCal);
            // The view is only switched to its loading state when a request is actually sent.
            if (channelLinkId != 0) {
                mPackageViewGroup.onStart();
                mPresenter.getPackageInfo(channelLinkId, startDate, endDate, mIsSelectDate);
            }
        }
    }


    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
    }

    public Calendar getmStartCalendar() {
        return mStartCalendar;
    }

    public Calendar getmEndCalendar() {
        return mEndCalendar;
    }

    public long getmCurrentPackageId() {
        return mCurrentPackageId;
    }

    public Calendar getmLimitEndCalendar() {
        return mLimitEndCalendar;
    }

    /**
     * Lets the host react to the package list: expand gets the scroll offset reported by the
     * package group, and dropUp gets the calendar months that the presenter delivers through
     * addCalendar.
     */
    public interface DropListener {
        void expand(int h);

        void dropUp(List<MonthDescriptor> months, List<List<List<MonthCellDescriptor>>> mMonthData);

        void dropDown();
    }

    public void setDropListener(DropListener dropListener) {
        this.mDropListener = dropListener;
    }
}
