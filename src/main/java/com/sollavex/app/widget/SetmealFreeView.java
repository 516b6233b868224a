/*
 * Shows a package's included items and complimentary items as rows, each with a count and a usage
 * date the user picks from a single-choice dialog. setData builds one row per set item and then
 * one per room item. The row lists stay index-aligned with the info lists, and chageCountNum,
 * chageNightNum and toString later walk those pairs by index, so setData must run before them.
 * Every row's dialog reads the shared mDateArray, which createDateArray rebuilds from the check-in
 * date and night count. chageNightNum keeps a row's chosen date only while it stays inside the new
 * range; otherwise the row goes back to the placeholder.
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
import com.sollavex.app.entity.RoomInfo;
import com.sollavex.app.entity.RoomItemInfo;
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

/**
 * Descriptions：套餐赠送项
 */
public class SetmealFreeView extends LinearLayout {

    private static final String TAG = SetmealFreeView.class.getSimpleName();

    /**
     * Separator placed between the id, the count and the date in each row's selection string, as
     * in "0_1_2014-04-29".
     */
    private static final String SPLIT = "_";


    private Context mContext;
    private LinearLayout mViewContainer;
    private TextView mViewTitleTv;

    /**
     * Source of both item lists; setData reads it without a null check, so it must be non-null
     * there.
     */
    private RoomInfo mRoomInfo;

    // 日期列表
    private String[] mDateArray = {"1", "2", "3"};

    //  内置子View列表
    private ArrayList<SetmealFreeItem> mSetItemViews = new ArrayList<SetmealFreeItem>();
    //  套餐赠送项列表
    private ArrayList<SetmealFreeItem> mRoomItemViews = new ArrayList<SetmealFreeItem>();

    //  套餐赠送内置Items
    private List<SetItemInfo> mSetItemInfos = new ArrayList<SetItemInfo>();
    //  赠送项
    private List<RoomItemInfo> mRoomItemInfos = new ArrayList<RoomItemInfo>();

    /**
     * Parses dates with the same pattern that createDateArray uses to format them, so strings from
     * the date list always parse back.
     */
    private SimpleDateFormat mSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    // 入住日期
    private Date mCheckInCalendar;
    // 间夜数
    private int mNightNum;

    // 是否是当日票
    private boolean mIsTicket;

    public SetmealFreeView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public SetmealFreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    /**
     * Builds and fills the rows at once, so roomInfo must be non-null here.
     */
    public SetmealFreeView(Context context, RoomInfo roomInfo, boolean isTicket) {
        super(context);
        mContext = context;
        mRoomInfo = roomInfo;
        mIsTicket = isTicket;
        initViews();
        setData(mRoomInfo, mIsTicket);
    }

    /**
     * Must receive a non-null date before chageNightNum or createDateArray runs, because
     * Calendar.setTime is given this value.
     */
    public void setmCheckInCalendar(Date mCheckInCalendar) {
        this.mCheckInCalendar = mCheckInCalendar;
    }


    /**
     * 初始化样式和监听器
     */
    private void initViews() {

        // Because attachToRoot is true, inflate returns this view itself, so the lookups below
        // search the merged layout.
        LinearLayout root = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.set_charge_view, this, true);
        mViewContainer = (LinearLayout) root.findViewById(R.id.set_charge_view_container);
        mViewTitleTv = (TextView) root.findViewById(R.id.set_charge_view_title);
        TextView indicator = (TextView) root.findViewById(R.id.indicator_items);
        indicator.setText("4");
        mViewTitleTv.setText("套餐包含");
    }


    /**
     * 更新数据
     *
     * @param isTicket 是否是当日票
     */
    public void setData(RoomInfo roomInfo, boolean isTicket) {
        mIsTicket = isTicket;

        // Removes the rows from an earlier call so that repeated setData calls replace the list
        // instead of stacking onto it.
        mViewContainer.removeAllViews();
        mSetItemViews.clear();
        mRoomInfo = roomInfo;
        mSetItemViews = new ArrayList<SetmealFreeItem>();
        mRoomItemViews = new ArrayList<SetmealFreeItem>();
        mRoomItemInfos = mRoomInfo.getRoomItems();
        mSetItemInfos = mRoomInfo.getSetItems();

        // When both lists are null or empty, no row is added and the container stays empty.
        if ((mSetItemInfos != null && mSetItemInfos.size() > 0) || (mRoomItemInfos != null && mRoomItemInfos.size() > 0)) {

            SetmealFreeItem setItemView;
            SetmealFreeItem setRoomView;
            RoomItemInfo roomItemInfo;
            SetItemInfo setItemInfo;

            // A null list counts as zero items here, so its loop is skipped.
            int setChargeSNum = mSetItemInfos != null ? mSetItemInfos.size() : 0;

            // 添加有关联数量的内置套餐赠送项
            for (int i = 0; i < setChargeSNum; i++) {
                setItemInfo = mSetItemInfos.get(i);
                setItemView = new SetmealFreeItem(mContext, mViewContainer, setItemInfo);
                mViewContainer.addView(setItemView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                mSetItemViews.add(setItemView);
            }
            int setChargeRNum = mRoomItemInfos != null ? mRoomItemInfos.size() : 0;
            // 添加赠送项
            for (int i = 0; i < setChargeRNum; i++) {
                roomItemInfo = mRoomItemInfos.get(i);
                setItemView = new SetmealFreeItem(mContext, mViewContainer, roomItemInfo);
                mViewContainer.addView(setItemView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                mRoomItemViews.add(setItemView);
            }

            // 最后一项不显示底部分割线
            if (setChargeRNum <= 0) {
                setItemView = mSetItemViews.get(setChargeSNum - 1);
                setItemView.setBottomDivider(false);
            } else {
                setRoomView = mRoomItemViews.get(setChargeRNum - 1);
                setRoomView.setBottomDivider(false);
            }
        }
    }

    /**
     * 数量变化来自计数器
     *
     * @param countNum
     */
    public void chageCountNum(int countNum) {
        // 更新所有item的数量
        int setChargeSNum = mSetItemInfos.size();
        // Each row's shown count is its base count times countNum; a set item bound to 2 shows 6
        // when countNum is 3. Row i is assumed to belong to info i, as built by setData.
        SetItemInfo setItemInfo;
        SetmealFreeItem setItemView;
        SetmealFreeItem setRoomView;
        RoomItemInfo roomItemInfo;
        int currCountNum;
        for (int i = 0; i < setChargeSNum; i++) {
            setItemInfo = mSetItemInfos.get(i);
            currCountNum = setItemInfo.getBoundCount();
            setItemView = mSetItemViews.get(i);
            setItemView.setCountNum(currCountNum * countNum);
        }
        int setChargeRNum = mRoomItemInfos.size();
        for (int i = 0; i < setChargeRNum; i++) {
            roomItemInfo = mRoomItemInfos.get(i);
            currCountNum = roomItemInfo.getCount();
            setRoomView = mRoomItemViews.get(i);
            setRoomView.setCountNum(currCountNum * countNum);
        }
    }

    /**
     * 改变入住日期
     *
     * @param checkIn
     */
    public void changeCheckInDate(Date checkIn) {
        // A null date is ignored. Otherwise the current night count is re-applied, so the date
        // list and every row's selection are rechecked against the new start day.
        if (checkIn != null) {
            mCheckInCalendar = checkIn;
            chageNightNum(mNightNum);
        }
    }

    /**
     * 改变间夜数，本质就是日期
     *
     * @param nightNum
     */
    public void chageNightNum(int nightNum) {
        mNightNum = nightNum;

        // Rebuilds mDateArray before the loops, because the range check below reads its first and
        // last entries.
        createDateArray(mCheckInCalendar, nightNum);
        // 更新所有item的日期选中位置，超出范围的日期恢复为未选择
        int setChargeSNum = mSetItemInfos.size();
        SetmealFreeItem setItemView;
        SetmealFreeItem setRoomView;
        String date;
        for (int i = 0; i < setChargeSNum; i++) {

            setItemView = mSetItemViews.get(i);
            date = setItemView.getDate();
            // A row still showing the placeholder only has its dialog pre-selection reset to the
            // first date.
            if (date.equals("请选择")) {
                setItemView.setDateListIndex(0);
            } else {
                try {
                    // Example: check-in 2014-04-23 with 2 nights and not a ticket gives
                    // 04-23..04-25. A row on 04-24 keeps it with index 1; a row on 04-26 falls
                    // outside and is reset.
                    long begin = mSDF.parse(mDateArray[0]).getTime();
                    long end = mSDF.parse(mDateArray[(mDateArray.length - 1)]).getTime();

                    long curr = mSDF.parse(date).getTime();
                    if (curr <= end && curr >= begin) {
                        // indexOf matches the exact string. The row's date came from an earlier
                        // date list that used the same pattern, so an in-range date is found.
                        int lastIndex = Arrays.asList(mDateArray).indexOf(date);
                        setItemView.setDateListIndex(lastIndex);
                    } else {
                        // Clears the shown date so the row counts as unselected again, then points
                        // the dialog at the first date.
                        setItemView.setDefaultDate();
                        setItemView.setDateListIndex(0);
                    }
                } catch (ParseException e) {
                    // 不处理
                }

            }
        }
        // Repeats the set-row rules for the room rows, whose views line up with mRoomItemInfos.
        int setChargeRNum = mRoomItemInfos.size();
        for (int i = 0; i < setChargeRNum; i++) {

            setRoomView = mRoomItemViews.get(i);
            date = setRoomView.getDate();
            if (date.equals("请选择")) {
                setRoomView.setDateListIndex(0);
            } else {
                try {
                    long begin = mSDF.parse(mDateArray[0]).getTime();
                    long end = mSDF.parse(mDateArray[(mDateArray.length - 1)]).getTime();

                    long curr = mSDF.parse(date).getTime();
                    if (curr <= end && curr >= begin) {
                        int lastIndex = Arrays.asList(mDateArray).indexOf(date);
                        setRoomView.setDateListIndex(lastIndex);
                    } else {
                        setRoomView.setDefaultDate();
                        setRoomView.setDateListIndex(0);
                    }
                } catch (ParseException e) {
                    // 不处理
                }

            }
        }
    }

    /**
     * 生成日期列表
     *
     * @param checkInCalendar
     * @param nightNum
     * @return
     */
    public String[] createDateArray(Date checkInCalendar, int nightNum) {
        mNightNum = nightNum;
        mCheckInCalendar = checkInCalendar;
        // A same-day ticket lists one date per night; otherwise the check-out day is added.
        // Example: 2 nights gives 2 dates for a ticket and 3 for a stay.
        int count = mIsTicket ? nightNum : nightNum + 1;

        mDateArray = new String[count];

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar cr = Calendar.getInstance();
        cr.setTime(checkInCalendar);

        for (int i = 0; i < count; i++) {
            mDateArray[i] = simpleDateFormat.format(cr.getTime());
            // Moves forward one calendar day per entry, so consecutive entries are consecutive
            // dates starting on the check-in day.
            cr.add(Calendar.DATE, 1);
        }

        return mDateArray;

    }

    /**
     * 判断是否有Item已选择了日期
     *
     * @return
     */
    public boolean checkAllhavedate() {
        // Returns true as soon as any row of either kind shows a date other than the placeholder.
        // It returns false when no row has one, including when there are no rows.
        for (SetmealFreeItem item : mSetItemViews) {
            if (!item.getDate().equals("请选择")) {
                return true;
            }
        }
        for (SetmealFreeItem item : mRoomItemViews) {
            if (!item.getDate().equals("请选择")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获得所有内置套餐赠送项和绑定数量，数据是多选择的
     *
     * @return
     */
    public List<SetRecord> getAllSetItemInfo() {
        // Collects records only from set rows that have a chosen date, and leaves out any null
        // record.
        List<SetRecord> records = new ArrayList<SetRecord>();
        SetRecord se;
        for (SetmealFreeItem item : mSetItemViews) {
            if (!item.getDate().equals("请选择")) {
                se = item.getRecord();
                if (se != null) {
                    records.add(se);
                }
            }
        }
        return records;
    }

    /**
     * Same as getAllSetItemInfo, but for the complimentary room rows.
     */
    public List<SetRecord> getAllRoomItemInfo() {
        List<SetRecord> records = new ArrayList<SetRecord>();
        SetRecord se;
        for (SetmealFreeItem item : mRoomItemViews) {
            if (!item.getDate().equals("请选择")) {
                se = item.getRecord();
                if (se != null) {
                    records.add(se);
                }
            }
        }
        return records;
    }

    /**
     * 返回类似这样的字符串
     * 0_1_2014-04-23|1_1_2014-04-24|#
     * 0_5_2014-04-25|3_3_2014-04-26|
     *
     * @return
     */
    @Override
    public String toString() {
        // Room rows come first, then "#", then set rows, and each selected row is followed by "|".
        // Rows without a date add nothing.
        StringBuilder sb = new StringBuilder();
        SetmealFreeItem item;
        String itemStr;
        // Loop bounds come from the info lists, and the views at the same index are read, which
        // relies on setData having kept them aligned.
        int itemsize = mRoomItemInfos.size();
        for (int i = 0; i < itemsize; i++) {
            item = mRoomItemViews.get(i);
            itemStr = item.toString();
            if (!TextUtils.isEmpty(itemStr)) {
                sb.append(itemStr);
                sb.append("|");
            }
        }
        // The "#" is always appended, so a view with no selections yields just "#".
        sb.append("#");
        itemsize = mSetItemInfos.size();
        for (int i = 0; i < itemsize; i++) {
            item = mSetItemViews.get(i);
            itemStr = item.toString();
            if (!TextUtils.isEmpty(itemStr)) {
                sb.append(itemStr);
                sb.append("|");
            }
        }
        return sb.toString();
    }


    /**
     * One row bound to either a set item or a room item. Its chosen date exists only as the text
     * of itemDate, and its dialog reads the outer view's shared mDateArray.
     */
    private class SetmealFreeItem extends LinearLayout implements OnClickListener {

        private Context mContext;
        private LinearLayout mRoot;
        private ItemHolder mHolder;

        private int mMaxNum = 100;
        /**
         * Position pre-selected when the date dialog opens. It is updated by a dialog choice and
         * by the outer view's range checks.
         */
        private int mDateIndex = 0;

        /**
         * Exactly one of these two is set, depending on which constructor ran, and toString uses
         * it to pick the id and the count.
         */
        private SetItemInfo mSetItemInfo;
        private RoomItemInfo mRoomItemInfo;


        public SetmealFreeItem(Context context, ViewGroup root, RoomItemInfo roomItemInfo) {
            super(context);
            this.mContext = context;
            mRoomItemInfo = roomItemInfo;
            // A non-null root attaches the layout to this row, so ItemHolder searches this row's
            // own children.
            mRoot = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.set_free_item, this);
            mHolder = new ItemHolder(mRoot);

            // Resets the text, colours and placeholder date first; initItemData then fills in the
            // title and the description.
            setDefaultState();
            initItemData(roomItemInfo);
        }


        public SetmealFreeItem(Context context, ViewGroup root, SetItemInfo setItemInfo) {
            super(context);
            this.mContext = context;

            mSetItemInfo = setItemInfo;

            mRoot = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.set_free_item, this);
            mHolder = new ItemHolder(mRoot);

            setDefaultState();
            initItemData(mSetItemInfo);
        }

        /**
         * 初始化数据
         *
         * @param setItemInfo
         */
        private void initItemData(SetItemInfo setItemInfo) {

            if (setItemInfo != null) {
                // The title starts from the item's bound count; chageCountNum later scales the
                // shown count.
                mHolder.itemTitle.init(setItemInfo.getName(), setItemInfo.getBoundCount());
                mHolder.itemTitle.setTextCount(setItemInfo.getBoundCount());
                mHolder.itemDate.setOnClickListener(this);

                String desc = setItemInfo.getDescription();
                // An empty or null description hides the line instead of leaving a blank gap.
                if (!TextUtils.isEmpty(desc)) {
                    mHolder.itemDesc.setVisibility(View.VISIBLE);
                    mHolder.itemDesc.setText(desc);
                } else {
                    mHolder.itemDesc.setVisibility(View.GONE);
                }
            }
        }

        private void initItemData(RoomItemInfo roomItemInfo) {
            if (roomItemInfo != null) {
                // Room items use their own count as the starting count shown in the title.
                mHolder.itemTitle.init(roomItemInfo.getName(), roomItemInfo.getCount());
                mHolder.itemTitle.setTextCount(roomItemInfo.getCount());
                mHolder.itemDate.setOnClickListener(this);


                String desc = roomItemInfo.getDescription();
                if (!TextUtils.isEmpty(desc)) {
                    mHolder.itemDesc.setVisibility(View.VISIBLE);
                    mHolder.itemDesc.setText(desc);
                } else {
                    mHolder.itemDesc.setVisibility(View.GONE);
                }
            }
        }

        public void setBottomDivider(boolean isShow) {
            if (isShow) {
                mHolder.itemBottomDivider.setVisibility(View.VISIBLE);
            } else {
                mHolder.itemBottomDivider.setVisibility(View.GONE);
            }
        }


        /**
         * Puts the row in its unselected state: empty text, the non-bold placeholder date and the
         * orange arrow.
         */
        public void setDefaultState() {
            mHolder.itemTitle.setText("");
            mHolder.itemDesc.setText("");
            mHolder.itemDate.getPaint().setFakeBoldText(false);
            ColorStateList csl = mContext.getResources().getColorStateList(R.color.cm_50);
            mHolder.itemDate.setTextColor(csl);
            mHolder.itemDate.setText("请选择");
            mHolder.itemDateArrow.setImageResource(R.drawable.reservation_arrow_orange);
        }

        public void setCountNum(int countNum) {
            mHolder.itemTitle.setTextCount(countNum);
        }

        /**
         * An empty string is ignored and the row keeps its current text. Otherwise the date is
         * shown in bold with the disabled arrow.
         */
        public void setDate(String date) {
            if (!TextUtils.isEmpty(date)) {
                mHolder.itemDate.getPaint().setFakeBoldText(true);
                ColorStateList csl = mContext.getResources().getColorStateList(R.color.t1_50);
                mHolder.itemDate.setTextColor(csl);
                mHolder.itemDateArrow.setImageResource(R.drawable.reservation_arrow_disable);
                mHolder.itemDate.setText(date);
            }
        }

        /**
         * Restores the placeholder look and text, so getDate reports the row as unselected again.
         */
        public void setDefaultDate() {
            mHolder.itemDate.getPaint().setFakeBoldText(false);
            ColorStateList csl = mContext.getResources().getColorStateList(R.color.cm_50);
            mHolder.itemDate.setTextColor(csl);
            mHolder.itemDate.setText("请选择");
            mHolder.itemDateArrow.setImageResource(R.drawable.reservation_arrow_orange);
        }

        /**
         * Reads the date back from the TextView, which is the only place the chosen date is
         * stored.
         */
        public String getDate() {
            String date = mHolder.itemDate.getText()
                    .toString();
            return date;
        }

        /**
         * 日期列表选择的日期
         *
         * @param dateIndex
         */
        public void setDateListIndex(int dateIndex) {
            mDateIndex = dateIndex;
        }

        /**
         * 显示日期窗口
         */
        @Override
        public void onClick(View v) {

            // Opens a single-choice list of the outer mDateArray with mDateIndex pre-selected.
            // Picking entry which stores that index and shows mDateArray[which] on the row.
            if (v == mHolder.itemDate) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setTitle("请选择使用日期")
                        .setSingleChoiceItems(mDateArray, mDateIndex, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDateIndex = which;
                                setDate(mDateArray[which]);
                            }
                        })
                        .show();
            }
        }

        public boolean haveDate() {
            return !getDate().equals("使用日期");
        }

        /**
         * Builds a record from the description text as its name, the shown date, and the count
         * currently shown in the title.
         */
        public SetRecord getRecord() {
            String dateStr = getDate();

            SetRecord record = null;

            if ("使用日期".equals(dateStr)) {
                record = null;
            }else {
                record = new SetRecord();
                record.setName(mHolder.itemDesc.getText().toString());
                record.setDate(dateStr);
                record.setCount(String.valueOf(mHolder.itemTitle.getCount()));
            }
            return record;
        }

        @Override
        public String toString() {
            // Example: room item id 0, shown count 1 and date 2014-04-29 give "0_1_2014-04-29". A
            // set item marked additional writes its additional count instead of the shown count.
            StringBuilder sb = new StringBuilder();
            String dateStr = getDate();
            if ("请选择".equals(dateStr)) {
                return "";
            } else {
                // 0_1_2014-04-29
                if (mRoomItemInfo != null) {
                    sb.append(mRoomItemInfo.getRoomItemId());
                    sb.append(SPLIT);
                    sb.append(mHolder.itemTitle.getCount());
                    sb.append(SPLIT);
                    sb.append(dateStr);
                } else if (mSetItemInfo != null) {
                    sb.append(mSetItemInfo.getSetItemId());
                    sb.append(SPLIT);
                    if(mSetItemInfo.isAdditional()){
                        sb.append(Integer.toString(mSetItemInfo.getAdditionalcount()));
                    }else{
                        sb.append(mHolder.itemTitle.getCount());
                    }
                    sb.append(SPLIT);
                    sb.append(dateStr);
                }
                return sb.toString();
            }
        }
    }

    /**
     * 优化
     */
    private class ItemHolder {
        /**
         * Looks each child view up once per row, so later updates do not search the layout again.
         */
        public ItemHolder(View parent) {
            itemTitle = (SetItemTextView) parent.findViewById(R.id.set_free_title);
            itemDateRoot = (RelativeLayout) parent.findViewById(R.id.set_free_date);
            itemDate = (TextView) parent.findViewById(R.id.set_free_date_num);
            itemDateArrow = (ImageView) parent.findViewById(R.id.set_free_date_arrow);
            itemBottomDivider = (ImageView) parent.findViewById(R.id.bottomdivider);
            itemDesc = (TextView) parent.findViewById(R.id.set_free_desc);

        }

        SetItemTextView itemTitle; //标题 数量，如 测试菜式*1
        RelativeLayout itemDateRoot;//日期根布局
        TextView itemDate;// 服务日期
        ImageView itemDateArrow;// 日期箭头可用不可用皆不同
        ImageView itemBottomDivider;// 底部分割线
        TextView itemDesc;
    }
}
