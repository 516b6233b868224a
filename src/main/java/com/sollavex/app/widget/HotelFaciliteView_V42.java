/*
 * Shows a hotel's facilities as a grid of icon-and-name cells, three per row, where every row
 * after the first can be collapsed behind a tap. setList inflates the outer layout, builds all the
 * rows into its container and records them in mRowViews. When there are more than three facilities
 * it hides all but the first row and makes the whole view clickable. onClick then shows or hides
 * those rows and swaps the arrow icon, using mIsExpand. addItem is a separate path that appends a
 * titled section built from inflated row layouts, and those rows are never collapsed.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;

import java.util.ArrayList;
import java.util.List;

public class HotelFaciliteView_V42 extends LinearLayout implements View.OnClickListener {

    /**
     * Cells per row; it sets the row count, the slice of items each row takes and how many padding
     * cells the last row gets.
     */
    private static final int COUNT_OF_ROW = 3;
    /**
     * Starts collapsed and is flipped after every click, so it matches the arrow icon that was set
     * last.
     */
    private boolean mIsExpand = false;
    private List<HotelInfoDetail_V42.Facilities> mFacilities;
    private LinearLayout mContainer;
    private Context mContext;
    private ImageView mImageView;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    /**
     * Row views in display order, filled by onShowFacilitiesView; index 0 is the row that stays
     * visible when collapsed.
     */
    private List<View> mRowViews;
    private LayoutInflater mInflater;

    public HotelFaciliteView_V42(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        // The same placeholder is shown while loading, for an empty URL and when loading fails;
        // images are cached on disk only, not in memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.detail_facilities_load_icon)
                .showImageForEmptyUri(R.drawable.detail_facilities_load_icon)
                .showImageOnFail(R.drawable.detail_facilities_load_icon)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
    }

    public void setList(List<HotelInfoDetail_V42.Facilities> list) {

        // A null or empty list hides the whole view and leaves the earlier state untouched.
        if (list == null || list.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        // A fresh list must exist before onShowFacilitiesView appends to it. onInitView must run
        // first because it sets mContainer and mImageView, which are used below.
        mRowViews = new ArrayList<>();
        mFacilities = list;
        onInitView();
        onShowFacilitiesView();
        // Only more than three facilities means a second row exists, so only then is the view
        // clickable and the arrow shown; with three or fewer, the single row stays as it is.
        if (list.size() > COUNT_OF_ROW) {
            setOnClickListener(this);
            mImageView.setVisibility(VISIBLE);

            // 默认隐藏多余的行
            isShowRemainderRow(false);
        }
    }

    /**
     * 展开收起view
     */
    private void isShowRemainderRow(boolean isVisible) {
        int visibility = GONE;
        if (isVisible) {
            visibility = VISIBLE;
        }
        // Starts at 1 so the first row is never hidden.
        for (int i = 1; i < mRowViews.size(); i++) {
            mRowViews.get(i).setVisibility(visibility);
        }
    }

    private void onShowFacilitiesView() {
        int totalsize = mFacilities.size();
        int rowcount = 0;

        // Ceiling division: 7 facilities gives 7/3 + 1 = 3 rows, and 6 gives exactly 2.
        if ( totalsize%COUNT_OF_ROW==0 ){
            rowcount = totalsize/COUNT_OF_ROW;
        }else{
            rowcount = totalsize/COUNT_OF_ROW + 1;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        for(int i=0; i < rowcount; i++) {
            View row = getRowView(i);
            mContainer.addView(row,params);
            mRowViews.add(row); // 保存view
        }
    }

    private View getRowView(int row) {
        LinearLayout layout = new LinearLayout(mContext);
        // Zero width with weight 1 splits the row evenly across its three cells.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);

        // Takes a full row while more than three items remain past this row's start, otherwise
        // takes the remainder. With 7 items, rows 0 and 1 get 3 and row 2 gets 7 - 6 = 1. With 6
        // items, row 1 gets 6 - 3 = 3.
        int count = row*COUNT_OF_ROW < mFacilities.size()-COUNT_OF_ROW ? COUNT_OF_ROW : mFacilities.size() - row*COUNT_OF_ROW;
        for(int i = 0; i < count; i++) {
            HotelInfoDetail_V42.Facilities facilities = mFacilities.get(row * COUNT_OF_ROW + i);
            layout.addView(getFaciliteItem(facilities), layoutParams);
        }

        // Pads a short last row with unfilled item layouts so its real cells keep the same
        // one-third width as cells in full rows.
        if(count < COUNT_OF_ROW) {
            for(int i = 0; i < COUNT_OF_ROW - count; i++) {
                View view = inflate(mContext,R.layout.facilite_item,null);
                layout.addView(view, layoutParams);
            }
        }

        return layout;
    }

    private View getFaciliteItem(HotelInfoDetail_V42.Facilities facilities) {
        View view = inflate(mContext, R.layout.facilite_item, null);
        ImageView icon = (ImageView)view.findViewById(R.id.img);
        TextView name = (TextView) view.findViewById(R.id.title);
        // The icon path is wrapped by Utilites.WrapImageUrlWithCDN before loading.
        mImageLoader.displayImage(Utilites.WrapImageUrlWithCDN(facilities.getIcon()), icon, options);
        name.setText(facilities.getName());
        return view;
    }

    private void onInitView() {
        View view = inflate(mContext, R.layout.hotel_facilite_layout, null);
        mContainer = (LinearLayout) view.findViewById(R.id.facilite_container);
        mImageView =(ImageView) view.findViewById(R.id.arrow);
        addView(view);
    }

    public void addItem(String title, List<HotelInfoDetail_V42.Facilities> datalist){

        // Inflated with this as parent only to get layout params; it is not attached until addView
        // at the end.
        View view = mInflater.inflate(R.layout.hotelfaciliteitemview, this, false);
        TextView ttv = (TextView) view.findViewById(R.id.title);
        ttv.setText(title);

        LinearLayout container = (LinearLayout) view.findViewById(R.id.facilitecellviewcontainer);

        // datalist must be non-null; the row count uses the same ceiling division as
        // onShowFacilitiesView.
        int totalsize = datalist.size();
        int rowcount = 0;

        if ( totalsize%COUNT_OF_ROW==0 ){
            rowcount = totalsize/COUNT_OF_ROW;
        }else{
            rowcount = totalsize/COUNT_OF_ROW + 1;
        }

        // row
        for (int i=0; i<rowcount; i++){
            ViewGroup romview = (ViewGroup) mInflater.inflate(R.layout.hotelfaciliterowview, container, false);
            // row item
            for (int rowi=0; rowi<COUNT_OF_ROW; rowi++){
                int index = i*COUNT_OF_ROW + rowi;
                if(index >= totalsize){
                    break;
                }
                HotelInfoDetail_V42.Facilities curinfo = datalist.get(index);
                ViewGroup romitemview = (ViewGroup)romview.getChildAt(rowi);
                ImageView icon = (ImageView)romitemview.getChildAt(0);
                TextView name = (TextView)romitemview.getChildAt(1);
                mImageLoader.displayImage(Utilites.WrapImageUrlWithCDN(curinfo.getIcon()), icon, options);
                name.setText(curinfo.getName());
            }
            container.addView(romview);
        }
        addView(view);
    }

    /**
     * Registered only by setList when there are more than three facilities, so mRowViews always
     * has a row to toggle.
     */
    @Override
    public void onClick(View v) {
        if (mIsExpand) {

            isShowRemainderRow(false);
            mImageView.setImageResource(R.drawable.around_down_icon);
        } else {
            isShowRemainderRow(true);
            mImageView.setImageResource(R.drawable.around_up_icon);
        }
        mIsExpand = !mIsExpand;
    }
}
