/*
 * Builds a vertical list of optional add-on rows, one per SetItemInfo, where each row lets the
 * user change a quantity with minus and plus buttons and pick a usage date from a single-choice
 * dialog. setData builds the rows and marks each info as additional with a count of zero, and the
 * row click handlers then write the current count back into that shared SetItemInfo. The dates
 * offered come from mDateArray, which createDateArray fills from the check-in date and night
 * count; changeCheckInDate and chageNightNum rebuild it and then re-point or reset each row's
 * dialog selection. Callers read the results through checkAllhavedate, getAllItemInfo and
 * toString, and the first two treat a row still showing "请选择" as having no date.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.SetItemInfo;
import com.sollavex.app.entity.SetRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SetmealChargeView extends LinearLayout implements View.OnClickListener {
    private final static String TAG = SetmealChargeView.class.getSimpleName();

    private Context mContext;

    private LinearLayout mViewContainer;
    private TextView mIndicatorTv;
    private TextView mViewTitleTv;

    /**
     * Starting three-entry date list, used until createDateArray replaces it; each row's dialog
     * reads whatever array is current when it is clicked.
     */
    private String[] mDateArray = new String[] { "1", "2", "3" };

    /**
     * Rows kept in the same order as mSetItemInfos; chageNightNum and toString index both lists
     * with the same i, so the two must stay the same length.
     */
    private ArrayList<SetmealChargeItem> mSetItemViews = new ArrayList<SetmealChargeItem>();
    private List<SetItemInfo> mSetItemInfos = new ArrayList<SetItemInfo>();

    /**
     * Base date for createDateArray; chageNightNum passes it straight into Calendar.setTime, so it
     * needs to be set before the night count changes.
     */
    private Date mCheckInCalendar;
    private int mNightNum;
    /**
     * Uses the same pattern and locale as the formatter in createDateArray, so the date strings
     * shown in the rows parse back here.
     */
    private SimpleDateFormat mSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public void setmCheckInCalendar(Date calendar)
    {
    	mCheckInCalendar=calendar;
    }
    
    /**
     * Layout-inflation constructor: only builds the frame, and the list stays empty until setData
     * is called.
     */
    public SetmealChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    /**
     * mIsTicket is assigned before setData runs, although setData assigns it again from the same
     * argument.
     */
    public SetmealChargeView(Context context,
                ArrayList<SetItemInfo> setItemInfos, boolean isTicket) {
        super(context);
        mContext = context;
        mSetItemInfos = setItemInfos;
        mIsTicket = isTicket;
        initViews();
        setData(mSetItemInfos, mIsTicket);
    }

    /**
     * When true, the date list holds nightNum days; otherwise it holds nightNum + 1, so the last
     * day is included.
     */
    private boolean mIsTicket;

    /**
     * Separator between the id, count and date fields that SetmealChargeItem.toString writes.
     */
    private static final String SPLIT = "_";

    private void initViews() {
        // With attachToRoot true, inflate returns the root passed in, which is this view, so the
        // cast to LinearLayout holds.
        LinearLayout rootview = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.set_charge_view, this, true);
        mViewContainer = (LinearLayout) rootview
                .findViewById(R.id.set_charge_view_container);
        mIndicatorTv = (TextView) rootview.findViewById(R.id.indicator_items);
        mViewTitleTv = (TextView) rootview
                .findViewById(R.id.set_charge_view_title);
        mViewTitleTv.setText("附加套餐(可选)");
    }

    public void setCurrentStepTxt(boolean hasFreeitems) {
        if (hasFreeitems) {
            mIndicatorTv.setText("5");
        } else {
            mIndicatorTv.setText("4");
        }
    }

    /**
     * Throws away all existing rows and builds new ones from the given list; a null list leaves
     * the container empty.
     */
    public void setData(List<SetItemInfo> setItemInfos, boolean isTicket) {
        mIsTicket = isTicket;
        mViewContainer.removeAllViews();
        mSetItemViews.clear();
        mSetItemInfos = setItemInfos;
        mSetItemViews = new ArrayList<SetmealChargeItem>();
        int setChargeNum = 0;
        if (mSetItemInfos != null) {
            setChargeNum = mSetItemInfos.size();
            for (int i = 0; i < setChargeNum; i++) {
                SetItemInfo setItemInfo = mSetItemInfos.get(i);
                // The row is built from the info before the info's additional fields are reset
                // below, so the row's count text comes from getBoundCount.
                SetmealChargeItem setItemView = new SetmealChargeItem(mContext,
                        mViewContainer, setItemInfo);
  //附加套餐
                setItemInfo.setAdditionalcount(0);
                // Marking every info as additional makes getRecord and toString take the count
                // from getAdditionalcount rather than from the itemTitleM text.
                setItemInfo.setAdditional(true);
                
                mViewContainer.addView(setItemView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                mSetItemViews.add(setItemView);

            }
            // The last row hides its bottom divider, so the list ends without a trailing line.
            if (setChargeNum > 0) {
                SetmealChargeItem lastSetItemView = mSetItemViews
                        .get(setChargeNum - 1);
                if (lastSetItemView != null) {
                    lastSetItemView.setBottomDivider(false);
                }
            }

        }

    }
    /**
     * 改变 使用日期
     * @param checkIn
     */
    public void changeCheckInDate(Date checkIn)
    {
    	// A null date is ignored and the previous check-in date stays.
    	if(checkIn!=null)
    	{
        	mCheckInCalendar=checkIn;
    		// Rebuilds the date list with the current night count, so rows are remapped to the new
    		// range.
    		chageNightNum(mNightNum);
    		
    	}
    }

    /**
     * Rebuilds mDateArray and then, for each row, either keeps its chosen date and points the
     * dialog at that date's new position, or clears it when the date falls outside the new range.
     */
    public void chageNightNum(int nightNum) {
        mNightNum = nightNum;
        createDateArray(mCheckInCalendar, nightNum);
        int setChargeSNum=mSetItemInfos.size();
        for (int i = 0; i < setChargeSNum; i++) {
            SetmealChargeItem setItemView = mSetItemViews
                    .get(i);
            String date=setItemView.getDate();
            // Rows with no chosen date simply preselect the first day the next time the dialog
            // opens.
            if(date.equals("请选择"))
            {
            	setItemView.setDateListIndex(0);
            }else
            {
                try {
    				// The range is compared as milliseconds after parsing. For example, with 2
    				// nights and no ticket there are 3 consecutive days; a row showing the third
    				// day stays in range and gets index 2, while a day before the first one is
    				// reset.
    				long begin=mSDF.parse(mDateArray[0]).getTime();
    				long end=mSDF.parse(mDateArray[mDateArray.length-1]).getTime();
    				long curr=mSDF.parse(date).getTime();
    				if(curr<=end&&curr>=begin)
    				{
                        // Because the array holds every day in the range and uses the same format,
                        // a date in range is found by exact string match.
                        int lastIndex=  Arrays.asList(mDateArray).indexOf(date);
                        setItemView.setDateListIndex(lastIndex);
    				}
    				else
    				{
    					// Only the date text and dialog index are reset; the row's count and its
    					// SetItemInfo count are left as they are.
    					setItemView.setDefaultDate();
    					setItemView.setDateListIndex(0);
    				}
    			} catch (ParseException e) {

    			}
            }
        }
    }



    /**
     * Fills mDateArray with consecutive formatted days starting at the check-in date and also
     * stores both arguments in the fields.
     */
    public String[] createDateArray(Date checkInCalendar, int nightNum) {
        mNightNum = nightNum;
        mCheckInCalendar = checkInCalendar;
        // Example: nightNum 3 gives 4 dates without a ticket (check-in through the day after the
        // third night) and 3 dates with a ticket.
        int count = mIsTicket?nightNum:nightNum+1;
        mDateArray = new String[count];
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
        Calendar cr = Calendar.getInstance();
        cr.setTime(checkInCalendar);
        for (int i = 0; i < count; i++) {
            mDateArray[i] = simpleDateFormat.format(cr.getTime());
            // Calendar.add rolls over month and year ends, so the days stay consecutive across
            // boundaries.
            cr.add(Calendar.DAY_OF_MONTH, 1);
        }
        return mDateArray;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns false as soon as one row has a nonzero count but still shows "请选择"; rows whose count
     * text is "0" are skipped, and an empty list gives true.
     */
    public boolean checkAllhavedate() {
        boolean havedata = true;
        for (SetmealChargeItem item : mSetItemViews) {
            if(item.getCount().equals("0"))
            {
            	continue;
            }
            String date = item.getDate();
            if (date.equals("请选择")) {
                havedata = false;
                break;
            }
        }
        return havedata;
    }

    /**
     * Rows showing "请选择" are skipped, and getRecord can still return null (for example an
     * additional row with count zero), which is also left out.
     */
    public List<SetRecord> getAllItemInfo() {
        List<SetRecord> records = new ArrayList<SetRecord>();
        for (SetmealChargeItem item : mSetItemViews) {
            String date = item.getDate();
            if (date.equals("请选择")) {
            	continue;
            } else {
                SetRecord se = item.getRecord();
                if(se!=null)
                records.add(se);
            }
        }
        return records;
    }

    @Override
    public String toString() {
        StringBuilder strbuilder=new StringBuilder();
        // Only infos with a nonzero additional count are written, each followed by "|", so two
        // such rows give "a_1_d1|b_2_d2|"; a counted row without a date adds just "|".
        int itemSize=mSetItemInfos.size();
        for(int i=0;i<itemSize;i++)
        {
        	if(mSetItemInfos.get(i).getAdditionalcount()!=0){
        		strbuilder.append(mSetItemViews.get(i).toString());
        		strbuilder.append("|");
        	}
        }
        return strbuilder.toString();
    }

    /**
     * Caches the row's subviews once so the row methods do not have to look them up again.
     */
    private class ItemHolder {
        TextView itemTitle;// 副标题
        TextView itemTitleL;
        TextView itemTitleM;
        TextView itemTitleR;
        TextView itemPrice;// 单项价格
        ImageView itemCountMinus;// 数量-
        TextView itemCount;// 数量 张
        ImageView itemCountPlus;// 数量+
        RelativeLayout itemDateRoot;
        TextView itemDate;
        ImageView itemDateArrow;
        ImageView itemBottomDivider;
        TextView itemDesc;

        public ItemHolder(View parent) {
            itemTitle = (TextView) parent.findViewById(R.id.set_charge_title);
            itemTitleL = (TextView) parent.findViewById(R.id.set_charge_title_l);
            itemTitleM = (TextView) parent.findViewById(R.id.set_charge_title_count);
            itemTitleR = (TextView) parent.findViewById(R.id.set_charge_title_count_r);
            itemPrice = (TextView) parent.findViewById(R.id.set_charge_count_price);
            itemCountMinus = (ImageView) parent.findViewById(R.id.set_charge_count_minus);
            itemCount = (TextView) parent.findViewById(R.id.set_charge_count_num);
            itemCountPlus = (ImageView) parent.findViewById(R.id.set_charge_count_plus);
            itemDateRoot = (RelativeLayout) parent.findViewById(R.id.set_charge_date);
            itemDate = (TextView) parent.findViewById(R.id.set_charge_date_num);
            itemDateArrow = (ImageView) parent.findViewById(R.id.set_charge_date_arrow);
            itemBottomDivider = (ImageView) parent.findViewById(R.id.bottomdivider);
            itemDesc = (TextView) parent.findViewById(R.id.set_charge_desc);
        }
    }

    /**
     * One add-on row: shows the name, price and description, keeps the count shown and
     * SetItemInfo's additional count in step, and holds its own date selection.
     */
    private class SetmealChargeItem extends LinearLayout implements
            OnClickListener {
        /**
         * Upper bound for the count; the plus button stops at this value.
         */
        private int mMaxNum = 100;// 点餐份数最大值，目前写死100
        private LinearLayout mRoot;
        private Context mContext;

        private ItemHolder mHolder;
        private SetItemInfo mSetItemInfo;

        /**
         * Index preselected when the date dialog opens; updated by the dialog and by the outer
         * view's chageNightNum.
         */
        private int mDateIndex = 0;

        public SetmealChargeItem(Context context, ViewGroup root,
                SetItemInfo setItemInfo) {
            super(context);
            mContext = context;
            mSetItemInfo = setItemInfo;
            // Passing this as the root attaches the layout to the row and returns the row itself,
            // which the holder then searches.
            mRoot = (LinearLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.set_charge_item, this);
            mHolder = new ItemHolder(mRoot);
            // Defaults are applied before the data, so the date area starts hidden and the data
            // only overwrites the title, price, count and description.
            setDefaultState();
            initItemData(mSetItemInfo);
        }

        private void initItemData(SetItemInfo setItemInfo) {
            if (setItemInfo != null) {
                mHolder.itemTitle.setText(setItemInfo.getName());
                // The price is truncated to an int, so 29.9 is shown as "¥29".
                mHolder.itemPrice.setText("¥" + (int) setItemInfo.getPrice());
                mHolder.itemCount
                        .setText("" + setItemInfo.getBoundCount());
                mHolder.itemCountMinus.setOnClickListener(this);
                mHolder.itemCountPlus.setOnClickListener(this);
                mHolder.itemDate.setOnClickListener(this);

                String desc=setItemInfo.getDescription();
                if(!TextUtils.isEmpty(desc))
                {
                	mHolder.itemDesc.setVisibility(View.VISIBLE);
                	mHolder.itemDesc.setText(desc);
                }
                else
                {
                	mHolder.itemDesc.setVisibility(View.GONE);
                }
            }
        }

        public void setDefaultState() {
            mHolder.itemTitleL.setVisibility(View.GONE);
            mHolder.itemTitleM.setVisibility(View.GONE);
            mHolder.itemTitleR.setVisibility(View.GONE);
            mHolder.itemTitle.setText("");
            mHolder.itemCountMinus
                    .setImageResource(R.drawable.reservation_reduce_btn_disable);
            mHolder.itemCountPlus
                    .setImageResource(R.drawable.reservation_addition_btn);
            mHolder.itemCount.setText("0");
            // Placeholder style: plain text, the cm_50 colour and the orange arrow; setDate
            // switches all three to the chosen style.
            mHolder.itemDate.getPaint().setFakeBoldText(false);

            ColorStateList csl = mContext.getResources().getColorStateList(
                    R.color.cm_50);
            mHolder.itemDate.setTextColor(csl);
            mHolder.itemDate.setText("请选择");
            mHolder.itemDateArrow
                    .setImageResource(R.drawable.reservation_arrow_orange);
            // The date area stays hidden until the plus button is pressed.
            mHolder.itemDateRoot.setVisibility(View.GONE);
        }

        public void setBottomDivider(boolean isShow) {
            if (isShow) {
                mHolder.itemBottomDivider.setVisibility(View.VISIBLE);
            } else {
                mHolder.itemBottomDivider.setVisibility(View.GONE);
            }
        }

        /**
         * An empty or null date leaves the row unchanged; otherwise the bold text, the t1_50
         * colour and the disabled arrow mark it as chosen.
         */
        public void setDate(String date) {
            if (!TextUtils.isEmpty(date)) {
                mHolder.itemDate.getPaint().setFakeBoldText(true);
                ColorStateList csl = mContext.getResources()
                        .getColorStateList(R.color.t1_50);
                mHolder.itemDate.setTextColor(csl);
                mHolder.itemDateArrow
                        .setImageResource(R.drawable.reservation_arrow_disable);
                mHolder.itemDate.setText(date);
            }
        }

        public void setDefaultDate() {
            mHolder.itemDate.getPaint().setFakeBoldText(false);
            ColorStateList csl = mContext.getResources().getColorStateList(
                    R.color.cm_50);
            mHolder.itemDate.setTextColor(csl);
            mHolder.itemDate.setText("请选择");
            mHolder.itemDateArrow
                    .setImageResource(R.drawable.reservation_arrow_orange);
        }

        /**
         * The displayed text is the only record of the chosen date, so every check for "no date"
         * compares against this string.
         */
        public String getDate() {

            return mHolder.itemDate.getText().toString();
        }

        public String getCount() {
            return mHolder.itemCount.getText().toString();
        }

        /**
         * Resets only the visible count and buttons; the SetItemInfo's additional count is not
         * changed here.
         */
        public void setDefaultCount() {
            mHolder.itemCountMinus
                    .setImageResource(R.drawable.reservation_reduce_btn_disable);
            mHolder.itemCountPlus
                    .setImageResource(R.drawable.reservation_addition_btn);
            mHolder.itemCount.setText("0");
        }

        /**
         * Changes only which entry the dialog preselects, not the text shown.
         */
        public void setDateListIndex(int dateIndex) {
            mDateIndex = dateIndex;
        }

        @Override
        public void onClick(View v) {
            if (v == mHolder.itemCountMinus) {
                // The count is parsed from the displayed text, which this row always writes as a
                // plain integer.
                String numStr = mHolder.itemCount.getText().toString();
                int num = 0;
                if (!TextUtils.isEmpty(numStr)) {
                    num = Integer.valueOf(numStr);
                }
                // Going from 1 (or 0) down resets the row: the count becomes 0, the date returns
                // to the placeholder and the date area is hidden, so the stored count never goes
                // below zero.
                if (num - 1 <= 0) {
                    mHolder.itemCountMinus
                            .setImageResource(R.drawable.reservation_reduce_btn_disable);
                    setDefaultDate();
                    mHolder.itemDateRoot.setVisibility(View.GONE);
                    mHolder.itemCount.setText("0");
                    mSetItemInfo.setAdditionalcount(0);
                } else {
                    mHolder.itemCount.setText("" + (num - 1));
                    mSetItemInfo.setAdditionalcount(num - 1);
                }
                // After any minus press the row is below the maximum, so plus is re-enabled.
                mHolder.itemCountPlus
                        .setImageResource(R.drawable.reservation_addition_btn);
            } else if (v == mHolder.itemCountPlus) {
                // Any plus press shows the date area, so a counted row can always get a date.
                mHolder.itemDateRoot.setVisibility(View.VISIBLE);
                String numStr = mHolder.itemCount.getText().toString();
                int num = 0;
                if (!TextUtils.isEmpty(numStr)) {
                    num = Integer.valueOf(numStr);
                }
                // From 98, a press gives 99; from 99, 99 + 1 is not below 100, so the count
                // becomes 100 and plus is shown disabled; further presses keep it at 100.
                if (num + 1 < mMaxNum) {
                    mHolder.itemCount.setText("" + (num + 1));
                    mSetItemInfo.setAdditionalcount(num + 1);
                } else {
                    mHolder.itemCountPlus
                            .setImageResource(R.drawable.reservation_addition_btn_disable);
                    mHolder.itemCount.setText("" + mMaxNum);
                    mSetItemInfo.setAdditionalcount(mMaxNum);

                }
                mHolder.itemCountMinus
                        .setImageResource(R.drawable.reservation_reduce_btn);

            } else if (v == mHolder.itemDate) {
                // The dialog lists the outer view's current mDateArray, preselects mDateIndex, and
                // on a choice stores the index and shows that date string.
                new CustomDialog.Builder(mContext).setTitle("请选择使用日期")
                        .setSingleChoiceItems(mDateArray, mDateIndex,
                                                new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                mDateIndex = which;
                                setDate(mDateArray[which]);
                            }

                        }).show();
            }
        }

        /**
         * Returns false only when the text equals "使用日期": for additional rows only if the count is
         * also nonzero, for other rows regardless of the count.
         */
        public boolean haveDate() {

            boolean havedate = true;
            if (mSetItemInfo != null && mSetItemInfo.isAdditional()) {
                if (mSetItemInfo.getAdditionalcount() != 0
                        && getDate()
                                .equals("使用日期")) {
                    havedate = false;
                }
            } else {
                if (getDate()
                        .equals("使用日期")) {
                    havedate = false;
                }
            }
            return havedate;
        }

        /**
         * Returns null when the text is "使用日期" or when an additional row's count is zero;
         * additional rows carry the info's price and count, other rows take the count from the
         * itemTitleM text and set no price.
         */
        public SetRecord getRecord() {

            String dateStr = getDate();
            SetRecord record = null;
            if ("使用日期".equals(dateStr)) {

            } else {
                record = new SetRecord();
                record.setName(mHolder.itemTitle.getText().toString());
                record.setDate(dateStr);
                if (mSetItemInfo != null && mSetItemInfo.isAdditional()) {
                    if (mSetItemInfo.getAdditionalcount() == 0) {
                        record = null;
                    } else {
                        record.setPrice(mSetItemInfo.getPrice());
                        record.setCount(Integer.toString(mSetItemInfo
                                .getAdditionalcount()));
                    }
                } else {
                    record.setCount(mHolder.itemTitleM.getText().toString());
                }
            }
            return record;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            String dateStr = getDate();
            if ("请选择".equals(dateStr)) {

            } else {
                sb.append(mSetItemInfo.getSetItemId()).append(SPLIT);

                if (mSetItemInfo.isAdditional()) {
                    sb.append(Integer.toString(mSetItemInfo
                            .getAdditionalcount()));
                } else {
                    sb.append(mHolder.itemTitleM.getText().toString());
                }

                sb.append(SPLIT).append(dateStr);
            }
            return sb.toString();
        }
    }
}
