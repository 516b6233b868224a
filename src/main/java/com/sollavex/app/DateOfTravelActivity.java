/*
 * Lets the user pick a travel date from a vertical list of month calendars and returns it to the
 * caller through setResult. An optional preselected Calendar arrives under SELECT_DATE; it is
 * marked selected among the cells and enables the cancel button. mMonths and mCells grow together,
 * two months per request starting from mCurrentCalendar, and the adapter draws both lists. A
 * footer offers more months until the last loaded month equals mEndMonth. Tapping a different date
 * finishes with that date, and cancel finishes with null.
 */
package com.sollavex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;
import com.squareup.timessquare.MonthView;
import com.sollavex.app.adapter.CalendarAdapter;
import com.sollavex.app.booking.model.CalendarModelImpl;
import com.sollavex.app.business.impl.HotialDetailBusiness_V42;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.db.daoOperator.HolidayOperator;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.app.widget.LoadMoreFtViewClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateOfTravelActivity extends BaseFragmentActivity implements View.OnClickListener,MonthView.Listener {

    /**
     * Extra key used both for the incoming preselected date and for the returned result.
     */
    public static final String SELECT_DATE = "select_date";

    private List<MonthDescriptor> mMonths = new ArrayList<MonthDescriptor>();
    /**
     * Cells for the loaded months, built from the same month lists as mMonths and appended
     * together with them.
     */
    private List<List<List<MonthCellDescriptor>>> mCells = new ArrayList<List<List<MonthCellDescriptor>>>();

    private Calendar mCurrentCalendar;
    private Calendar mSelectDate;
    /**
     * Cell currently marked selected; once it is set, onCheckedSelectedDate stops searching on
     * later loads.
     */
    private MonthCellDescriptor mSelectedCell;
    private LoadMoreFtViewClick mFooterView;

    private int mEndMonth;

    private ListView mLVmCalendarList;
    private CalendarAdapter mAdapter;
    private TextView mCancelSelected;
    private HotialDetailBusiness_V42 mHotailBs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_of_travel);
        mHotailBs = new HotialDetailBusiness_V42();
        mMonths = new ArrayList<MonthDescriptor>();
        mCells = new ArrayList<List<List<MonthCellDescriptor>>>();
        mCurrentCalendar = YcfDateUtils.getCalendarInstance();
        mSelectDate = (Calendar) getIntent().getSerializableExtra(SELECT_DATE);
        // Order matters: mEndMonth is read by the footer status, and the adapter must exist before
        // onInitView attaches it to the list.
        onInitEndMonth();
        onInitAdapter();
        onInitView();
    }
    
    

    // 可加载的最后一个月为当前月的前一个月
    private void onInitEndMonth() {
        // Calendar.MONTH is zero-based: in January (0) the end month wraps to 11, December; in May
        // (4) it becomes 3, April.
        if(mCurrentCalendar.get(Calendar.MONTH) == 0){
            mEndMonth = 11;
        }else{
            mEndMonth = mCurrentCalendar.get(Calendar.MONTH) - 1;
        }
    }



    private void onInitAdapter() {
        // First batch of two months, starting from the current date.
        mMonths = mHotailBs.getMonthDescriptors(mCurrentCalendar, 2);
        // Holiday data for the cells comes from HolidayOperator.
        mCells = mHotailBs.getHotialMonthCells(mMonths, null,HolidayOperator.getInstance(getBaseContext()), null,null,new CalendarModelImpl(this));
        // 标记已选中的日期
        onCheckedSelectedDate();
        mAdapter = new CalendarAdapter(this, mMonths, mCells, this,MonthView.TYPE_MDATE);
    }

    private void onCheckedSelectedDate() {
        // Searches only while a preselected date exists and no cell has been found for it yet.
        if(mSelectDate != null && mSelectedCell == null){
            setSelectedState();
        }
    }
    
    /**
     * 在最近加载的两个月中查找并选中已选日期
     */
    private void setSelectedState() {
        // Scans only the last two entries of mCells, those added by the latest load, and matches a
        // cell when its Date equals the preselected time to the millisecond.
        for(int i = mCells.size() - 2;i<mCells.size();i++){
            for(int j =0;j<mCells.get(i).size();j++){
                for(int k = 0;k<mCells.get(i).get(j).size();k++){
                    MonthCellDescriptor cell = mCells.get(i).get(j).get(k);
                    if(cell.getDate().compareTo(mSelectDate.getTime()) == 0){
                        cell.setSelected(true);
                        mSelectedCell = cell;
                    }
                }
            }
        }
    }

    private void onInitView() {
        mLVmCalendarList = (ListView) findViewById(R.id.calendar_listview);
        findViewById(R.id.title_back).setOnClickListener(this);
        mCancelSelected = (TextView) findViewById(R.id.cancel);
        mCancelSelected.setOnClickListener(this);
        // Cancel is usable only when a date was preselected, since it finishes with a null date.
        if(mSelectDate != null){
            mCancelSelected.setClickable(true);
            mCancelSelected.setEnabled(true);
        }else{
            mCancelSelected.setClickable(false);
            mCancelSelected.setEnabled(false);
        }
        onInitFootView();
        // Added before setAdapter, the order older ListView versions require for footers.
        mLVmCalendarList.addFooterView(mFooterView);
        mLVmCalendarList.setAdapter(mAdapter);
    }
    
    private void onInitFootView() {
        mFooterView  = new LoadMoreFtViewClick(this);
        mFooterView.setmLoadagain(new LoadMoreFtView.LoadAgain() {

            // Loads first, then updates the footer so its status reflects the new last month; each
            // tap is also logged as an analytics event.
            @Override
            public void loadDataAgain() {
                onLoadMore();
                onChangeFootViewStatus();
                UmengUtils.onEventWithLoginState(DateOfTravelActivity.this, "clickMoreCalendarOfFloatingLayer");
            }
        });
        onChangeFootViewStatus();
    }

    private void onChangeFootViewStatus() {
       // Status 2 while more months can be loaded, 3 once the last loaded month equals mEndMonth;
       // only the month field is compared, not the year. For example, in March mEndMonth is 1, so
       // loading stops when the last descriptor reports month 1.
       if(mMonths.isEmpty() || mMonths.get(mMonths.size() - 1).getMonth() != mEndMonth){
           mFooterView.setStatus(2);
       }
       else{
           mFooterView.setStatus(3);
       }
        
    }
    
    protected void onLoadMore() {
        // Moves the cursor two months ahead before fetching, so each call gets the two months
        // after the previous batch.
        mCurrentCalendar = YcfDateUtils.addMothsLater(mCurrentCalendar, 2);
        List<MonthDescriptor> tempMonths = mHotailBs.getMonthDescriptors(mCurrentCalendar, 2);
        mMonths.addAll(tempMonths);
        // Cells are built for the new months only and appended, keeping mCells aligned with
        // mMonths.
        mCells.addAll(mHotailBs.getHotialMonthCells(tempMonths, null,HolidayOperator.getInstance(getBaseContext()), null,null,new CalendarModelImpl(this)));
        onCheckedSelectedDate();
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:
            finish();
            break;
        case R.id.cancel:
            onCancelSelectedDate();
            break;
        default:
            break;
        }
        
    }
    
    private void onCancelSelectedDate() {
        // Finishes with a null date under SELECT_DATE.
        onFinish(null);
    }

    private void onFinish(Calendar date) {
        Bundle data = new Bundle();
        // The component class is set, but the intent only travels back as result data to the
        // activity that started this screen.
        Intent intent = new Intent(this,NBookingActivity.class);
        data.putSerializable(SELECT_DATE, date);
        intent.putExtras(data);
        // RESULT_OK is used for both a chosen date and cancel; the two cases differ only in
        // whether the extra is null.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void handleClick(MonthCellDescriptor cell) {
        Calendar calendar = YcfDateUtils.getCalendarInstance();
        calendar.setTime(cell.getDate());
        // Tapping the already selected day does nothing; any other day, compared to the
        // millisecond, finishes with that date.
        if((this.mSelectDate == null) || (calendar.compareTo(this.mSelectDate) != 0))
            onFinish(calendar);
        
    }
    
    /**
     * Moves the selection in place: clears the old cell, marks the new one, shows cancel and
     * redraws. mSelectedCell must already be set, because it is cleared before being replaced.
     */
    private void onRefreshView(MonthCellDescriptor cell, Calendar calendar) {
        mSelectDate = calendar;
        mSelectedCell.setSelected(false);
        cell.setSelected(true);
        mCancelSelected.setVisibility(View.VISIBLE);
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();

        mSelectedCell = cell;

    }

}
