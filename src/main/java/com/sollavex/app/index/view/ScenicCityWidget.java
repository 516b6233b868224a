/*
 * Shows a home-page block of recommended scenic spots as swipeable pages of three grid cells, with
 * a dot indicator, above a row of five city buttons. bindScenicAndCityData is the entry point: it
 * copies the city and scenic lists, then setScenicAndCitys rebuilds the pager pages and starts a
 * worker thread that builds the city buttons and posts each one to handler, which adds it to the
 * layout. Clicks on a cell or a button are turned back into list indexes, logged to two analytics
 * clients and forwarded to the listener set with setScenicCitySelectListener, which must be set
 * for clicks to act.
 */
package com.sollavex.app.index.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.index.adapter.RecommendScenicAdapter;
import com.sollavex.app.product.widget.NoScrollGridView;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.model.entity.ScenicCityBean;
import com.sollavex.model.entity.ScenicIndexInfo;

import java.util.ArrayList;
import java.util.List;

public class ScenicCityWidget extends LinearLayout {
    private ViewPager mScenicPager;
    private RadioGroup mIndicatorGroup;
    private LinearLayout mCityLinearLayout;
    private Context mctx;
    /**
     * One grid per pager page; the pager adapter holds this same list object.
     */
    private List<NoScrollGridView> mChildViewList = new ArrayList<NoScrollGridView>();
    private List<RecommendScenicAdapter> mChildAdapters = new ArrayList<RecommendScenicAdapter>();
    /**
     * Per-page slices of mScenicList, three beans each except possibly the last.
     */
    private List<List<ScenicCityBean>> mChildLists = new ArrayList<List<ScenicCityBean>>();
    private RecommendPagerAdapter mAdapter;
    private List<ScenicCityBean> mCityList = new ArrayList<ScenicCityBean>();
    private List<ScenicCityBean> mScenicList = new ArrayList<ScenicCityBean>();
    /**
     * Receives click results; while it is null, cell and button clicks are ignored.
     */
    private onClickListener mListener;
    private String mCityCode;
    
    public ScenicCityWidget(Context context) {
        super(context);
        init(context);
    }
    
    public ScenicCityWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context ctx) {
        mctx = ctx;
        setOrientation(VERTICAL);
        // Attaches the inflated layout to this widget, so the views looked up in initViews are its
        // children.
        View contentView = LayoutInflater.from(ctx).inflate(R.layout.widget_sceniccity, this, true);
        initViews(contentView);
    }
    
    /**
     * Adds the city buttons built on the worker thread to the layout on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private android.os.Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled; messages from the single worker arrive in the order sent, so
            // buttons are added left to right.
            switch (msg.what) {
            case 1:
                TextView childBtn = (TextView)msg.obj;
                mCityLinearLayout.addView(childBtn);
                break;

            default:
                break;
            }
        }
    };
    
    private void initViews(View contentView) {
        mScenicPager = (ViewPager)contentView.findViewById(R.id.pager_scenic);
        mIndicatorGroup = (RadioGroup)contentView.findViewById(R.id.group_scenic_indicator);
        mCityLinearLayout = (LinearLayout)contentView.findViewById(R.id.layout_cities);
        // Keeps the dot indicator in step with swipes; the child count check skips the dots when
        // none were generated, as with exactly three spots.
        mScenicPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mIndicatorGroup.getChildCount() > position) {
                    ((RadioButton)mIndicatorGroup.getChildAt(position)).setChecked(true);
                    // Page 1 and every other page report different event codes.
                    if (position==1) {
                        StatisticsClient.getInstance().onEvent(1L, 0L, 11L, 2L, "");
                    } else {
                        StatisticsClient.getInstance().onEvent(1L, 0L, 9L, 1L, "");
                    }
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        calculateViewPager();
    }
    
    /**
     * 设置viewpager的高度
     */
    private void calculateViewPager() {
        // Repeats the cell arithmetic of RecommendScenicAdapter so the pager fits one row: image
        // height, plus one 15sp text line, plus 12dp. With a 1080px screen and 36px padding the
        // image is 234px tall, so a 40px text line gives 234 + 40 + 36 = 310px.
        int pading = getResources().getDimensionPixelSize(R.dimen.normal_dp12);
        int perItemWidth = (UIHelper.getDisplayWidth(getContext()) - (pading * 4)) / 3;
        int imgHeight = perItemWidth * 3 / 4;
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimension(R.dimen.normal_sp15));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line height from top to descent, rounded up, with 2px of slack.
        int fontSize = (int)Math.ceil(fm.descent - fm.top) + 2;
        ViewGroup.LayoutParams par = mScenicPager.getLayoutParams();
        par.width = UIHelper.getDisplayWidth(getContext());
        int height = imgHeight + fontSize + pading;
        par.height = height;
        mScenicPager.requestLayout();
    }
    
    /**
     * Empties the per-page slices and adapters before they are rebuilt; mChildViewList is cleared
     * separately inside setScenicData.
     */
    private void clearView() {
        mChildAdapters.clear();
        mChildLists.clear();
    }
    
    private void setScenicData(){
        // Fewer than three spots builds no pages and leaves the pager as it was.
        if (mScenicList.size() >= 3) {
            mChildViewList.clear();
            // Ceiling division: 7 spots gives 7 / 3 = 2 plus 1 for the remainder, so 3 pages
            // holding 3, 3 and 1 beans.
            int totalSize = mScenicList.size()/3;
            if (mScenicList.size() % 3 > 0) {
                totalSize += 1;
            }
            for (int i = 0; i < totalSize; i++) {
                List<ScenicCityBean> itemList = new ArrayList<ScenicCityBean>();
                for (int j = 0; j < 3; j++) {
                    // Guards the last page, which may hold fewer than three beans.
                    if(i*3 + j < mScenicList.size()){
                        itemList.add(mScenicList.get(i*3 + j));
                    }
                }
                mChildLists.add(itemList);
                NoScrollGridView itemGrid = new NoScrollGridView(mctx);
                // The 12dp side padding on each edge plus the two 12dp column gaps are the four
                // gaps assumed in the cell width formula.
                itemGrid.setPadding(getResources().getDimensionPixelOffset(
                        R.dimen.normal_dp12), 0, getResources()
                        .getDimensionPixelOffset(R.dimen.normal_dp12), 0);
                itemGrid.setNumColumns(3);
                itemGrid.setHorizontalSpacing(getResources().getDimensionPixelOffset(R.dimen.normal_dp12));
                final RecommendScenicAdapter itemAdapter = new RecommendScenicAdapter(
                        mctx, itemList);
                itemGrid.setSelector(new ColorDrawable(getResources().getColor(
                        R.color.transparent)));
                itemGrid.setAdapter(itemAdapter);
                // The captured page index lets the click handler turn a cell position back into an
                // index in mScenicList.
                final int parentPosition = i;
                itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        scenicItemClickAction(parentPosition, position);
                    }
                });
                mChildAdapters.add(itemAdapter);
                mChildViewList.add(itemGrid);
            }
            mIndicatorGroup.removeAllViews();
            // Exactly three spots make a single page, so the indicator is hidden; otherwise one
            // dot per page is added.
            if(3==mScenicList.size()){
                mIndicatorGroup.setVisibility(View.GONE);
            }else{
                generateIndicator(totalSize);
            }
            // Checks the first dot so the indicator matches the pager, which starts on page 0 once
            // the new adapter is set.
            if (mIndicatorGroup.getChildCount() > 0) {
                ((RadioButton)mIndicatorGroup.getChildAt(0)).setChecked(true);
            }
            // A fresh adapter makes the pager drop its old pages and request the new ones.
            mAdapter = new RecommendPagerAdapter(mChildViewList);
            mScenicPager.setAdapter(mAdapter);
        }
    }
    
    private void setCityData() {
        // Needs at least four cities because buttons 0 to 3 each read a bean; with fewer, the
        // existing buttons remain.
        if (mCityList.size() >= 4) {
            // Old buttons are removed on the calling thread before the worker starts, so the new
            // ones are appended to an empty row.
            mCityLinearLayout.removeAllViews();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Builds five buttons: four cities, then a fixed fifth slot.
                    for (int i = 0; i < 5; i++) {
                        // Copied into a final local so each click listener keeps its own slot
                        // index.
                        final int position = i;
                        // the fifth button is "more" and may have no bean behind it
                        ScenicCityBean cityBean = i < mCityList.size() ? mCityList.get(i) : null;
                        TextView childBtn = new TextView(getContext());
                        childBtn.setSingleLine(true);
                        childBtn.setPadding(10, 0, 10, 0);
                        childBtn.setBackgroundResource(R.drawable.dest_city_btn_selector);
                        childBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        childBtn.setEllipsize(TextUtils.TruncateAt.END);
                        childBtn.setGravity(Gravity.CENTER);
                        childBtn.setTextColor(getResources().getColorStateList(R.color.destination_text_selector));
                        
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                (int)getResources().getDimension(R.dimen.normal_dp57), 
                                (int)getResources().getDimension(R.dimen.normal_dp30));
                        // Equal weights share the row's leftover width evenly among the five
                        // buttons.
                        lp.weight = 1;
                        // Outer buttons get a margin only on their inner side and middle ones on
                        // both, so each neighbouring pair is 12dp apart and the row edges get
                        // none.
                        if (i==0) {
                            lp.rightMargin = (int)getResources().getDimension(R.dimen.normal_dp6);
                        } else if (i==4) {
                            lp.leftMargin = (int)getResources().getDimension(R.dimen.normal_dp6);
                        } else {
                            lp.leftMargin = lp.rightMargin = (int)getResources().getDimension(R.dimen.normal_dp6);
                        }
                        childBtn.setLayoutParams(lp);
                        // Only the first four read cityBean, which is non-null there because at
                        // least four cities exist.
                        if (i != 4) {
                            if(!TextUtils.isEmpty(cityBean.getName())){
                                childBtn.setText(cityBean.getName());
                            }
                        } else {
                            childBtn.setText("更多");
                        }
                        
                        childBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cityItemClickAction(position);
                            }
                        });
                        // Message.obtain takes a pooled message; the button travels in obj so
                        // handler can add it on handler's own thread.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = childBtn;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }
    
    /**
     * clearView runs first so setScenicData appends to empty slice and adapter lists.
     */
    private void setScenicAndCitys(){
        clearView();
        setScenicData();
        setCityData();
    }
    
    @SuppressLint("DefaultLocale")
    private void scenicItemClickAction(int parentPosition, int position){
        if(mListener!=null){
            // Page index times three plus the cell position gives the list index: the second cell
            // on page 2 is 2 * 3 + 1 = 7.
            int finalPosition = parentPosition * 3 + position;
            if(finalPosition < mScenicList.size()){
                ScenicCityBean scenicCityBean = mScenicList.get(finalPosition);
                // The id must be a decimal long, as Long.parseLong throws NumberFormatException
                // otherwise.
                long id = Long.parseLong(scenicCityBean.getId());
                umengEventForScenic(scenicCityBean.getIndex());
                mListener.onScenicSelect(id);
                // The reported position is one-based.
                StatisticsClient.getInstance().onEvent(1L, 1L, 10L, finalPosition + 1, ""+id);
            }
        }
    }
    
    private void cityItemClickAction(int position){
        // The fifth button with no fifth city is the plain more action: isMore true, id -1, and no
        // name or code.
        if(mListener!=null && 4==position && position>=mCityList.size()){
            StatisticsClient.getInstance().onEvent(1L, 1L, 12L, 5L, "");
            mListener.onCitySelect(true, -1, null, null);
        } else if(mListener!=null && position<mCityList.size()){
            ScenicCityBean scenicCityBean = mCityList.get(position);
            umengEventForHotCity(scenicCityBean.getIndex());
            long id = Long.parseLong(scenicCityBean.getId());
            // When a fifth city exists, the fifth button still acts as more by forcing id to -1,
            // but that bean's name and code are passed along.
            if (4==position) {
                id = -1;
                StatisticsClient.getInstance().onEvent(1L, 1L, 12L, 5L, "");
            } else {
                StatisticsClient.getInstance().onEvent(1L, 1L, 12L, position + 1, scenicCityBean.getId());
            }
            // isMore is derived from id, so it is true exactly when id is -1.
            mListener.onCitySelect(id==-1, id, scenicCityBean.getName(), scenicCityBean.getCityCode());
        }
    }
    
    /**
     * Adds one 8dp dot per page with 1dp side margins; the caller has already emptied the group.
     */
    private void generateIndicator(int size) {
        for (int i = 0; i < size; i++) {
            RadioButton radioButton = new RadioButton(getContext());
            int width15 = (int)getResources().getDimension(R.dimen.normal_dp8);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(width15, width15);
            lp.leftMargin = lp.rightMargin = (int)getResources().getDimension(R.dimen.normal_dp1);
            radioButton.setLayoutParams(lp);
            radioButton.setButtonDrawable(R.drawable.banner_radio_selector);
            mIndicatorGroup.addView(radioButton);
        }
    }
    
    /**
     * 初始化数据
     */
    public void bindScenicAndCityData(String cityCode, ScenicIndexInfo scenicIndexInfo){
        // Both lists are emptied before copying, so a rebind replaces the old data rather than
        // appending to it.
        mCityList.clear();
        mScenicList.clear();
        // Null info hides the whole widget; non-null info rebuilds it, with a null sub-list
        // treated as empty.
        if (scenicIndexInfo!=null) {
            if(scenicIndexInfo.getCityInfo()!=null){
                mCityList.addAll(scenicIndexInfo.getCityInfo());
            }
            if(scenicIndexInfo.getScenicData()!=null){
                mScenicList.addAll(scenicIndexInfo.getScenicData());
            }
            setScenicAndCitys();
        } else {
            this.setVisibility(GONE);
        }
        // Stored whether or not the info is null.
        mCityCode = cityCode;
    }
    
    /**
     * Serves the grid list as pages; each page object is the grid view itself.
     */
    private class RecommendPagerAdapter extends PagerAdapter {
        private List<NoScrollGridView> viewList;
        
        public RecommendPagerAdapter(List<NoScrollGridView> mChildViewList) {
            // Keeps a reference, not a copy, so clearing mChildViewList changes what this adapter
            // sees.
            this.viewList = mChildViewList;
        }
        @Override
        public int getCount() {
            return viewList == null || viewList.isEmpty() ? 0 : viewList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the very view it added.
            return view == object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips removal when the position lies beyond a list that has since shrunk.
            if (position < viewList.size()) {
                container.removeView(viewList.get(position));
            }
        }
    }
    
    /**
     * Maps an index from 0 to 7 to its own event name; any other index sends nothing.
     */
    private void umengEventForScenic(int index) {
        switch (index) {
        case 0:
            UmengUtils.onEvent("Click_Resort_Label_One");
            break;
        case 1:
            UmengUtils.onEvent("Click_Resort_Label_Second");
            break;
        case 2:
            UmengUtils.onEvent("Click_Resort_Label_Three");
            break;
        case 3:
            UmengUtils.onEvent("Click_Resort_Label_Four");
            break;
        case 4:
            UmengUtils.onEvent("Click_Resort_Label_Five");
            break;
        case 5:
            UmengUtils.onEvent("Click_Resort_Label_Six");
            break;
        case 6:
            UmengUtils.onEvent("Click_Resort_Label_Seven");
            break;
        case 7:
            UmengUtils.onEvent("Click_Resort_Label_Eight");
            break;
        default:  
            break;
        }
    }
    
    /**
     * Same mapping as umengEventForScenic, applied to city buttons.
     */
    private void umengEventForHotCity(int index) {
        switch (index) {
        case 0:
            UmengUtils.onEvent("Click_City_Label_One");
            break;
        case 1:
            UmengUtils.onEvent("Click_City_Label_Second");
            break;
        case 2:
            UmengUtils.onEvent("Click_City_Label_Three");
            break;
        case 3:
            UmengUtils.onEvent("Click_City_Label_Four");
            break;
        case 4:
            UmengUtils.onEvent("Click_City_Label_Five");
            break;
        case 5:
            UmengUtils.onEvent("Click_City_Label_Six");
            break;
        case 6:
            UmengUtils.onEvent("Click_City_Label_Seven");
            break;
        case 7:
            UmengUtils.onEvent("Click_City_Label_Eight");
            break;
        default:  
            break;
        }
    }
    
    public void setScenicCitySelectListener(onClickListener listener) {
        this.mListener = listener;
    }
    
    /**
     * Implemented by the host; onCitySelect gets isMore true with id -1 for the more action, and
     * otherwise the city's parsed id, name and city code.
     */
    public interface onClickListener {
        void onCitySelect(boolean isMore, long cityId, String name, String code);
        /**
         * Receives the scenic bean's id parsed to a long.
         */
        void onScenicSelect(final long zoneId);
    }
}
