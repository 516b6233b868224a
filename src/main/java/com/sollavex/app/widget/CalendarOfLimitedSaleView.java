/*
 * Shows a limited-sale booking panel: a product header, a price, a date line, a buy button and,
 * for packages with several dates, a scrollable grid of months. bindView starts an AsyncTask:
 * onPreExecute fills the header and button state on the UI thread, doInBackground builds month
 * descriptors and cells from the date list, and onPostExecute inflates one MonthView per month.
 * mMonthDesc, mMonthcells and mMonthViews are shared by index with the click listener, which
 * tracks one selected cell and redraws only the affected months. Clicks, date picks and readiness
 * go out through OperateListener.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;
import com.squareup.timessquare.MonthView;
import com.sollavex.app.R;
import com.sollavex.app.business.impl.BookCarOfLmtSaleBs;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.db.daoOperator.HolidayOperator;
import com.sollavex.app.display.FadeAndRoundedBitmapDisplayer;
import com.sollavex.app.entity.DateStore;
import com.sollavex.app.entity.Package;
import com.sollavex.app.entity.PanicbuyingInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarOfLimitedSaleView extends LinearLayout implements View.OnClickListener {
    
    /**
     * Compared with the package's getDateType(): the single-day type shows only the first stored
     * date and hides the month grid, and the multiple type shows the grid.
     */
    public final static int DATETYPE_SINGLE_DAY = 1;
    public final static int DATETYPE_MULTIPLE = 2;
    
    private Context mCtx;
    
    private LayoutInflater mInflater;
    
    private LinearLayout mMonthsContainer; // 月容器
    
    /**
     * Parallel by index with mMonthDesc and mMonthcells: index 0 is the month of the first stored
     * date, and each later index is the next month.
     */
    private MonthView[] mMonthViews; // 月列表
    
    private MonthDescriptor[] mMonthDesc; // 月数据
    
    private List<List<List<MonthCellDescriptor>>> mMonthcells; // 月列表
    
    private Button mConfirmBtn; // 确定按钮
    
    private TextView mPrice; // 价格
    
    private TextView mUseDate; // 入住日期
    
    private TextView mUseDateTitle; // 日期描述
    
    /**
     * Set in doInBackground to the first day of the first shown month at midnight; mENDCalendar
     * below is the last day of the final month.
     */
    private Calendar mStartDate; // 起始时间
    
    private Calendar mENDCalendar;
    
    private ScrollView mSview;
    
    // 回调监听
    private OperateListener mListener;
    
    /**
     * The one highlighted cell, or null when nothing is picked; onPreExecute clears it on each
     * bind.
     */
    private MonthCellDescriptor mSelectedCell;
    
    public CalendarOfLimitedSaleView(Context context, AttributeSet attrs){
        super(context, attrs);
        mCtx = context;
        mInflater = LayoutInflater.from(mCtx);
        init();
    }
    
    private void updateMonthView(int targetmonth) {
        try {
            // Date.getMonth() is zero-based, so this is an offset from the first shown month.
            // Example: first month November (10), target February (1): 1 - 10 = -9, plus 12 gives
            // index 3 (Nov, Dec, Jan, Feb).
            int targetIndex = targetmonth - mMonthDesc[0].getMonth();
            if (targetIndex < 0) {
                targetIndex += 12;
            }
            // Re-running init redraws the month from its cells, so the cells' new selected flags
            // become visible.
            mMonthViews[targetIndex].init(mMonthDesc[targetIndex], mMonthcells.get(targetIndex), MonthView.TYPE_LIMTED);
        } catch (Exception e) {
            // Any failure while redrawing closes the panel through the listener.
            handlerError();
        }
    }
    
    /**
     * 错误处理
     */
    private void handlerError() {
        if (mListener != null) {
            mListener.clickClose();
        }
    }

    /**
     * One listener instance, created in init, is passed to every MonthView built in onPostExecute.
     */
    private MonthView.Listener mMonthListener;
    
    /**
     * 初始化
     */
    private void init() {
        View contentView = mInflater.inflate(R.layout.calr_limisaleview, this, true);
        setOrientation(LinearLayout.VERTICAL);
        mPrice = (TextView) contentView.findViewById(R.id.clprice);
        mUseDate = (TextView) contentView.findViewById(R.id.cldatedesc);
        mUseDateTitle = (TextView) contentView.findViewById(R.id.cldatetitle);
        mConfirmBtn = (Button) contentView.findViewById(R.id.lmsalebook);
        mMonthsContainer = (LinearLayout) contentView.findViewById(R.id.monthcontainer);
        mSview = (ScrollView) contentView.findViewById(R.id.lcscollview);
        mConfirmBtn.setOnClickListener(this);
        
        mIvHeadImg = (ImageView) contentView.findViewById(R.id.iv_icon);
        mTvProductName = (TextView) contentView.findViewById(R.id.tv_title);
        mTvPrice = (TextView) contentView.findViewById(R.id.tv_price);
        mPkgDesc = (TextView) contentView.findViewById(R.id.tv_desc);
        
        contentView.findViewById(R.id.lmsaleclosepop).setOnClickListener(this);
        contentView.findViewById(R.id.bottom_views).setOnClickListener(this);
        contentView.findViewById(R.id.cltopview).setOnClickListener(this);
        mMonthListener = new LmSaleMonthListener();
        
        // The error drawable covers empty URLs, loading and failure; images use the disk cache but
        // not the memory cache, with a 500 ms fade and a corner value of 5.
        mImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_error)
                .showImageOnLoading(R.drawable.ic_error).showImageOnFail(R.drawable.ic_error).cacheInMemory(false)
                .displayer(new FadeAndRoundedBitmapDisplayer(500, 5))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisk(true).build();
    }
    
    /**
     * 月容器监听类
     */
    private class LmSaleMonthListener implements MonthView.Listener {
        @Override
        public void handleClick(MonthCellDescriptor cell) {
            // First pick: with no selection, a null cell is ignored; otherwise the cell is marked
            // and its month redrawn.
            if (mSelectedCell == null) {
                if (cell == null) {
                    return;
                }
                mSelectedCell = cell;
                mSelectedCell.setSelected(true);
                updateMonthView(mSelectedCell.getDate().getMonth());
            }
            else if (mSelectedCell != cell) {
                // The old month is redrawn after clearing its flag, so its highlight goes away
                // even when the new cell lies in another month.
                mSelectedCell.setSelected(false);
                updateMonthView(mSelectedCell.getDate().getMonth());
                mSelectedCell = cell;
                mSelectedCell.setSelected(true);
                updateMonthView(mSelectedCell.getDate().getMonth());
            }
            // This also runs when the same cell is tapped again, so the date text and the callback
            // repeat without a redraw.
            String datestr = YcfDateUtils.getDateString("yyyy-MM-dd", cell.getDate());
            mUseDate.setText(datestr);
            if (mListener != null) {
                mListener.onSelectDate(cell.getDate());
            }
        }
    }

    private ImageView mIvHeadImg;
    private TextView mTvProductName;
    private TextView mTvPrice;
    
    private DisplayImageOptions mImageOptions;
    private AsyncHandlerCarData mTask;
    private TextView mPkgDesc;
    
    /**
     * Each call builds and runs a new task; cancel() stops the one held in mTask.
     */
    public void bindView(final PanicbuyingInfo rsInfo, final Package pakge, List<DateStore> datestorelist) {
        mTask = new AsyncHandlerCarData(rsInfo, pakge, datestorelist);
        mTask.execute();
    }
    
    /**
     * 异步处理日历初始化
     */
    private class AsyncHandlerCarData extends AsyncTask<Void, Void, Void> {
        
        private int monthcount;
        
        private Package pakge;
        
        private List<DateStore> datestorelist;
        
        AsyncHandlerCarData(PanicbuyingInfo rsInfo, Package pakge, List<DateStore> datestorelist){
            this.pakge = pakge;
            this.datestorelist = datestorelist;
        }
        
        /**
         * Runs on the UI thread before doInBackground, so all view updates for the header and
         * button happen here.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 产品主图，标题，价格
            ImageLoader.getInstance().displayImage(pakge.getImageUrl(), mIvHeadImg, mImageOptions);
            mTvProductName.setText(pakge.getMainTitle());
            mTvPrice.setText(StringUtils.floatToString(pakge.getCurrentPrice()));
            
            // 更多说明
            if (TextUtils.isEmpty(pakge.getMoreDescription())) {
                mPkgDesc.setVisibility(View.GONE);
            }
            else {
                mPkgDesc.setVisibility(View.VISIBLE);
                mPkgDesc.setText(pakge.getMoreDescription());
            }
            
            SpannableStringBuilder sb = new SpannableStringBuilder("¥" + StringUtils.floatToString(pakge.getCurrentPrice()));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD); // 粗体
            // The span starts at index 1, so only the digits after the currency sign are bold.
            sb.setSpan(styleSpan, 1, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPrice.setText(sb);
            if (pakge.getType() == 1) {
                mUseDateTitle.setText("选择入住日期：");
            }
            else {
                mUseDateTitle.setText("选择使用日期：");
            }
            // 清除已选日期
            if (mSelectedCell != null) {
                mSelectedCell.setSelected(false);
                mSelectedCell = null;
            }
            
            if (DATETYPE_SINGLE_DAY == pakge.getDateType()) {
                if (datestorelist != null && datestorelist.size() > 0) {
                    DateStore firstds = datestorelist.get(0);
                    // An entry with status 1403 gets a suffix after its date.
                    mUseDate.setText(firstds.getDate() + (firstds.getStatus() == 1403 ? "(有机会)" : ""));
                    try {
                        mListener.onSelectDate(YcfDateUtils.parse2date("yyyy-MM-dd", datestorelist.get(0).getDate()));
                    } catch (ParseException e) {
                        // If the first date cannot be parsed, the current time is reported
                        // instead.
                        mListener.onSelectDate(Calendar.getInstance().getTime());
                    }
                    mUseDateTitle.setVisibility(View.VISIBLE);
                } else {
                    mUseDateTitle.setVisibility(View.GONE);
                }
                mMonthsContainer.setVisibility(View.GONE);
            }else {
                mUseDate.setText("请选择");
                mMonthsContainer.setVisibility(View.VISIBLE);
            }
            
            // Button state depends on the queue status: 1303 or an empty date list disables it,
            // 1301 disables it with a zeroed countdown that setCurrentTime later replaces, and
            // anything else enables it.
            mConfirmBtn.setEnabled(true);
            
            mPackageStatus = pakge.getQueueStatus();
            if (1303 == mPackageStatus || datestorelist == null || datestorelist.size() == 0) {
                mConfirmBtn.setEnabled(false);
                mConfirmBtn.setText("已抢完");
            }
            else if (1301 == mPackageStatus) {
                mConfirmBtn.setEnabled(false);
                mConfirmBtn.setText("即将开始\n" + "00天00时00分00秒");
            }
            else {
                mConfirmBtn.setEnabled(true);
                mConfirmBtn.setText("立即抢购");
            }
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            // With no dates, monthcount stays 0, so onPostExecute only clears the month container.
            if (datestorelist == null || datestorelist.size() == 0) {
                return null;
            }
            if (DATETYPE_MULTIPLE == pakge.getDateType()) {
                
                // 显示月份起止日期(根据后台返回的日期范围)
                String firstStoreDate = datestorelist.get(0).getDate();
                String lastStoreDate = datestorelist.get(datestorelist.size() - 1).getDate();
                monthcount = calculateMonthCount(firstStoreDate, lastStoreDate);
                mMonthDesc = new MonthDescriptor[monthcount];
                mMonthcells = new ArrayList<List<List<MonthCellDescriptor>>>(monthcount);
                // The existing array is reused when it is large enough; onPostExecute replaces its
                // first monthcount slots anyway.
                if (mMonthViews == null || mMonthViews.length < monthcount) {
                    mMonthViews = new MonthView[monthcount];
                }
                
                mStartDate = Calendar.getInstance(YcfDateUtils.LOCALE);
                try {
                    mStartDate.setTime(YcfDateUtils.parse2date("yyyy-MM-dd", firstStoreDate));
                } catch (ParseException e) {
                }
                // Moving to day 1 at midnight makes the range start with a whole month, not at the
                // first stored date.
                mStartDate.set(Calendar.DAY_OF_MONTH, 1);
                YcfDateUtils.setMidnight(mStartDate);
                // 闭区间，向前移动1天
                mENDCalendar = Calendar.getInstance(YcfDateUtils.LOCALE);
                // End = start + monthcount months - 1 day. Example: start November 1 with 4 months
                // gives March 1, then back one day to the last day of February.
                mENDCalendar.setTime(mStartDate.getTime());
                mENDCalendar.add(Calendar.MONTH, monthcount);
                mENDCalendar.add(Calendar.DAY_OF_YEAR, -1);
                YcfDateUtils.setMidnight(mENDCalendar);

                BookCarOfLmtSaleBs carBs = new BookCarOfLmtSaleBs();
                // Fills mMonthDesc and mMonthcells in place for the range from mStartDate to
                // mENDCalendar.
                carBs.handleCarDate(pakge.getCurrentPrice(), datestorelist, mMonthDesc, mMonthcells,
                        HolidayOperator.getInstance(mCtx), mStartDate, mENDCalendar);
                
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (DATETYPE_MULTIPLE == pakge.getDateType()) {
                    // Old month views are removed first, so a rebind does not stack grids.
                    mMonthsContainer.removeAllViews();
                    for (int i = 0; i < monthcount; i++) {
                        mMonthViews[i] = MonthView.create(mMonthsContainer, mInflater, mMonthListener, true);
                        mMonthViews[i].init(mMonthDesc[i], mMonthcells.get(i), MonthView.TYPE_LIMTED);
                        mMonthsContainer.addView(mMonthViews[i]);
                    }
                }
                // While the panel is still hidden, the scroll is reset to the top after 450 ms, so
                // it opens at the first month.
                if (getVisibility() != View.VISIBLE) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            mSview.scrollTo(0, 0);
                        };
                    }, 450);
                }
                // readyUI is sent only while the panel is not yet visible, so the caller can show
                // it once the content is built.
                if (mListener != null && getVisibility() != View.VISIBLE) {
                    mListener.readyUI();
                }
            } catch (Exception e) {
                handlerError();
            }
        }
    }
    
    public void cancel() {
        if (mTask != null) {
            // Passing true lets the background thread be interrupted; clearing mTask makes a
            // second cancel() do nothing.
            mTask.cancel(true);
            mTask = null;
        }
    }
    
    /**
     * Copied from the package's queue status in onPreExecute and read by setCurrentTime.
     */
    private int mPackageStatus = 0;
    
    /**
     * 根据当前时间计算是否显示抢购即将开始以及点亮按钮
     */
    public void setCurrentTime(String countdown, long surplus) {
        if (mPackageStatus == 1301&&getVisibility() == View.VISIBLE) {
            if (surplus == 0) {
                mConfirmBtn.setEnabled(true);
                mConfirmBtn.setText("立即抢购");
            }
            else {
                mConfirmBtn.setText("即将开始\n" + countdown);
            }
        }
    }
    
    public void setmListener(OperateListener mListener) {
        this.mListener = mListener;
    }
    
    /**
     * 回调接口
     */
    public interface OperateListener {
        
        public void clickConfirm();
        
        public void clickClose();
        
        public void onSelectDate(Date date);
        
        public void readyUI();
    }
    
    @Override
    public void onClick(View v) {
        // bottom_views and cltopview are registered in init but have no case here, so clicks on
        // them do nothing.
        switch (v.getId()) {
            // 关闭
            case R.id.lmsaleclosepop:
                if (mListener != null) {
                    mListener.clickClose();
                }
                break;
            // 立即购买
            case R.id.lmsalebook:
                if (mListener != null) {
                    mListener.clickConfirm();
                }
        }
    }
    
    private int calculateMonthCount(String startDate, String endDate) {
        // Counts month steps from the start month until year and month both match the end, then
        // adds 1 for the start month. Example: November to February takes 3 steps and returns 4.
        Calendar startCal = YcfDateUtils.parse2calendar("yyyy-MM-dd", startDate);
        Calendar endCal = YcfDateUtils.parse2calendar("yyyy-MM-dd", endDate);
        int monthCount = 0;
        while (startCal.get(Calendar.YEAR) != endCal.get(Calendar.YEAR)
                || startCal.get(Calendar.MONTH) != endCal.get(Calendar.MONTH)) {
            startCal.add(Calendar.MONTH, 1);
            monthCount++;
            // Caps the loop at 24 steps, so the result is at most 25, even if the end month never
            // comes.
            if (monthCount >= 24) {
                break;
            }
        }
        return monthCount + 1;
    }
    

}
