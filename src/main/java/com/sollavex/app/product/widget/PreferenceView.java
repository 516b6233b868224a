/*
 * Builds a hotel discount bar from a list of offers: each offer yields a detail row added to
 * mContainer and a small orange badge TextView. With a single offer only the detail row is shown;
 * with several, the badges are wrapped into at most mMaxLength rows inside mIconContainer and a
 * tap animates mContainer's height between the badge height (mFirstViewHeight) and the full
 * content height (mContentHeight). A pre-draw listener also animates the container whenever its
 * measured height grows past mContentHeight. setPrefenenceList must run first, since onClick only
 * acts once mContainer holds at least two rows.
 */
package com.sollavex.app.product.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.YcfLog;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;
import com.sollavex.app.statistics.StatisticsClient;

import java.util.ArrayList;
import java.util.List;

public class PreferenceView extends LinearLayout implements View.OnClickListener {

	private LinearLayout mContainer;

	private LinearLayout mIconContainer;

	private LinearLayout mDescLayout;

	private ImageView mArrowImg;

	private TextView mdescTxt;

	private List<HotelInfoDetail_V42.OfferInfo> mOfferList;

	private Context mContext;

	/**
	 * 展开/收起
	 */
	private boolean mIsExpand;

	/**
	 * Badge views built by addIconIntoLayout, one per offer and in the same order as mOfferList;
	 * populateText re-parents them into row layouts.
	 */
	private View[] views;

	/**
	 * Expanded target height of mContainer; set by calculateHeight and raised by the pre-draw
	 * listener and by the end of an expand animation.
	 */
	private int mContentHeight;

	/**
	 * Collapsed height: the badge container's unconstrained measured height plus its top and
	 * bottom padding, used as the start of expand and the end of close.
	 */
	private int mFirstViewHeight;

	/**
	 * Width kept free for the description text and arrow, which is their measured width plus 20
	 * px; populateText subtracts it from the screen width.
	 */
	private int mDescLayoutWidth;

	private int mMaxLength;

	/**
	 * All four constructors set the same defaults before initLayout, because the pre-draw listener
	 * it registers compares against mContentHeight.
	 */
	public PreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOfferList = new ArrayList<HotelInfoDetail_V42.OfferInfo>();
		mIsExpand = false;
		mContentHeight = 0;
		mFirstViewHeight = 0;
		mDescLayoutWidth = 0;
		mMaxLength = 2;// 图标最多显示的行数
		initLayout();
	}

	public PreferenceView(Context context) {
		super(context);
		mOfferList = new ArrayList<HotelInfoDetail_V42.OfferInfo>();
		mIsExpand = false;
		mContentHeight = 0;
		mFirstViewHeight = 0;
		mDescLayoutWidth = 0;
		mMaxLength = 2;// 图标最多显示的行数
		initLayout();
	}

	@TargetApi(11)
	public PreferenceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mOfferList = new ArrayList<HotelInfoDetail_V42.OfferInfo>();
		mIsExpand = false;
		mContentHeight = 0;
		mFirstViewHeight = 0;
		mDescLayoutWidth = 0;
		mMaxLength = 2;// 图标最多显示的行数
		initLayout();
	}

	@TargetApi(21)
	public PreferenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mOfferList = new ArrayList<HotelInfoDetail_V42.OfferInfo>();
		mIsExpand = false;
		mContentHeight = 0;
		mFirstViewHeight = 0;
		mDescLayoutWidth = 0;
		mMaxLength = 2;// 图标最多显示的行数
		initLayout();
	}

	private void initLayout() {
		mContext = getContext();
		inflate(getContext(), R.layout.coupon_layout, this);
		mContainer = (LinearLayout) findViewById(R.id.offers_container);
		mIconContainer = (LinearLayout) findViewById(R.id.offers_icon_container);
		mDescLayout = (LinearLayout) findViewById(R.id.layout_desc);
		mArrowImg = (ImageView) findViewById(R.id.arrow);
		mdescTxt = (TextView) findViewById(R.id.txt_desc);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setOnClickListener(this);
		// Before each frame, if mContainer has become taller than the recorded height, the growth
		// is animated from the old height and the new height is stored so the same growth is not
		// animated twice; returning true lets the frame draw.
		ViewTreeObserver vto = mContainer.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int height = mContainer.getMeasuredHeight();
				if (height > mContentHeight) {
					animExpand(mContentHeight, height);
					YcfLog.d("高度变化=" + mContentHeight);
					mContentHeight = height;
				}
				return true;
			}
		});
	}

	public void setPrefenenceList(List<HotelInfoDetail_V42.OfferInfo> offerInfoList) {
		// A null or empty list returns before anything changes, so the previous offers and
		// visibility stay as they were.
		if (offerInfoList == null || offerInfoList.isEmpty())
			return;
		this.setVisibility(View.VISIBLE);
		mContainer.removeAllViews();
		mOfferList.clear();
		mOfferList.addAll(offerInfoList);
		views = new View[offerInfoList.size()];
		for (int i = 0; i < offerInfoList.size(); i++) {
			final HotelInfoDetail_V42.OfferInfo info = offerInfoList.get(i);
			mContainer.addView(initPreferenceItem(info));

			views[i] = addIconIntoLayout(info);
		}

		// A single offer shows its detail row directly with no badge, label or arrow; onClick then
		// does nothing because mContainer has only one child.
		if (offerInfoList.size() > 1) {
			mContainer.setVisibility(View.GONE);
			mIconContainer.setVisibility(View.VISIBLE);
			mdescTxt.setText("说明");
			mdescTxt.setVisibility(VISIBLE);
			mArrowImg.setVisibility(VISIBLE);
			populateText(mIconContainer, views, getContext());
			// measure(0, 0) uses UNSPECIFIED for both sides, so the height is that of the
			// unwrapped badge rows.
			mIconContainer.measure(0, 0);
			mFirstViewHeight = mIconContainer.getMeasuredHeight()
					+ mIconContainer.getPaddingTop()
					+ mIconContainer.getPaddingBottom();
			// Measured while mContainer is GONE so the expand animation already knows its target
			// height.
			calculateHeight();
		} else {
			mContainer.setVisibility(View.VISIBLE);
			mIconContainer.setVisibility(View.GONE);
			mdescTxt.setVisibility(View.GONE);
			mArrowImg.setVisibility(View.GONE);
		}
	}

	private View initPreferenceItem(final HotelInfoDetail_V42.OfferInfo info) {
		View view = inflate(mContext, R.layout.offers_item_layout, null);

		// 折扣文案
		final TextView title = (TextView) view.findViewById(R.id.offer_title);
		title.setText(info.getFlagTitle());
		// 折扣信息
		final TextView mFirstMsg = (TextView) view.findViewById(R.id.offer_msg);
		// A null or empty message becomes an empty string so trim() below has a non-null value.
		final String offer = TextUtils.isEmpty(info.getFlagMsg()) ? ""
				: info.getFlagMsg();
		final StringBuilder str = new StringBuilder(offer.trim());
		mFirstMsg.setText(str.toString());
		return view;
	}

	/**
	 * 动态创建offer
	 * 
	 * @param info
	 */
	private TextView addIconIntoLayout(HotelInfoDetail_V42.OfferInfo info) {
		TextView offerTxt = new TextView(getContext());
		offerTxt.setText(info.getFlagTitle());
		offerTxt.setBackgroundResource(R.drawable.detail_preferential_bg);
		// Padding is converted from dp, while the margins set below are raw pixels and the text
		// size 11 uses setTextSize's default sp unit.
		offerTxt.setPadding(UIHelper.dip2px(getContext(), 8),
				UIHelper.dip2px(getContext(), 2),
				UIHelper.dip2px(getContext(), 8),
				UIHelper.dip2px(getContext(), 2));
		offerTxt.setGravity(Gravity.CENTER);
		offerTxt.setTextColor(Color.parseColor("#ff6600"));
		offerTxt.setTextSize(11);

		// 设置布局参数
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = 8;
		lp.topMargin = 8;
		lp.rightMargin = 8;
		lp.leftMargin = 8;
		// populateText adds each badge with new LayoutParams of its own, so these margins are
		// replaced once the badge is placed in a row.
		offerTxt.setLayoutParams(lp);
		return offerTxt;
	}

	/**
	 * 向ll中添加view
	 * 
	 * @param ll
	 * @param views
	 */
	private void populateText(LinearLayout ll, View[] views, Context mContext) {
		mDescLayout.measure(0, 0);
		// Greedy line wrapping: each badge is wrapped in its own LinearLayout and its width plus
		// 10 is added to a running total, and reaching maxWidth starts a new row. Example: screen
		// 1080, description 160 gives maxWidth 1080 - 180 = 900. Badges 300 wide give totals 310,
		// 620 and 930, so the third badge opens row two with the total reset to 312 (300 plus 6 +
		// 6 margins). The fifth reaches 932, the row count hits mMaxLength 2, and it and all later
		// badges are dropped.
		mDescLayoutWidth = mDescLayout.getMeasuredWidth() + 20;
		ll.removeAllViews(); // remove for redraw
		int maxWidth = UIHelper.getDisplayWidth(getContext())
				- mDescLayoutWidth; // 最大的控件宽
		int widthSoFar = 0;
		int mIndex = 0;
		LinearLayout newLL = new LinearLayout(mContext);
		newLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		newLL.setGravity(Gravity.LEFT);
		newLL.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < views.length; i++) {
			LinearLayout LL = new LinearLayout(mContext);
			LL.setOrientation(LinearLayout.HORIZONTAL);
			LL.setGravity(Gravity.CENTER_VERTICAL);
			LL.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// The measured width is read just below for the badge's LayoutParams and for the
			// running total, so it must be measured before it is added.
			views[i].measure(0, 0); // MUST call this
			LayoutParams params = new LayoutParams(
					views[i].getMeasuredWidth(), LayoutParams.WRAP_CONTENT);
			params.rightMargin = 6;
			params.leftMargin = 6;
			params.bottomMargin = 8;
			params.topMargin = 8;
			LL.addView(views[i], params);
			LL.measure(0, 0); // 计算子控件的大小
			widthSoFar += views[i].getMeasuredWidth() + 10;
			if (widthSoFar >= maxWidth) {
				mIndex++;
				// The break happens before the full row is added, but the row still in progress is
				// committed by the addView after the loop.
				if (mIndex == mMaxLength)
					break;
				ll.addView(newLL);
				newLL = new LinearLayout(mContext);
				newLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
				newLL.setOrientation(LinearLayout.HORIZONTAL);
				newLL.setGravity(Gravity.LEFT);
				LayoutParams params1 = new LayoutParams(LL.getMeasuredWidth(),
						LL.getMeasuredHeight());
				newLL.addView(LL, params1);
				// The new row already holds this badge, so the total restarts from its wrapper's
				// width instead of zero.
				widthSoFar = LL.getMeasuredWidth();
			} else {
				newLL.addView(LL);
			}
		}
		ll.addView(newLL);
	}

	/**
	 * 计算高度
	 */
	private void calculateHeight() {
		// With no detail rows, mContentHeight keeps its previous value.
		if (mContainer.getChildCount() > 0) {
			mContainer.measure(0, 0);
			mContentHeight = mContainer.getMeasuredHeight()
					+ mContainer.getPaddingTop()
					+ mContainer.getPaddingBottom();
			YcfLog.d("最终测量的高度是：" + mContainer.getMeasuredHeight() + "--->"
					+ mContentHeight);
		}
	}

	/**
	 * 换行数量
	 * 
	 * @param text
	 * @return 换行数量
	 */
	private int findEnterInText(String text) {
		int addLine = 0;
		if (!TextUtils.isEmpty(text) && text.contains("\n")) {
			String[] enterArray = text.split("\n");
			if (1 == enterArray.length) {
				addLine = enterArray.length;
			} else {
				addLine = enterArray.length - 1;
			}
		}
		return addLine;
	}

	@Override
	public void onClick(View v) {
		// The statistics event is sent on every tap, including taps that cannot expand anything.
		StatisticsClient.getInstance().onEvent(48L, 1L, 99L, 0L, "");
		// Expand and collapse need at least two detail rows, which matches the multi-offer branch
		// of setPrefenenceList.
		if (mContainer.getChildCount() >= 2) {
			if (mIsExpand) {
				animClose();
			} else {
				animExpand(mFirstViewHeight, mContentHeight);
			}
			// rotateArrow reads mIsExpand before it is flipped: when expanding it plays
			// arrow_rorate_out, and when closing it plays arrow_rorate_in.
			rotateArrow();
			mIsExpand = !mIsExpand;
		}
	}

	/**
	 * Resizes mContainer through its layout height on each frame, going linearly from the start to
	 * the end height. For example, 120 to 480 at interpolated time 0.5 gives 120 + 360 * 0.5 =
	 * 300.
	 */
	private class ExpandAnimation extends Animation {
		private final int mStartHeight;
		private final int mDeltaHeight;

		public ExpandAnimation(int lineStart, int lineEnd) {
			mStartHeight = lineStart;
			mDeltaHeight = lineEnd - lineStart;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
			lp.height = (int) (mStartHeight + mDeltaHeight * interpolatedTime);
			mContainer.setLayoutParams(lp);
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}

	/**
	 * 展开
	 * 
	 * @param lineStartHeight
	 * @param lineEndHeight
	 */
	private void animExpand(int lineStartHeight, int lineEndHeight) {
		// The Umeng event is also sent when the pre-draw listener starts this animation for a
		// growth in content height.
		UmengUtils.onEvent(getContext(),
				"Click_ProductDetails_DiscountBar");
		Animation animation = new ExpandAnimation(lineStartHeight,
				lineEndHeight);
		// The container must be visible before the animation starts, or its frames would not be
		// shown; the badges are hidden only once it begins.
		mContainer.setVisibility(View.VISIBLE);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mIconContainer.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A measured height larger than expected becomes the new expanded height for the
				// next toggle.
				if (mContainer.getHeight() > mContentHeight)
					mContentHeight = mContainer.getHeight();
			}
		});
		animation.setDuration(200);
		mdescTxt.setText("收起");
		mContainer.startAnimation(animation);
	}

	/**
	 * 关闭
	 */
	private void animClose() {
		// Shrinks from the expanded height to the badge height, then swaps the views back at the
		// end; the layout height stays at mFirstViewHeight afterwards.
		Animation animation = new ExpandAnimation(mContentHeight,
				mFirstViewHeight);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mIconContainer.setVisibility(View.VISIBLE);
				mContainer.setVisibility(View.GONE);
			}
		});
		animation.setDuration(200);
		mdescTxt.setText("说明");
		mContainer.startAnimation(animation);
	}

	private void rotateArrow() {
		if (mIsExpand) {
			Animation closeAnim = AnimationUtils.loadAnimation(getContext(),
					R.anim.arrow_rorate_in);
			mArrowImg.startAnimation(closeAnim);
		} else {
			Animation expandAnim = AnimationUtils.loadAnimation(getContext(),
					R.anim.arrow_rorate_out);
			mArrowImg.startAnimation(expandAnim);
		}
	}

}
