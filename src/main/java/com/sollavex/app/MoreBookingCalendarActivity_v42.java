/*
 * Shows a scrolling list of calendar months and lets the user pick a date, loading two more months
 * each time the list footer is tapped. The launching intent picks one of three modes: the
 * hotel-detail and booking-detail modes build months from accumulated package info and page in
 * more package data, while the trip-date mode fetches a price calendar for each page and builds
 * priced months. Each page's result flows through loadSeccussState into genMonthCellAndRefresh,
 * which appends to the months and cells lists the adapter is built on, and the mStartDate/mEndDate
 * window then moves forward via genTempNextPageDate. A tap either opens the booking screen or
 * returns the picked date to the caller.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.ext.NCustomArrayHttpResponseHandler;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;
import com.squareup.timessquare.MonthView;
import com.sollavex.app.adapter.CalendarAdapter;
import com.sollavex.app.booking.model.CalendarModelImpl;
import com.sollavex.app.business.impl.HotialDetailBusiness_V42;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.common.YcfLog;
import com.sollavex.app.dao.CacheBookingDataDao;
import com.sollavex.app.db.daoOperator.HolidayOperator;
import com.sollavex.app.entity.booking.PackageInfo;
import com.sollavex.app.entity.booking.PriceInfo;
import com.sollavex.app.entity.booking.ProductPackageInfo;
import com.sollavex.app.entity.detial.CalendarInfo_V42;
import com.sollavex.app.handler.BookingCalendarDataHandler;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.app.widget.LoadMoreFtViewClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 酒店日历
 */
public class MoreBookingCalendarActivity_v42 extends BaseWorkerFragmentActivity
		implements View.OnClickListener {
	private static final String TAG = MoreBookingCalendarActivity_v42.class
			.getSimpleName();
	/**
	 * Extra key for which of the three *_ACTION modes launched the screen; -1 when absent, which
	 * matches no case and leaves the list without an adapter.
	 */
	public static final String INTENT_ACTION = "intentAction";

	public static final String PACKAGEID = "packageId";
	public static final String PRODUCTID = "productId";
	public static final String CHANNELLINKID = "channelLinkId";
	public static final String CALENDARDATA = "calendarData";
	public static final String MONTHCOUNT = "monthcount";
	public static final String STARTDATE = "startDate";
	public static final String ENDDATE = "endDate";
	public static final String LIMITENDDATE = "limitEndDate";
	public static final String SELECTDATE = "selectdate";
	public static final String SELECTMONTHCELL = "selectMonthCell";
	/**
	 * Request ids passed to the loading callbacks; loadSeccussState compares them against the
	 * literals 1 and 2.
	 */
	private static final int CALENDAR_REQUEST = 1;
	private static final int PACKAGE_REQUEST = 2;
	private static final int GENERATE_MSG = 35;
	private static final int UPDATE_MSG = 38;

	/**
	 * Launch modes: hotel detail forwards the tapped date to the booking screen, the other two
	 * return it to the caller as an activity result.
	 */
	public static final int HOTEL_DETAIL_ACTION = 3;
	public static final int BOOKING_DETAIL_ACTION = 4;
	public static final int HOTEL_TRIP_DATE_ACTION = 5;

	private Context mContext;

	private int mAction = -1;

	private long mChannelLinkId;
	private long mPackageId;
	private long mProductId;
	private String mPackageName;
	
	/**
	 * genMonthCellAndRefresh only appends to these lists, one descriptor and one grid of week rows
	 * per month, then notifies the adapter built on them.
	 */
	private List<MonthDescriptor> months = new ArrayList<MonthDescriptor>();
	private List<List<List<MonthCellDescriptor>>> cells = new ArrayList<List<List<MonthCellDescriptor>>>();
	
	private Calendar mStartDate;
	private Calendar mEndDate;
	private Calendar mLimitEndDate;
	private Calendar mProductEndDate;
	
	private String mCancelPolicy;
	
	/**
	 * Every price-calendar page loaded in trip-date mode, in load order; null until the first page
	 * arrives.
	 */
	private List<List<CalendarInfo_V42>> mCalendarInfoList;
	private ProductPackageInfo mTotlaProductPackageInfo;
	private List<CalendarInfo_V42> mCurrCalendarInfoList;
	private PackageInfo mCurrPackageInfo;
	private String mCurrRawPackageInfo;
	private Calendar mSelectDate;

	private CacheBookingDataDao mCacheBookingDao;
	private BookingCalendarDataHandler mBookingCalendarDataHandler;

	private ListView mLVmCalendarList;
	private CalendarAdapter mAdapter;
	private LoadMoreFtViewClick mFooterView;

	/**
	 * True from a request's onStart until its success or failure handler runs; the footer retry
	 * ignores taps meanwhile.
	 */
	private boolean mIsLoading = false;

	private HotialDetailBusiness_V42 mHotailBs;

	/**
	 * Cell picked before this screen opened, taken from the intent and marked selected.
	 */
	private MonthCellDescriptor mSelectCell;

	/**
	 * Cell highlighted by the last hotel-detail tap, unmarked when another is tapped.
	 */
	private MonthCellDescriptor mLastSelectCell;

	private CalendarListener mCalendarListener = new CalendarListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YcfLog.v("mo onCreate");
		setContentView(R.layout.morecalendar_layout);
		mContext = this;
		mHotailBs = new HotialDetailBusiness_V42();
		initViews();
		mCacheBookingDao = new CacheBookingDataDao(this);
		mBookingCalendarDataHandler = new BookingCalendarDataHandler();
		mTotlaProductPackageInfo = mBookingCalendarDataHandler
				.productPackageInfoCreator(mContext);
		// Must run after initViews and the package-info creation, since it uses mFooterView,
		// mLVmCalendarList and mTotlaProductPackageInfo.
		unWrapIntentData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void unWrapIntentData() {
		Intent intent = getIntent();
		mAction = intent.getIntExtra(INTENT_ACTION, -1);
		mChannelLinkId = intent.getLongExtra(CHANNELLINKID, mChannelLinkId);
		mPackageId = intent.getLongExtra(PACKAGEID, mPackageId);
		mProductId = intent.getLongExtra(PRODUCTID, mProductId);
		mPackageName = intent.getStringExtra("packageName");
		// The window always starts today; the STARTDATE extra is not read here.
		mStartDate = YcfDateUtils.getCalendarInstance();
		// ENDDATE and LIMITENDDATE must both be present, as both are dereferenced below with no
		// null check.
		mEndDate = (Calendar) intent.getSerializableExtra(ENDDATE);
		// 最大结束月
		mLimitEndDate = (Calendar) intent.getSerializableExtra(LIMITENDDATE);
		
		mCancelPolicy=intent.getStringExtra("cancelRegulation");
		
		//初始化产品结束日期
		mProductEndDate=YcfDateUtils.getCalendarInstance();
		// Copies the time into a separate Calendar, so changing mProductEndDate later leaves
		// mLimitEndDate alone.
		mProductEndDate.setTime(mLimitEndDate.getTime());
		
		mSelectDate = (Calendar) intent.getSerializableExtra("firstDate");
		mSelectCell = (MonthCellDescriptor) intent.getSerializableExtra(SELECTMONTHCELL);
		if(mSelectCell != null){
			mSelectCell.setSelected(true);
		}
		if (months == null) {
			months = new ArrayList<MonthDescriptor>();
		}
		if (cells == null) {
			cells = new ArrayList<List<List<MonthCellDescriptor>>>();
		}
		Message msg = Message.obtain();

		mFooterView.setVisibility(View.GONE);
		switch (mAction) {
		case HOTEL_DETAIL_ACTION:
			mAdapter = new CalendarAdapter(mContext, months, cells,
					mCalendarListener, MonthView.TYPE_NBOOK);
			mLVmCalendarList.setAdapter(mAdapter);
			msg.what = GENERATE_MSG;
			// Params only carries arguments; the month count spans today through mEndDate
			// inclusive, e.g. today in March and mEndDate in May gives 3, and the info list is
			// still null here.
			msg.obj=new Params(mStartDate,  this.getMonths(mStartDate.getTime(), mEndDate.getTime()),  
					 mCalendarInfoList);
			Params params = (Params) msg.obj;
			this.genMonthCellAndRefresh(params.getStartDate(), params.getMonthNum(), params.getCurrDate());
			mFooterView.setVisibility(View.VISIBLE);
			break;
		case BOOKING_DETAIL_ACTION:
			mAdapter = new CalendarAdapter(mContext, months, cells,
					mCalendarListener, MonthView.TYPE_NBOOK);
			mLVmCalendarList.setAdapter(mAdapter);
			msg.what = GENERATE_MSG;
			msg.obj=new Params(mStartDate,  this.getMonths(mStartDate.getTime(), mEndDate.getTime()),  
					 mCalendarInfoList);
			params = (Params) msg.obj;
			this.genMonthCellAndRefresh(params.getStartDate(), params.getMonthNum(), params.getCurrDate());
			mFooterView.setVisibility(View.VISIBLE);
			break;
		case HOTEL_TRIP_DATE_ACTION:
			mAdapter = new CalendarAdapter(mContext, months, cells,
					mCalendarListener, MonthView.TYPE_MDATE);
			mLVmCalendarList.setAdapter(mAdapter);
			// Trip-date mode starts empty and builds its first months when the price calendar for
			// today through mEndDate arrives.
			loadCalendarData();
			break;
		}
		// Footer status is 3 once mEndDate is on or after the limit date, otherwise 2.
		if (mEndDate.compareTo(mLimitEndDate)>=0) {
			mFooterView.setStatus(3);
		}else{
			mFooterView.setStatus(2);
		}
	}

	/**
	 * Appends descriptors and cell grids for monthNum months beginning at the field mStartDate
	 * (the startDate argument is not read), then re-marks the selection and refreshes the list.
	 */
	private void genMonthCellAndRefresh(Calendar startDate, int monthNum,
			List<List<CalendarInfo_V42>> currDate) {
		switch (mAction) {
		case BOOKING_DETAIL_ACTION:
		case HOTEL_DETAIL_ACTION:
			// 获得月份数据
			List<MonthDescriptor> tempMonths = mHotailBs.getMonthDescriptors(
					mStartDate, monthNum);
			// Detail modes take availability from the accumulated package info rather than a price
			// map.
			List<List<List<MonthCellDescriptor>>> tempCells = mHotailBs
					.getHotialMonthCells(tempMonths, null,
							HolidayOperator.getInstance(getBaseContext()),
							null, mTotlaProductPackageInfo,
							new CalendarModelImpl(this));
			months.addAll(tempMonths);
			cells.addAll(tempCells);
			break;
		case HOTEL_TRIP_DATE_ACTION:
			// Null input means nothing was loaded, so it returns before touching the selection or
			// the adapter.
			if (currDate != null) {
					// One pass per page list; each pass builds months from the same mStartDate and
					// monthNum with that page's prices.
					for (int i=0; i<currDate.size(); i++){
					//Prices
					Map<String, PriceInfo> prices = mHotailBs.getPriceCalenderInfo(currDate.get(i));
					tempMonths = mHotailBs.getMonthDescriptors(mStartDate,
														monthNum);
					tempCells = mHotailBs.getHotialMonthCells(tempMonths, prices, HolidayOperator.
							getInstance(getBaseContext()),null,null, new CalendarModelImpl(this));
					months.addAll(tempMonths);
					cells.addAll(tempCells);
				}
				// Trip-date mode advances the window here, after building; detail modes advance it
				// before calling.
				Calendar[] calendars = genTempNextPageDate();
				mStartDate = calendars[0];
				mEndDate = calendars[1];
			}else{
				return ;
			}
			break;
		}
		
		// New cells arrive unselected, so the chosen date is re-marked across every loaded month.
		if (mSelectDate != null) {
			setCheckedState();
		}
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	private void initViews() {
		((TextView) findViewById(R.id.text_title))
				.setText(getString(R.string.chosedate));
		mLVmCalendarList = (ListView) findViewById(R.id.calendar_listview);
		findViewById(R.id.title_back).setOnClickListener(this);

		mFooterView = new LoadMoreFtViewClick(mContext);
		// The footer is added before any adapter is set; its retry tap requests the next page for
		// the current mode.
		mLVmCalendarList.addFooterView(mFooterView);
		mFooterView.setmLoadagain(new LoadMoreFtView.LoadAgain() {
			@Override
			public void loadDataAgain() {
				if (!mIsLoading) {
					requestServeData();
				}
			}
		});
	}

	/**
	 * 日历体事件监听
	 */
	private class CalendarListener implements MonthView.Listener {
		@Override
		public void handleClick(MonthCellDescriptor cell) {
			Bundle data = new Bundle();
			Intent intent = new Intent(mContext, NBookingActivity.class);
			
			Calendar calendar = YcfDateUtils.getCalendarInstance();
			calendar.setTime(cell.getDate());
			// Hotel-detail mode hands the window, package ids and tapped date to NBookingActivity,
			// then closes this screen.
			if (mAction == HOTEL_DETAIL_ACTION) {
				data.putString("cancelRegulation", mCancelPolicy);
				data.putLong(CHANNELLINKID, mChannelLinkId);
				data.putLong(PACKAGEID, mPackageId);
				data.putLong(PRODUCTID, mProductId);
				data.putSerializable(STARTDATE, mStartDate);
				data.putSerializable(ENDDATE, mEndDate);
				data.putSerializable(LIMITENDDATE, mLimitEndDate);
				data.putSerializable("firstDate", calendar);
				data.putString("packageName", mPackageName);
				intent.putExtras(data);
				
				mSelectDate = calendar;
				mSelectCell = cell;
				
				if (mLastSelectCell != null) {
					mLastSelectCell.setSelected(false);
				}
				mLastSelectCell = cell;
				cell.setSelected(true);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				startActivity(intent);
				finish();
				
			} else if (mAction == BOOKING_DETAIL_ACTION
					|| mAction == HOTEL_TRIP_DATE_ACTION) {
				// Tapping the date already chosen returns RESULT_CANCELED with no data; any other
				// date returns RESULT_OK carrying it under firstDate.
				if(mSelectDate != null && calendar.compareTo(mSelectDate)==0){
					setResult(RESULT_CANCELED);
				}else{
					data.putSerializable("firstDate", calendar);
					intent.putExtras(data);
					setResult(RESULT_OK, intent);
				}
				mSelectDate = calendar;
				mSelectCell = cell ;
				finish();
			}
		}
	}

	/**
	 * Walks months, week rows and cells; a cell is marked only when its timestamp equals
	 * mSelectDate's to the millisecond. It only sets marks and never clears them.
	 */
	private void setCheckedState() {
		for (int i = 0; i < cells.size(); i++) {
			for (int j = 0; j < cells.get(i).size(); j++) {
				for (int k = 0; k < cells.get(i).get(j).size(); k++) {
					MonthCellDescriptor cell = cells.get(i).get(j).get(k);
					if (cell.getDate().getDay() == mSelectDate.getTime()
							.getDay()
							&& cell.getDate().getMonth() == mSelectDate
									.getTime().getMonth()
							&& cell.getDate().getTime() == mSelectDate.getTime()
									.getTime()) {
						cell.setSelected(true);
					}
				}
			}
		}
	}

	/**
	 * requestId is not read; the footer status changes only when a footer is attached.
	 */
	private void loadingState(int requestId) {
		mIsLoading = true;
		if (mLVmCalendarList.getFooterViewsCount() > 0) {
			mFooterView.setStatus(1);
		}
	}

	/**
	 * httpSuccess is the server's success flag. Package pages merge into the package info and add
	 * months; price pages add priced months; a null result adds nothing and sets status 2 so the
	 * footer can retry.
	 */
	private  void loadSeccussState(int requestId, boolean httpSuccess,
			Object jsonData,  Object objData) {
		mFooterView.setVisibility(View.VISIBLE);
		if (httpSuccess) {
			if(requestId == 2){
				mCurrPackageInfo = (PackageInfo) objData;
				mCurrRawPackageInfo = (String) jsonData;
				if (mCurrPackageInfo != null && mCurrRawPackageInfo != null) {
					// Raw JSON is cached before merging, and only the first common package of the
					// response is appended.
					mCacheBookingDao.insertCacheData(mCurrRawPackageInfo);
					mBookingCalendarDataHandler
							.appendProductPackageInfo(
									mTotlaProductPackageInfo,
									mCurrPackageInfo
											.getCommonPackage().get(0));
					// Recomputes the same window loadOrderPackageInfos requested, since mEndDate
					// has not moved since then, and commits it.
					Calendar[] calendars = genTempNextPageDate();
					mStartDate = calendars[0];
					mEndDate = calendars[1];
					
					// This local count shadows the months field; argument order does not matter
					// because getMonths takes an absolute difference.
					int months = getMonths(mEndDate.getTime(), mStartDate.getTime());
					
					Message msg=Message.obtain();
					msg.what = GENERATE_MSG;
					msg.obj=new Params(mStartDate,  months, null);
					Params params = (Params) msg.obj;
					this.genMonthCellAndRefresh(params.getStartDate(), params.getMonthNum(), params.getCurrDate());
					if (mEndDate.compareTo(mLimitEndDate)>=0) {
						mFooterView.setStatus(3);
					}else{
						mFooterView.setStatus(2);
					}
				}else{
					mFooterView.setStatus(2);
				}
			}else if(requestId == 1){
				if(mCalendarInfoList == null){
					mCalendarInfoList = new ArrayList<List<CalendarInfo_V42>>();
				}
				mCurrCalendarInfoList = (List<CalendarInfo_V42>) objData;
				if(mCurrCalendarInfoList != null){
					mCalendarInfoList.add(mCurrCalendarInfoList);
					List<List<CalendarInfo_V42>> currDate = new ArrayList<List<CalendarInfo_V42>>();
					currDate.add(mCurrCalendarInfoList);
					int months = getMonths(
							Utilites.patternDate("yyyy-MM-dd HH:mm:ss", mStartDate.getTime()),
							Utilites.patternDate("yyyy-MM-dd HH:mm:ss", mEndDate.getTime()));
					// Kept before genMonthCellAndRefresh moves mEndDate to the next page, so the
					// footer reflects the page just shown.
					Calendar loadedEndDate = mEndDate;
					genMonthCellAndRefresh(mStartDate, months, currDate);
					if (loadedEndDate.compareTo(mLimitEndDate)>=0) {
						mFooterView.setStatus(3);
					}else{
						mFooterView.setStatus(2);
					}
				}else{
					mFooterView.setStatus(2);
				}
			}
			
		} else {
			showToast("网络异常");
			mFooterView.setStatus(4);
		}
		// Cleared on both branches so the footer retry works again.
		mIsLoading = false;
	}
	
	/**
	 * Drops the failed request's partial results but leaves the window and loaded months, so a
	 * retry asks for the same page.
	 */
	private void loadFailedState(int requestId) {
		showToast("网络异常");
		mIsLoading = false;
		mCurrCalendarInfoList = null;
		mCurrRawPackageInfo = null;
		mFooterView.setVisibility(View.VISIBLE);
		mFooterView.setStatus(4);
	}

	private void requestServeData() {
		switch (mAction) {
		case HOTEL_DETAIL_ACTION:
		case BOOKING_DETAIL_ACTION:
			loadOrderPackageInfos();
			break;
		case HOTEL_TRIP_DATE_ACTION:
			loadCalendarData();
			break;
		}
	}

	/**
	 * Next page after the current window: starts the day after mEndDate and ends the day before
	 * the date two months on, capped at mLimitEndDate. E.g. mEndDate 31 Jan gives 1 Feb to 31 Mar
	 * if addMothsLater moves two calendar months. Neither field is changed here.
	 */
	private Calendar[] genTempNextPageDate() {
		Calendar[] dateArray = new Calendar[2];
		Calendar tempStartDate = YcfDateUtils.getCalendarInstance(mEndDate);
		tempStartDate.add(Calendar.DATE, 1);
		Calendar tempEndDate = YcfDateUtils
				.addMothsLater(tempStartDate, 2);
		tempEndDate.add(Calendar.DATE, -1);
		if (tempEndDate.compareTo(mLimitEndDate)>=0) {
			tempEndDate = mLimitEndDate;
		}
		dateArray[0] = tempStartDate;
		dateArray[1] = tempEndDate;
		return dateArray;
	}

	/**
	 * Requests prices for the window as it stands, since in trip-date mode the window is advanced
	 * after each page is built.
	 */
	private void loadCalendarData() {
		String startDateStr = YcfDateUtils.getCalendarString("yyyy-MM-dd",
				mStartDate);
		String endStateStr = YcfDateUtils.getCalendarString("yyyy-MM-dd",
				mEndDate);
		APIRestClient.getPriceCalendar(mContext, mChannelLinkId, startDateStr,
				endStateStr, new NCustomArrayHttpResponseHandler<CalendarInfo_V42>(
						CalendarInfo_V42.class) {
					@Override
					public void onStart() {
						loadingState(CALENDAR_REQUEST);
					}

					@Override
					public void onFailure(int statusCode,
							String responseString, int code, String errorMessage) {
						loadFailedState(CALENDAR_REQUEST);
					}

					@Override
					public void onSuccess(int statusCode,
							String responseString, boolean success, int code, String message,
							List<CalendarInfo_V42> response) {
						loadSeccussState(CALENDAR_REQUEST, success, responseString, response);
					}
				});
	}

	/**
	 * Requests the page after the current window without storing it; the window only moves when
	 * the response succeeds.
	 */
	private void loadOrderPackageInfos() {
		Calendar[] calendars = genTempNextPageDate();
		String startDateStr = YcfDateUtils.getCalendarString("yyyy-MM-dd",
				calendars[0]);
		String endStateStr = YcfDateUtils.getCalendarString("yyyy-MM-dd",
				calendars[1]);

		APIRestClient.getOrderPackageInfos(mContext, mPackageId, mProductId,
				startDateStr, endStateStr, mChannelLinkId,
				new NCustomObjectHttpResponseHandler<PackageInfo>(
						PackageInfo.class) {
					@Override
					public void onStart() {
						loadingState(PACKAGE_REQUEST);
					}

					@Override
					public void onFailure(int statusCode,
							String responseString, int code, String message) {
						loadFailedState(PACKAGE_REQUEST);

					}

					@Override
					public void onSuccess(int statusCode,
							String responseString, boolean success, int code, String message,
							PackageInfo response) {
						loadSeccussState(PACKAGE_REQUEST, success, responseString, response);
					}
				});
	}

	/**
	 * Back and the title's back button both return RESULT_CANCELED.
	 */
	private void backToActivity() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Counts calendar months spanned inclusive, ignoring days: 15 Jan to 2 Mar gives |0*12 + 0 -
	 * 2| + 1 = 3, and the reversed order also gives 3.
	 */
	private int getMonths(Date startDate, Date endDate) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(startDate);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(endDate);
		int c = Math.abs(((cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR))
				* 12 + cal1.get(Calendar.MONTH) - cal2.get(Calendar.MONTH)));
		return c+1;
	}
	
	/**
	 * Same count from strings parsed with the yyyy-MM-dd HH:mm:ss pattern.
	 */
	private int getMonths(String startDate, String endDate) {
		Calendar cal1 = Calendar.getInstance();
		Date date = Utilites.transDate("yyyy-MM-dd HH:mm:ss", startDate);
		cal1.setTime(date);

		Calendar cal2 = Calendar.getInstance();
		date = Utilites.transDate("yyyy-MM-dd HH:mm:ss", endDate);
		cal2.setTime(date);
		int c = Math.abs(((cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR))
				* 12 + cal1.get(Calendar.MONTH) - cal2.get(Calendar.MONTH)));
		return c+1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			backToActivity();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		backToActivity();
	}
	
	/**
	 * Holder for genMonthCellAndRefresh's arguments, stored in a Message and read back straight
	 * away.
	 */
	private static class Params{
		private Calendar mStartDate;
		private int  mMonthNum;
		private List<List<CalendarInfo_V42>> mCurrDate;
		
		public Params(Calendar startDate, int  monthNum,  List<List<CalendarInfo_V42>> currDate){
			mStartDate = startDate;
			mMonthNum = monthNum;
			mCurrDate = currDate;
		}

		public Calendar getStartDate() {
			return mStartDate;
		}

		public void setStartDate(Calendar startDate) {
			this.mStartDate = startDate;
		}

		public int getMonthNum() {
			return mMonthNum;
		}

		public void setMonthNum(int monthNum) {
			this.mMonthNum = monthNum;
		}

		public List<List<CalendarInfo_V42>> getCurrDate() {
			return mCurrDate;
		}

		public void setCurrDate(List<List<CalendarInfo_V42>> currDate) {
			this.mCurrDate = currDate;
		}
	
		
	}
}
