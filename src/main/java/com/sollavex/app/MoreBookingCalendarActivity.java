/*
 * Shows a date picker that renders month calendars in a ListView, filled from room price data
 * passed in the launching Intent. onCreate reads the extras, then an AsyncTask builds month and
 * cell descriptors off the UI thread and appends them to the shared months and cells lists behind
 * the adapter. Each batch moves mViewStartDate to the day after the last month shown, so the next
 * batch continues from there. A footer view loads further months on request. Tapping a day that
 * has stock, or going back, returns the selection, the shown month count and the price end date as
 * the activity result.
 */
package com.sollavex.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;
import com.squareup.timessquare.MonthView;
import com.sollavex.app.adapter.CalendarAdapter;
import com.sollavex.app.business.impl.BookCalendarBs;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.db.daoOperator.HolidayOperator;
import com.sollavex.app.entity.RoomPriceData;
import com.sollavex.app.entity.RoomPriceInfo;
import com.sollavex.app.widget.CustomDialog;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.app.widget.LoadMoreFtViewClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class MoreBookingCalendarActivity extends BaseFragmentActivity implements View.OnClickListener{
	private ListView mCalendarList;
	private CalendarAdapter mAdapter;
	private Context mctx;
	public final static String ROOMPRICEDATA = "roompricedata";
	public final static String STARTDATE = "startday";
	public final static String MONTHCOUNT = "monthcount";
	public final static String ROOMPRICEENDDATE = "roompriceenddate";
	public final static String PRODUCTENDDATE = "productenddate";
	public final static String SELECTDATE = "selectdate";
	private LoadMoreFtViewClick mFooterView;//尾视图
	/**
	 * Set at the start of each load and cleared at the end of onPostExecute, so footer taps during
	 * a running load are ignored.
	 */
	private boolean mIsLoading;//是否正在加载数据
	private RoomPriceData mPriceData;
	/**
	 * Last date covered by the price data; it is sent back to the caller and moved forward by
	 * loadMoreRoomPrice.
	 */
	private Calendar mEndDate;
	private Calendar mProductEndDate;
	/**
	 * Start and end of the month range the next TaskCalendarHandler batch will build.
	 */
	private Calendar mViewStartDate;
	private Calendar mViewEndDate;
	private Calendar mStartDate;
	private Date mSelectDate;
	/**
	 * Stays null until a price response succeeds, and is returned to the caller as is.
	 */
	private RoomPriceData mNewPriceData;
	private MonthCellDescriptor mSelectCell;
	private int mMonthCount;
	private CalendarListener mCalendarListener = new CalendarListener();
	private RmPriceHandler mHandler = new RmPriceHandler();
	private BookCalendarBs mCalendarBuss = new BookCalendarBs();
	private boolean mNeedLoadPriceRoom;
	/**
	 * Shared with the adapter, and only appended to in onPostExecute on the UI thread.
	 */
	private List<List<List<MonthCellDescriptor>>> cells ;
	private List<MonthDescriptor> months ;
	public final static int RECODE = 0x1119;
	private void initview(){
		TextView tv = (TextView) findViewById(R.id.text_title);
		tv.setText("选择日期");
		mCalendarList = (ListView) findViewById(R.id.calendar_listview);
		findViewById(R.id.title_back).setOnClickListener(this);
	}
	private void initdata(){
		Intent receivceIntent = getIntent();
		mPriceData = (RoomPriceData) receivceIntent.getSerializableExtra(ROOMPRICEDATA);
		mStartDate = (Calendar) receivceIntent.getSerializableExtra(STARTDATE);
		mEndDate = (Calendar) receivceIntent.getSerializableExtra(ROOMPRICEENDDATE);
		// Falls back to two months when the caller passes no count.
		mMonthCount = receivceIntent.getIntExtra(MONTHCOUNT, 2);
		String productenddatestr = receivceIntent.getStringExtra(PRODUCTENDDATE);
		
		mViewStartDate = YcfDateUtils.getCalendarInstance();
		mViewStartDate.setTime(mStartDate.getTime());
		mViewEndDate = YcfDateUtils.getCalendarInstance();
		mViewEndDate.setTime(mStartDate.getTime());
		mProductEndDate = YcfDateUtils.getCalendarInstance();
		// A parse failure is swallowed, so mProductEndDate keeps the value it got from
		// getCalendarInstance.
		try {
			mProductEndDate.setTime(YcfDateUtils.parse2date("yyyy-MM-dd",productenddatestr));
		} catch (ParseException e) {
		}
		mSelectDate = (Date)receivceIntent.getSerializableExtra(SELECTDATE);
		months = new ArrayList<MonthDescriptor>(6);
		cells = new ArrayList<List<List<MonthCellDescriptor>>>(6);
		// The adapter holds the shared lists, so later addAll calls plus notifyDataSetChanged are
		// enough to show new months.
		mAdapter = new CalendarAdapter(mctx,months,cells,mCalendarListener,MonthView.TYPE_MDATE);
		// More price data is needed only if prices end before the product end and less than six
		// calendar months after the start month; e.g. start in November (11) and end in February
		// (2) gives 2-11=-9, then +12=3, which is under 6.
		if(mEndDate.compareTo(mProductEndDate) >= 0){
			mNeedLoadPriceRoom = false;
		}else{
			int startmonth = mStartDate.get(Calendar.MONTH)+1;
			int endmonth = mEndDate.get(Calendar.MONTH)+1;
			int offmonth = endmonth - startmonth;
			if(offmonth < 0 ){
				offmonth = offmonth + 12;
			}
			if(offmonth < 6){
				mNeedLoadPriceRoom = true;
			}else{
				mNeedLoadPriceRoom = false;
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mctx = this;
		setContentView(R.layout.morecalendar_layout);
		initview();
		initdata();
		// 初始的几个月
		new TaskCalendarHandler(mMonthCount).execute();
	}

	/**
	 * Computes the next price range without changing mViewStartDate.
	 */
	private void loadMoreRoomPrice(){
		mIsLoading = true;
		// The new range starts the day after the current price end; mEndDate then moves three
		// months on, and the range end is the earlier of it and the product end date.
		mEndDate.add(Calendar.DAY_OF_YEAR, 1);
		// 开始日期
		YcfDateUtils.getCalendarString("yyyy-MM-dd", mEndDate);
		mEndDate.add(Calendar.MONTH, 3);
		if(mProductEndDate.compareTo(mEndDate) > 0){
			YcfDateUtils.getCalendarString("yyyy-MM-dd", mEndDate);
		}else{	
			YcfDateUtils.getCalendarString("yyyy-MM-dd", mProductEndDate);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			backActivity();
			break;
		}
	}

	/**
	 * months.size() tells the caller how many months were shown, and SELECTDATE is null when no
	 * day was tapped.
	 */
	private void backActivity(){
		Intent resultIntent = new Intent();
		resultIntent.putExtra(ROOMPRICEDATA, mNewPriceData);
		resultIntent.putExtra(MONTHCOUNT, months.size());
		resultIntent.putExtra(SELECTDATE, mSelectCell == null ? null :mSelectCell.getDate());
		resultIntent.putExtra(ROOMPRICEENDDATE, mEndDate);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
	@Override
	public void onBackPressed() {
		backActivity();
	}
	private Dialog mTipDialog ;
	/**
	 * The dialog is built once and cached; it uses the ticket message when the product type is
	 * "ticket" and the hotel message otherwise.
	 */
	public void nonePopDialog(){
		if( mTipDialog == null){
			int tips = R.string.hotel_saled_out_text;
			if("ticket".equals(mPriceData.getProductType())){
				tips = R.string.ticket_saled_out_text;
			}
			Resources res = getResources();
			mTipDialog = new CustomDialog.Builder(this).setTitle("提示信息").setMessage(res.getString(tips) + "\n" + res.getString(R.string.customer_service_phone_text))
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					}).setPositiveButton("咨询客服", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Utilites.contactUs(mctx);
						}
					}).show();
		}else{
			mTipDialog.show();
		}
	}
	/**
	 * Sets the footer status to 1 on start and to 4 on failure or a non-success status. On success
	 * it merges the new rooms into mPriceData, clears the need-to-load flag and builds two more
	 * months.
	 */
	private class RmPriceHandler extends TextHttpResponseHandler{
	
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			mFooterView.setStatus(4);
		}

		@Override
		public void onStart() {
			mFooterView.setStatus(1);
		}
	
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			Gson gson = new Gson();
			RoomPriceInfo pricedatainfo = gson.fromJson(responseString, RoomPriceInfo.class);
			if("success".equals(pricedatainfo.getStatus())){
				mNewPriceData = pricedatainfo.getData();
				mPriceData.addPriceData(mNewPriceData.getRooms());
				mNeedLoadPriceRoom = false;
				new TaskCalendarHandler(2).execute();
			}else{	
				mFooterView.setStatus(4);
			}
		}
	}
	/**
	 * Fills its own temporary lists in the background, so the shared lists change only on the UI
	 * thread.
	 */
	private class TaskCalendarHandler extends AsyncTask<Void,Void,Void>{
		private int loadMonthViewCount;
		private int selectPosition = -1;
		List<List<List<MonthCellDescriptor>>> tmp_cells;
		List<MonthDescriptor> tmp_months;
		TaskCalendarHandler(int monthViewCount){
			loadMonthViewCount = monthViewCount;
		}
		@Override
		protected void onPreExecute() {
			mIsLoading = true ;
			if(mCalendarList.getFooterViewsCount() > 0){
				mFooterView.setStatus(1);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The range runs from mViewStartDate to the last day of the month loadMonthViewCount-1
			// months later; e.g. a start of March 15 with a count of 2 gives April 30.
			mViewEndDate.setTime(mViewStartDate.getTime());
			mViewEndDate.add( Calendar.MONTH, loadMonthViewCount - 1);
			mViewEndDate.set(Calendar.DATE, mViewEndDate.getActualMaximum(Calendar.DATE));
			tmp_cells= new ArrayList<List<List<MonthCellDescriptor>>>();
			tmp_months= new ArrayList<MonthDescriptor>();
			mCalendarBuss.handleCalendarData(mPriceData.getRooms(),tmp_months, tmp_cells, 
					HolidayOperator.getInstance(getBaseContext()), mViewStartDate, mViewEndDate, null, loadMonthViewCount);
			selectPosition = -1;
			if(mSelectDate != null){
				//自动选中
				Calendar scdate = YcfDateUtils.getCalendarInstance();
				scdate.setTime(mSelectDate);
				// The month offset wraps over the year end; e.g. a January date with a November
				// start gives 0-10+12=2, the third month built.
				int offsetmonth = scdate.get(Calendar.MONTH) - mViewStartDate.get(Calendar.MONTH);
				if(offsetmonth < 0 ){
					offsetmonth = offsetmonth + 12;
				}
				selectPosition = offsetmonth;
				List<List<MonthCellDescriptor>> mcells = tmp_cells.get(offsetmonth);
				Calendar cpscdate = YcfDateUtils.getCalendarInstance();
				cpscdate.setTime(mSelectDate);
				cpscdate.set(Calendar.DATE,1);
				// Finds the week row by adding the weekday of the 1st (Sunday=1) and rounding up;
				// e.g. a 1st on Wednesday (4) and day 10 give 10+3=13, which is row 2. The column
				// is the weekday minus one.
				int sum = scdate.get(Calendar.DATE) + cpscdate.get(Calendar.DAY_OF_WEEK) - 1;
				int line ;
				if(sum % 7 == 0){
					line = sum / 7;
				}else{
					line = sum / 7 +1;
				}
				List<MonthCellDescriptor> weekcell = mcells.get(line - 1);
				MonthCellDescriptor targetcell = weekcell.get(scdate.get(Calendar.DAY_OF_WEEK) -1);
				targetcell.setSelected(true);
				mSelectCell = targetcell;
				// Cleared so later batches do not select the date again.
				mSelectDate = null;
			}
			return  null;
		}
		@Override
		protected void onPostExecute(Void result) {
			cells.addAll(tmp_cells);
			months.addAll(tmp_months);
			// The first batch has no adapter set yet; it is set further below.
			if(mCalendarList.getAdapter() != null){
				mAdapter.notifyDataSetChanged();
			}
			//表示下次继续从空开始
			mViewStartDate.setTime(mViewEndDate.getTime());
			mViewStartDate.add(Calendar.DAY_OF_YEAR, 1);
			// The footer is created once. Its retry does nothing while a load runs; otherwise it
			// fetches prices or builds two more months.
			if(mFooterView == null ){
				mFooterView = new LoadMoreFtViewClick(mctx);
				mFooterView.setmLoadagain(new LoadMoreFtView.LoadAgain() {
					@Override
					public void loadDataAgain() {
						if(mIsLoading){
							return ;
						}else{
							if(mNeedLoadPriceRoom){
								loadMoreRoomPrice();
							}else{
								new TaskCalendarHandler(2).execute();
							}
						}
					}
				});
			}
			// The footer stays open for more while fewer than six months are shown and the range
			// ends before the product end date; otherwise it gets status 3.
			if(months.size() < 6 && mViewEndDate.compareTo(mProductEndDate) < 0){
				if(mCalendarList.getFooterViewsCount() == 0 ){
					mCalendarList.addFooterView(mFooterView);
				}else{
					mFooterView.setStatus(2);
				}
			}else{
				if(mCalendarList.getFooterViewsCount() > 0 ){
					mFooterView.setStatus(3);
				}else{
					mCalendarList.addFooterView(mFooterView);
					mFooterView.setStatus(3);
				}
			}
			// The footer is added before the first setAdapter call, because older ListView
			// versions reject footers added after an adapter is set.
			if(mCalendarList.getAdapter() == null ){
				mCalendarList.setAdapter(mAdapter);
			}
			// Scrolls to the month holding the date selected at launch.
			if(selectPosition != -1){
				mCalendarList.setSelection(selectPosition);
			}
			mIsLoading = false;
		}		
	}
	private class CalendarListener implements MonthView.Listener {
		@Override
		public void handleClick(MonthCellDescriptor cell) {
			// A day with stock left is returned to the caller at once; a sold-out day shows the
			// tip dialog instead.
			if (cell.getRemaincount() > 0) {
				mSelectCell = cell;
				backActivity();
			}else{
				nonePopDialog();
			}
		}
	}
}
