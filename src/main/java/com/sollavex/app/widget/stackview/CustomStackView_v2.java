/*
 * Lays out a wrapping row of date-and-price element views followed by cursor buttons (add day,
 * change date, select date), and animates adding and removing dates. Date views are inserted at
 * getChildCount() - mCursorViewCount in both paths, so cursors stay at the end whenever they were
 * added. setDataModels appends date views, optionally fading them in while the cursors slide
 * right. A click on mTopView, the newest date view, removes the last seriesCount dates from the
 * ViewModelItem, informs NBookingActivity, and fades those views out while the cursors slide left.
 * onMeasure stores each child's bounds, which onLayout applies through each child's
 * layout(mMargin), and clicks stay ignored until a finished slide or setmEnableClick turns
 * mEnableClick on.
 */
package com.sollavex.app.widget.stackview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.sollavex.app.NBookingActivity;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.entity.booking.CItemInfo;
import com.sollavex.app.entity.booking.ItemExInfo;
import com.sollavex.app.entity.booking.PriceInfo;
import com.sollavex.app.entity.booking.view.ViewModelDate;
import com.sollavex.app.entity.booking.view.ViewModelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomStackView_v2 extends ViewGroup implements View.OnClickListener {

	private static final String TAG = CustomStackView_v2.class.getSimpleName();
	
	/**
	 * Every date view added since the last init, in order; refreshChildView walks it and the alpha
	 * listener drops deleted views from it. Cursor views are never put in it.
	 */
	private List<BaseElementView> mViewList = new ArrayList<BaseElementView>();		

	/**
	 * Gap in pixels added to each child's measured width and height and passed to each child's
	 * layout.
	 */
	private int mMargin = 5;

	/**
	 * Newest date view; only a click on it triggers deletion, and the alpha listener moves it back
	 * to the previous child after a pop. Neither init nor removeAllViews clears it.
	 */
	private BaseElementView mTopView;

	private CursorElementView mIncreaseDayView;

	private int mViewWidth;

	private int mPerViewWidth, mPerViewHeight;

	private Context mContext;

	/**
	 * Gate for onClick; false until a translate animation ends or setmEnableClick(true) is called.
	 */
	private boolean mEnableClick = false;

	/**
	 * Number of views faded by animatePop, which overwrites it from the package's seriesCount
	 * before use.
	 */
	private int mBaseCount;

	/**
	 * True while a pushed batch slides in; onLayout then skips cursor views so their slide starts
	 * from the old place.
	 */
	private boolean mIsAnimation;

	/**
	 * Running x offset on the current line during onMeasure; its final value decides whether the
	 * last line counts toward height.
	 */
	private int mTotalLeft = 0;

	/**
	 * Number of cursor views appended; date views are inserted this many slots before the end.
	 */
	private int mCursorViewCount;

	private CursorElementView mChangeDateView;
	
	private CursorElementView mSelectDateView;

	private static final int DURATION = 500;

	/**
	 * Width plus margin of child 0 from the last measure; the distance per added date view that
	 * animatePush slides the cursors, and 0 if no measure has run yet.
	 */
	private int mItemViewWidth;
	
	private ViewModelItem mItemModel;
	
	/**
	 * True if any date view in the current batch clashes; passed to setMarginTop on cursor and
	 * date views.
	 */
	private boolean mIsConflictEle;
	
	public CustomStackView_v2(Context context) {
		super(context);
		mContext = context;
	}

	public CustomStackView_v2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public CustomStackView_v2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/*
	 * 初始化
	 */
	public void init() {
		// Resets the group for a new set of dates; the overridden removeAllViews also clears the
		// cursor fields and count.
		mViewList.clear();
		removeAllViews();
		mEnableClick = false;	
		mIsConflictEle = false;
	}

	/*
	 * 添加加号
	 */
	public BaseElementView addIncreaseDayView() {

		mIncreaseDayView = new CursorElementView(mContext);

		mIncreaseDayView.setType(2);

		mIncreaseDayView.setmIsCursor(true);

		// Appended at the end, after any date views already present.
		addView(mIncreaseDayView, getChildCount());
		
		mIncreaseDayView.setMarginTop(mIsConflictEle);
		
		// Counted so later date views are inserted before it.
		mCursorViewCount++;

		return mIncreaseDayView;
	}

	private boolean mExistModifiyDateBtn;
	
	/*
	 * 添加修改日期按钮
	 */
	public BaseElementView addChangeDateView() {
		
		mExistModifiyDateBtn = true;
		
		mChangeDateView = new CursorElementView(mContext);

		mChangeDateView.setType(3);
		
		mChangeDateView.setmIsCursor(true);
		
		// The group itself becomes the listener, but onClick acts only when the clicked view is
		// mTopView.
		setOnClickListener(this);
		
		addView(mChangeDateView);
		
		mChangeDateView.setMarginTop(mIsConflictEle);
		
		mCursorViewCount++;
		
		return mChangeDateView;
	}
	
	public BaseElementView addSelectDateView() {
		
		mSelectDateView = new CursorElementView(mContext);

		mSelectDateView.setType(4);
		
		mSelectDateView.setmIsCursor(true);
		
		setOnClickListener(this);
		
		addView(mSelectDateView);
		
		mSelectDateView.setMarginTop(mIsConflictEle);
		
		mCursorViewCount++;
		
		return mSelectDateView;
	}

	@Override
	public void removeAllViews() {
		
		super.removeAllViews();
		
		// Reset with the children so the insertion index getChildCount() - mCursorViewCount points
		// at the end again.
		mCursorViewCount = 0;

		mIncreaseDayView = null;
		
		mChangeDateView = null;
		
		mSelectDateView = null;
		
		mIsConflictEle = false;
		
	}

	public boolean isAnimation() {
		// True while the top date view or any cursor view is flagged as animating by the
		// listeners; onClick drops clicks in that case.
		return (mTopView != null && mTopView.getIsAnimation()) || 
				(mIncreaseDayView != null && mIncreaseDayView.getIsAnimation()) || 
				(mChangeDateView != null && mChangeDateView.getIsAnimation()) ||
				(mSelectDateView != null && mSelectDateView.getIsAnimation());
	}

	public void setBaseCount(int baseCount) {
		this.mBaseCount = baseCount;
	}
	
	public void setDataModels(List<ViewModelDate> modelDateList, boolean isPlayAnimiation,ViewModelItem itemModel) {

		// Stored even when the list is empty, since onMeasure and a later delete read it.
		mItemModel = itemModel;
		
		if (modelDateList == null || modelDateList.size() < 1) {
			return;
		}
		
		if(modelDateList != null){

			// Recomputed from this batch only; refreshChildView then applies the result to all
			// date views in mViewList, earlier ones included.
			mIsConflictEle = false;
			
			if (isPlayAnimiation) {

				mIsAnimation = true;

				animatePush(modelDateList);

			} else {

				mIsAnimation = false;
				
				for (ViewModelDate modelDate : modelDateList) {

					if (mTopView == null) {

						mTopView = new BaseElementView(mContext);

					} else {

						// The previous top loses its top flag and click listener, so only the
						// newest date view can be clicked for deletion.
						mTopView.setmIsTopEle(false);
						
						mTopView.setOnClickListener(null);

						mTopView = new BaseElementView(mContext);
					}
					
					// Included dates show the fixed label and get no click listener; onMeasure
					// matches this label to advance only half a width.
					if(modelDate.isInclude()){
						
						mTopView.setmPrice("包含");
						
						mTopView.setOnClickListener(null);
						
					}else{
						
						mTopView.setmPrice("¥" + StringUtils.floatToString(modelDate.getPrice()));
						
						mTopView.setOnClickListener(this);
					}
					
					mTopView.setTag(modelDate);

					mTopView.setmDate(modelDate.getDateStr());
					
					if (modelDate.isClash()) {
						
						mIsConflictEle = true;
						
						mTopView.setmIsConflictEle(true);
						
					}
					
					if (modelDate.isCanDelete()) {
						mTopView.setmIsTopEle(true);
					}

					mViewList.add(mTopView);
					
					// Inserts before the cursor views; with two cursors and five children the
					// index is 3.
					addView(mTopView, getChildCount() - mCursorViewCount);
				}

				refreshChildView();
				
			}
		}
		
	}

	private void refreshChildView() {
		
		for (BaseElementView baseElementView : mViewList) {
			
			baseElementView.setMarginTop(mIsConflictEle);
			
		}
		
	}

	private void animatePush(List<ViewModelDate> modelDateList) {
	
		// Number of new views; the cursors slide right by this many item widths, e.g. 2 views with
		// mItemViewWidth 105 give 210 pixels.
		int addCount = modelDateList.size();
		
		for (ViewModelDate modelDate : modelDateList) {
			if (mTopView == null) {
				mTopView = new BaseElementView(mContext);
			} else {
				mTopView.setmIsTopEle(false);
				
				mTopView.setOnClickListener(null);
				
				mTopView = new BaseElementView(mContext);
			}

			// Unlike the non-animated path, the listener is set here for included dates too.
			mTopView.setOnClickListener(this);
			mViewList.add(mTopView);
			mTopView.setTag(modelDate);
			mTopView.setmDate(modelDate.getDateStr());
			if(modelDate.isInclude()){
				mTopView.setmPrice("包含");
			}else{
				mTopView.setmPrice("¥" + StringUtils.floatToString(modelDate.getPrice()));
			}
			
			if (modelDate.isClash()) {
				mIsConflictEle = true;
			
				mTopView.setmIsConflictEle(true);
			}
			
			if (modelDate.isCanDelete()) {
				mTopView.setmIsTopEle(true);
			}

			addView(mTopView, getChildCount() - mCursorViewCount);

			// Each new date view fades in over DURATION.
			AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);

			alpha.setDuration(DURATION);

			mTopView.setAnimation(alpha);

			alpha.start();
		}

		refreshChildView();
		
		// One TranslateAnimation per cursor, since each carries its own listener bound to that
		// cursor; the slides take half as long as the fade.
		TranslateAnimation translate1 = new TranslateAnimation(0,addCount * mItemViewWidth, 0, 0);
		translate1.setDuration(DURATION / 2);

		TranslateAnimation translate2 = new TranslateAnimation(0, addCount * mItemViewWidth, 0, 0);
		translate2.setDuration(DURATION / 2);

		TranslateAnimation translate3 = new TranslateAnimation(0, addCount * mItemViewWidth, 0, 0);
		translate3.setDuration(DURATION / 2);
		
		if (mChangeDateView != null) {

			translate1.setAnimationListener(new CustomTranslateAnimationListener(mChangeDateView));

			mChangeDateView.clearAnimation();

			mChangeDateView.setAnimation(translate1);
		}
		
		if (mSelectDateView != null) {

			translate2.setAnimationListener(new CustomTranslateAnimationListener(mSelectDateView));

			mSelectDateView.clearAnimation();

			mSelectDateView.setAnimation(translate2);
		}

		if (mIncreaseDayView != null) {

			translate3.setAnimationListener(new CustomTranslateAnimationListener(mIncreaseDayView));

			mIncreaseDayView.clearAnimation();

			mIncreaseDayView.setAnimation(translate3);
		}

		
		// When each slide ends its listener lays that cursor out at its newly measured position
		// and re-enables clicks.
		translate1.start();
		translate2.start();
		translate3.start();
	}

	public void animatePop(BaseElementView view) {

		// Requires mItemModel with a package entry for its alone-item package id; seriesCount is
		// the number of dates one tap removes.
		mBaseCount = mItemModel.getmDataItem().getBelongPkgsInfo().get(mItemModel.getmAloneItemOfPkgId()).seriesCount;
		
		int index = view.getmIndex();

		// Fades the tapped view and the mBaseCount - 1 children before it, e.g. index 6 and count
		// 3 fade children 6, 5 and 4; index must be at least mBaseCount - 1.
		for (int i = 0; i < mBaseCount; i++) {

			BaseElementView baseElementView = (BaseElementView) getChildAt(index - i);

			AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);

			alpha.setDuration(DURATION);

			alpha.setAnimationListener(new CustomAlphaAnimationListener(baseElementView));

			baseElementView.clearAnimation();
			
			baseElementView.setAnimation(alpha);

			alpha.start();
		}

		// Cursors slide left one tapped-view width per removed view over the full DURATION;
		// mIsAnimation is not set here, so onLayout does not hold them back.
		TranslateAnimation translate1 = new TranslateAnimation(0, mBaseCount * -view.getMeasuredWidth(), 0, 0);
		translate1.setDuration(DURATION);

		TranslateAnimation translate2 = new TranslateAnimation(0, mBaseCount * -view.getMeasuredWidth(), 0, 0);
		translate2.setDuration(DURATION);

		TranslateAnimation translate3 = new TranslateAnimation(0, mBaseCount * -view.getMeasuredWidth(), 0, 0);
		translate3.setDuration(DURATION);

		if (mIncreaseDayView != null) {

			translate1.setAnimationListener(new CustomTranslateAnimationListener(mIncreaseDayView));

			mIncreaseDayView.clearAnimation();

			mIncreaseDayView.setAnimation(translate1);
		}

		if (mChangeDateView != null) {

			translate2.setAnimationListener(new CustomTranslateAnimationListener(mChangeDateView));
			
			mChangeDateView.clearAnimation();

			mChangeDateView.setAnimation(translate2);
		}
		
		if (mSelectDateView != null) {

			translate3.setAnimationListener(new CustomTranslateAnimationListener(mSelectDateView));

			mSelectDateView.clearAnimation();

			mSelectDateView.setAnimation(translate3);
		}

		translate1.start();
		translate2.start();
		translate3.start();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Decided once per pass; the add-day button's visibility is set below before its own GONE
		// check.
		final int add_day_btn_status = getAddDayBtnVisibleCode();
		
		BaseElementView itemView = null;

		mViewWidth = MeasureSpec.getSize(widthMeasureSpec);

		int needWidth = 0;

		int lineNums = 1;

		int needHeight = 0;

		mTotalLeft = 0;

		for (int i = 0; i < getChildCount(); i++) {

			itemView = (BaseElementView) getChildAt(i);
			
			if (itemView == mIncreaseDayView && add_day_btn_status == View.GONE) {
				
				mIncreaseDayView.setVisibility(View.GONE);
				
			} else if (itemView == mIncreaseDayView) {
				
				mIncreaseDayView.setVisibility(View.VISIBLE);
				
			}
			
			if (itemView.getVisibility() == View.GONE) {
				continue;
			}

			// Measured with an unspecified size of 0, so each child takes its natural size
			// regardless of this group's spec.
			itemView.measure(0, 0);

			mPerViewWidth = itemView.getMeasuredWidth();
			mPerViewHeight = itemView.getMeasuredHeight();

			// needWidth sums all visible widths plus margins as if on one line, while needHeight
			// keeps only the last child's height plus margin as one row's height.
			needWidth += mPerViewWidth + mMargin;

			needHeight = mPerViewHeight + mMargin;
			
			// 第一个view
			if (i == 0) {
				// Taken from child 0 only; if child 0 is gone the previous value remains.
				mItemViewWidth = mPerViewWidth + mMargin;
			}
			
			// 添加新的一行
			if (mTotalLeft + mPerViewWidth > UIHelper.getDisplayWidth(getContext())) {

				lineNums++;

				mTotalLeft = 0;
			}
			
			itemView.setmWidth(itemView.getMeasuredWidth());

			itemView.setmHeight(itemView.getMeasuredHeight());

			// The stored index is what animatePop and the alpha listener use to find neighbouring
			// children.
			itemView.setmIndex(i);

			itemView.setmLeft(mTotalLeft);

			// Offset within the row: cursors drop 1dp, clashing and included dates sit at the row
			// top, other dates drop 3dp.
			if (itemView instanceof CursorElementView) {

				itemView.setmTop(mPerViewHeight * (lineNums - 1) + UIHelper.dip2px(mContext, 1));

			} else if (itemView.ismIsConflictEle()) {

				itemView.setmTop(mPerViewHeight * (lineNums - 1));

			} else if (itemView.isInclude()) {
				
				itemView.setmTop(mPerViewHeight * (lineNums - 1));
				
				itemView.setMarginTop();
				
			} else {
				
				itemView.setmTop(mPerViewHeight * (lineNums - 1) + UIHelper.dip2px(mContext, 3));
				
			}

			itemView.setmRight(itemView.getmLeft() + mPerViewWidth);

			itemView.setmBottom(itemView.getmTop() + mPerViewHeight);
			
			
			// 判断一行可以显示几个view
			
			if ("包含".equals(itemView.getmPrice())) {
				
				// An included date advances half an item width, so the next view overlaps it;
				// other views advance a full width only when an add-day view exists or the
				// select-date view is visible, else they stack at the same left.
				mTotalLeft += mItemViewWidth / 2;
				
			} else if (mIncreaseDayView != null) {
				
				mTotalLeft += mPerViewWidth;
				
			} else if (mSelectDateView != null && mSelectDateView.getVisibility() != View.GONE) {
				
				mTotalLeft += mPerViewWidth;
				
			}

		}

		
		// A last line with nothing advanced is left out; e.g. row height 65 over two lines gives
		// 130 with mTotalLeft 200 and 65 with mTotalLeft 0, and one line with mTotalLeft 0 gives
		// 0.
		boolean hideLastLine = mTotalLeft == 0 ? true : false;
		
		if (hideLastLine) {

			needHeight *= lineNums - 1;

		} else {

			needHeight *= lineNums;
		}
		setMeasuredDimension(needWidth, needHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {

			BaseElementView baseElementView = (BaseElementView) getChildAt(i);

			// During a push, cursor views keep their old bounds while their slide runs; the
			// translate listener lays each out when it ends.
			if (mIsAnimation) {

				if (!baseElementView.ismIsCursor()) {

					baseElementView.layout(mMargin);
				}

			} else {

				baseElementView.layout(mMargin);
			}
			
		}
	}

	private int getAddDayBtnVisibleCode() {
		
		// Hidden only for an alone item whose date list holds at least 5 more entries than
		// mDayCount, e.g. 8 dates and day count 3; visible when the model or item is null.
		int ret = View.VISIBLE;
		
		if (mItemModel != null) {
			
			CItemInfo item_info = mItemModel.getmDataItem();
			
			if (item_info != null && item_info.isAloneItem()) {
				
				List<ViewModelDate> date_list = mItemModel.getmDateList();
				
				if (date_list != null && date_list.size() - mItemModel.getmDayCount() >= 5) {
					
					ret = View.GONE;
					
				}
			}
		}
		
		return ret;
	}
	
	@Override
	public void onClick(View v) {
		
		if (isAnimation() || !mEnableClick) {
			
			return;
			
		}
		
		// Only the newest date view deletes; the model is updated first, then the views fade and
		// slide.
		if (v == mTopView) {
			
			deleteDatesOfViewModel();
			
			animatePop((BaseElementView) v);
			
		}
	}

	private void deleteDatesOfViewModel() {
		
		ItemExInfo exinfo = mItemModel.getmDataItem().getBelongPkgsInfo().get(mItemModel.getmAloneItemOfPkgId());
		// seriesCount is the number of nights removed per tap; itemCount divides the booked count
		// below.
		int s_night_count = exinfo.seriesCount;
		int s_room_count = exinfo.itemCount;
		
		
		
		Map<String, PriceInfo> roomCountInfo = mItemModel.getmDataItem().getRoomCountInfos();
		
		// 恢复每天的房间数量
		float perPrice = 0;
		
		List<ViewModelDate> date_list = mItemModel.getmDateList();
		
		ViewModelDate deletedate;
		
		// Removes from the end of the date list, so it must hold at least seriesCount entries and
		// each removed date's yyyy-MM-dd key must be in roomCountInfo.
		for (int i = 0; i < s_night_count; i++) {
		
			int size = date_list.size();
			
			deletedate = date_list.remove(size - 1);
			
			if (deletedate != null) {
				
				roomCountInfo.get(
					YcfDateUtils.getCalendarString("yyyy-MM-dd",deletedate.getDateCalendar())
				).releaseRoomCount(mItemModel.getmCount());
			
				// After the loop this holds the price of the last date removed, the earliest of
				// the removed ones.
				perPrice = deletedate.getPrice();
			}
		
		}
		
		// Negative price change; e.g. price 300, count 2 and itemCount 1 give -600, so
		// additionPrice drops by 600.
		float offset_price = (-1) * perPrice * (mItemModel.getmCount() / s_room_count);
		
		mItemModel.setmAdditionCount(mItemModel.getmAdditionCount() - s_night_count);
		
		// The context must be an NBookingActivity; it receives the positive amount, then rechecks
		// its ticket dates and sell-out tips.
		mItemModel.setmAdditionPrice(mItemModel.getmAdditionPrice() + offset_price);
		
		((NBookingActivity)getContext()).reduceXuzhu(0 - offset_price);
		
		((NBookingActivity)getContext()).checkTikcetsDateList();
		
		((NBookingActivity)getContext()).updateSellOutTips();
	}

	private class CustomTranslateAnimationListener implements android.view.animation.Animation.AnimationListener {

		private BaseElementView mView;
		
		
		private final String TAG = CustomTranslateAnimationListener.class.getSimpleName();

		public CustomTranslateAnimationListener(BaseElementView view) {
			mView = view;
		}
		@Override
		public void onAnimationStart(Animation animation) {
			// Clicks stay off while any cursor slides.
			mEnableClick = false;
			mView.setIsAnimation(true);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Drops the transform and lays the cursor out at the bounds from the last measure,
			// then re-enables clicks and ends the push state.
			mView.clearAnimation();
			mView.layout(mMargin);
			mEnableClick = true;
			mIsAnimation = false;
			mView.setIsAnimation(false);
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	private class CustomAlphaAnimationListener implements
			android.view.animation.Animation.AnimationListener {

		private BaseElementView mView;

		private final String TAG = CustomAlphaAnimationListener.class.getSimpleName();

		public CustomAlphaAnimationListener(BaseElementView view) {

			mView = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {

			mView.setIsAnimation(true);
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			// Views not marked deletable only lose the fade and remain children.
			mView.clearAnimation();

			if (((ViewModelDate)mView.getTag()).isCanDelete()) {

				int index = mView.getmIndex();

				// The previous child becomes top again; it gets the click listener back only if it
				// is deletable too.
				mTopView = (BaseElementView) getChildAt(index - 1);

				if (((ViewModelDate)mTopView.getTag()).isCanDelete()) {
					
					mTopView.setmIsTopEle(true);
					
					mTopView.setOnClickListener(CustomStackView_v2.this);
				}

				mViewList.remove(mView);

				removeView(mView);
			}

			mView.setIsAnimation(false);

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	public int getCursorViewCount() {
		return mCursorViewCount;
	}

	public boolean ismEnableClick() {
		return mEnableClick;
	}

	public void setmEnableClick(boolean mEnableClick) {
		// Enables clicks directly; otherwise only a finished translate animation does.
		this.mEnableClick = mEnableClick;
	}

	public boolean isIncreaseDayBtnAnimation() {
		// False when no add-day view exists.
		return mIncreaseDayView != null ? mIncreaseDayView.getIsAnimation() : false;
	}
	
	
}
