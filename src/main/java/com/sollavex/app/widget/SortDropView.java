/*
 * A drop-down panel of sort options that slides in over the content. initLayout inflates the panel
 * and wires a tap overlay that closes it. initSort builds one text row and one 1px divider per
 * Sort. Clicking a row resets all rows, highlights the chosen one, passes its id to the
 * OnItemClickListener, logs an analytics event for some ids and then hides the panel. show and
 * hide animate the container and overlay and notify the CallBack. Row ids come from Sort.getId()
 * and also index mSortViewList, so ids must run 0..n-1 in list order.
 */
package com.sollavex.app.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.BaseProductListActivity;
import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.entity.Sort;

import java.util.ArrayList;
import java.util.List;

public class SortDropView extends LinearLayout implements View.OnClickListener{

	private final int DROP_COUNT = 4;
	
	/**
	 * These constants are the row ids that onClick's switch compares against; SORT_RECOMMEND falls
	 * into the default branch and logs no event.
	 */
	public final static int SORT_RECOMMEND = 0;//综合排序
	public final static int SORT_PRICE = 1;//价格
	public final static int SORT_SALE = 2;//销量
	public final static int SORT_ME = 3;//离我最近
	
	private LinearLayout mContainerLayout;
	
	private View mTapView;
	
	private OnItemClickListener onItemClickListener;
	
	/**
	 * Rows are kept in display order; onClick and setSortFilter index this list by view id or
	 * position.
	 */
	private List<TextView> mSortViewList = new ArrayList<TextView>();
	
	private CallBack mCallback;

	public SortDropView(Context context) {
		super(context);
		initLayout();
	}

	public SortDropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	@TargetApi(11)
	public SortDropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}
	
	@TargetApi(21)
	public SortDropView(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initLayout();
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		// Attaches layout_sort under this view; the tap view is the area outside the option list,
		// and tapping it closes the panel.
		inflate(getContext(), R.layout.layout_sort, this);
		mContainerLayout = (LinearLayout) findViewById(R.id.layout_sort_filter);
		mTapView = findViewById(R.id.view_tap);
		mTapView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}
	
	/**
	 * 初始化排序条件
	 */
	public void initSort(BaseProductListActivity.ReqParams params, List<Sort> sorts) {
		// A null or empty list returns early and leaves any rows built by an earlier call in
		// place.
		if (sorts == null || sorts.size() == 0) return;
		// A fresh list and an emptied container let initSort be called again without duplicating
		// rows.
		mSortViewList = new ArrayList<TextView>();
		mContainerLayout.removeAllViews();
		
		// The same 12dp value pads each row's text and insets every divider except the last.
		int padding = UIHelper.dip2px(getContext(), 12);//边距
		
		for (int i = 0; i < sorts.size(); i++) {
			Sort sort = sorts.get(i);
			TextView sortView = new TextView(getContext());
			sortView.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams sortLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					UIHelper.dip2px(getContext(), 48));
			sortView.setLayoutParams(sortLP);
			// The view id doubles as the index into mSortViewList, so a Sort with id 2 must be the
			// third entry.
			sortView.setId(sort.getId());
			sortView.setText(sort.getName());
			sortView.setTextSize(15);
			sortView.setTextColor(Color.parseColor("#7f7469"));
			sortView.setOnClickListener(this);
			sortView.setPadding(padding, padding, padding, padding);
			sortView.setBackgroundResource(R.drawable.detial_item_bg);
			mContainerLayout.addView(sortView);
			
			View lineView = new View(getContext());
			LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					1);
			// The last divider spans the full width; the others start at the text padding.
			if(i != sorts.size()-1) {
				lineLP.leftMargin = padding;
			}
			lineView.setBackgroundColor(Color.parseColor("#dee1e5"));
			lineView.setLayoutParams(lineLP);
			mContainerLayout.addView(lineView);
			
			//增加到集合
			mSortViewList.add(sortView);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		if(onItemClickListener != null){
			// With no listener set, a click does nothing at all, not even close the panel.
			resetView();
			//高亮显示
			mSortViewList.get(v.getId()).setTextColor(getContext().getResources()
					.getColor(R.color.area_button_bg_selected));
			setCheck(mSortViewList.get(v.getId()));
			onItemClickListener.itemClick(v.getId());
			// Only ids 1–3 log an analytics event; any other id only reports to the listener.
			switch (v.getId()) {
			case SORT_PRICE:
				//友盟统计
				UmengUtils.onEvent(getContext(), "Click_List_Filter_Price");
				break;
			case SORT_SALE:
				//友盟统计
				UmengUtils.onEvent(getContext(), "Click_List_Filter_Sales");
				break;
			case SORT_ME:
				//友盟统计
				UmengUtils.onEvent(getContext(), "Click_List_Filter_Distance");
				break;
			default:
				break;
			}
			
			hide();
		}
	}
	
	/**
	 * 设置选择效果
	 * @param textView
	 */
	private void setCheck(TextView textView){
		Drawable draw=getContext().getResources().getDrawable(R.drawable.around_filter_selected);
	    //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
	    draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
		textView.setCompoundDrawables(null, null, draw, null);
	}
	
	/**
	 * 重置选中效果
	 */
	private void resetView() {
		// Restores every row to the default grey text with no right-hand check icon before a new
		// one is marked.
		for(TextView textView : mSortViewList){
			textView.setTextColor(Color.parseColor("#7f7469"));
			textView.setCompoundDrawables(null, null, null, null);
		}
	}
	
	/**
	 * Visibility is read from the container, not from this view; show sets the container VISIBLE
	 * only when its animation ends, so if the container started hidden, a hide during the show
	 * animation skips its animation.
	 */
	public boolean isShowing() {
		return mContainerLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * 显示筛选界面
	 */
	public void show() {
		// The callback fires before any visibility change or animation starts.
		if (mCallback != null) mCallback.onShow();
		setVisibility(View.VISIBLE);
		
		Animation mPushTopOut = AnimationUtils.loadAnimation(
                getContext(), R.anim.push_top_out);
		
		mPushTopOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
            	// The container becomes VISIBLE only after push_top_out finishes playing on it.
            	mContainerLayout.setVisibility(View.VISIBLE);
            }
        });
		mContainerLayout.startAnimation(mPushTopOut);
        //友盟统计
        UmengUtils.onEvent(getContext(), "Click_Label_List_Filter");
        
        showTap();
	}
	
	private void showTap() {
		Animation mVisible = AnimationUtils.loadAnimation(
                getContext(), R.anim.visible);
		// Overrides the duration from the animation resource so the overlay fades in over 300ms.
		mVisible.setDuration(300);
		mTapView.setVisibility(View.VISIBLE);
		mTapView.startAnimation(mVisible);
	}
	
	public void hide() {
		// Only animates out when the container is visible, but onHide is still called on every
		// hide.
		if (isShowing()) {
			hideTap();
			Animation irefHeaderOut = AnimationUtils.loadAnimation(
	                getContext(), R.anim.push_top_in);
			irefHeaderOut.setAnimationListener(new Animation.AnimationListener() {
	            @Override
	            public void onAnimationStart(Animation animation) {
	            }
	            
	            @Override
	            public void onAnimationRepeat(Animation animation) {
	            }
	            
	            @Override
	            public void onAnimationEnd(Animation animation) {
	            	// Both views become GONE only when push_top_in ends; this outer view itself
	            	// stays VISIBLE.
	            	mTapView.setVisibility(View.GONE);
	            	mContainerLayout.setVisibility(View.GONE);
	            }
	        });
	        mContainerLayout.startAnimation(irefHeaderOut);
		}
		if (mCallback != null) mCallback.onHide();
	}
	
	private void hideTap() {
		Animation mVisible = AnimationUtils.loadAnimation(
                getContext(), R.anim.gone);
		mVisible.setDuration(300);
		// Only plays the fade; the overlay's GONE state is set in hide's animation listener.
		mTapView.startAnimation(mVisible);
		
	}
	
	public void setSortFilter(int position){
		// Marks a row without clearing the others or notifying the listener; position must be
		// below the row count.
		if(mSortViewList == null || mSortViewList.isEmpty())return;
		setCheck(mSortViewList.get(position));
		mSortViewList.get(position).setTextColor(getContext().getResources()
				.getColor(R.color.area_button_bg_selected));
	}

	/**
	 * 接口，回调
	 */
	public interface CallBack {
		void onShow();
		void onHide();
	}
	
	public void setCallBack(CallBack listener) {
		mCallback = listener;
	}
	
	public interface OnItemClickListener {
		void itemClick(int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		onItemClickListener = listener;
	}

}
