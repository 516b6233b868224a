/*
 * Shows a hotel's offers as a collapsible list. setList inflates the first offer into the
 * container and records its measured height as the collapsed height, then adds any further offers
 * hidden. Each click computes the expanded height once, then animates the container's layout
 * height between the two heights with ExpandAnimation and swaps the arrow icon. When the animation
 * ends, the first message switches single-line mode and the other offers change visibility. Clicks
 * do nothing unless there are hidden offers or the arrow is visible.
 */
package com.sollavex.app.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 优惠项
 */
public class CouponView extends RelativeLayout implements View.OnClickListener {
	// 上下文
	private Context mContext;
	// 展开时的高度
	private int mContentHeight = 0;
	// 收缩时的高度
	private int mFirstViewHeight = 0;
	// 优惠列表容器
	private LinearLayout mContainer;
	// 优惠图标容器
	private LinearLayout mIconContainer;
	/**
	 * Message of the first offer; it is switched between one line and wrapped text, and its line
	 * height and line count are read.
	 */
	private TextView mFirstMsg;
	// 所有剩余的优惠
	private List<View> mRemainderList;
	/**
	 * Arrow indicator; its visibility is also what onClick checks to decide whether a single offer
	 * can be expanded.
	 */
	private ImageView mImageView;
	// 是否已展开
	private boolean mIsExpand = false;
	// 优惠项背景
	private int[] res = { R.drawable.offeritem_bg_a, R.drawable.offeritem_bg_b,
			R.drawable.offeritem_bg_c, R.drawable.offeritem_bg_d };

	/**
	 * Only the XML constructor exists, and it inflates the child views at once so the fields are
	 * set before setList.
	 */
	public CouponView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		inflate(mContext, R.layout.coupon_layout, this);
		mContainer = (LinearLayout) findViewById(R.id.offers_container);
		mIconContainer = (LinearLayout) findViewById(R.id.offers_icon_container);
		mImageView = (ImageView) findViewById(R.id.arrow);

		setOnClickListener(this);

	}

	/**
	 * A null or empty list hides the whole view. Each call adds views to the container again.
	 */
	public void setList(List<HotelInfoDetail_V42.OfferInfo> list) {
		if (list != null && !list.isEmpty()) {
			// 默认添加第一个优惠
			mContainer.addView(getFirstCouponView(list.get(0)));
			// 计算第一个优惠的高度
			View firstView = mContainer.getChildAt(0);
			// measure(0, 0) passes an unspecified spec, so the view reports its natural size with
			// no parent limit.
			firstView.measure(0, 0);
			mFirstViewHeight = firstView.getMeasuredHeight()
					+ firstView.getPaddingTop() + firstView.getPaddingBottom();
			// With several offers the message is forced to one line and the arrow is shown now.
			// With one offer, that choice waits for layout, when the line count is known.
			if (list.size() > 1) {
				mFirstMsg.setSingleLine(true);
				mImageView.setVisibility(View.VISIBLE);
				// 初始化剩余的优惠项
				onInitRemainderCouponView(list);
				mIconContainer.setVisibility(View.VISIBLE);
			} else {
				onRegisterListener();
				mIconContainer.setVisibility(View.GONE);
			}

		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化剩余优惠项
	 * 
	 * @param list
	 */
	private void onInitRemainderCouponView(
			List<HotelInfoDetail_V42.OfferInfo> list) {
		// Items start GONE so the collapsed container shows only the first offer; they are kept
		// here for onClick to toggle. The index starts at 1 because item 0 is the first view.
		mRemainderList = new ArrayList<View>();
		for (int i = 1; i < list.size(); i++) {
			View view = getRemainderCouponView(i, list.get(i));
			view.setVisibility(View.GONE);
			mContainer.addView(view);
			mRemainderList.add(view);
		}
	}

	/**
	 * 获取已经展示的优惠项
	 * 
	 * @param mFirstInfo
	 * @return
	 */
	private View getFirstCouponView(HotelInfoDetail_V42.OfferInfo mFirstInfo) {
		LinearLayout linearLayout = (LinearLayout) inflate(mContext,
				R.layout.offers_item_layout, null);
		TextView title = (TextView) linearLayout
				.findViewById(R.id.offer_title);
		title.setText(mFirstInfo.getFlagTitle());
		// Replaces any earlier reference, so later toggling acts on the most recently built first
		// offer.
		mFirstMsg = (TextView) linearLayout.findViewById(R.id.offer_msg);
		mFirstMsg.setText(mFirstInfo.getFlagMsg());

		return linearLayout;
	}

	/**
	 * 获取剩余的优惠项
	 * 
	 * @param position
	 * @param mFirstInfo
	 * @return
	 */
	private View getRemainderCouponView(int position,
			HotelInfoDetail_V42.OfferInfo mFirstInfo) {
		LinearLayout linearLayout = (LinearLayout) inflate(mContext,
				R.layout.offers_item_layout, null);
		TextView title = (TextView) linearLayout
				.findViewById(R.id.offer_title);
		title.setText(mFirstInfo.getFlagTitle());
		TextView msg = (TextView) linearLayout.findViewById(R.id.offer_msg);
		msg.setText(mFirstInfo.getFlagMsg());
		return linearLayout;
	}

	/**
	 * 添加优惠到图标容器中
	 * 
	 * @param position
	 * @param info
	 */
	private void addIconIntoLayout(int position,
			HotelInfoDetail_V42.OfferInfo info) {
		TextView offerTxt = new TextView(getContext());
		offerTxt.setText(info.getFlagTitle());
		offerTxt.setBackgroundResource(R.drawable.detail_preferential_bg);
		offerTxt.setPadding(5, 2, 5, 2);
		offerTxt.setTextColor(getResources().getColor(R.color.red_text_v3p2));
		offerTxt.setTextSize(14);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = 10;
		lp.topMargin = 10;
		lp.rightMargin = 10;
		lp.leftMargin = 10;

		mIconContainer.addView(offerTxt);

	}

	/**
	 * 注册Listener
	 */
	private void onRegisterListener() {
		// getLineCount is only meaningful after layout, so the check runs in a global layout
		// callback.
		ViewTreeObserver vto = mFirstMsg.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				ViewTreeObserver observer = mFirstMsg.getViewTreeObserver();
				// Removing itself first makes the check run on the first layout only.
				observer.removeGlobalOnLayoutListener(this);
				if (mFirstMsg.getLineCount() > 1) {
					mImageView.setVisibility(View.VISIBLE);
					mFirstMsg.setSingleLine(true);
				}
			}
		});
	}

	/**
	 * 计算展开时高度
	 */
	private void calculateHeight() {
		// The sum is cached: it is computed only while still zero. The first child also adds one
		// line height of the message. Example: children measuring 40 and 30, each with 5 padding
		// top and bottom, and a line height of 20 give (40+10+20)+(30+10)=110.
		if (mContainer.getChildCount() > 0 && mContentHeight == 0) {
			for (int i = 0; i < mContainer.getChildCount(); i++) {
				View childView = mContainer.getChildAt(i);
				childView.measure(0, 0);
				if (i == 0) {
					mContentHeight += childView.getMeasuredHeight()
							+ childView.getPaddingTop()
							+ mFirstMsg.getLineHeight()
							+ childView.getPaddingBottom();
				} else {
					mContentHeight += childView.getMeasuredHeight()
							+ childView.getPaddingTop()
							+ childView.getPaddingBottom();
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		// 优惠点击事件
		calculateHeight();
		// calculateHeight has already run by here, but the animation is skipped.
		if ((mRemainderList == null || mRemainderList.isEmpty())
				&& mImageView.getVisibility() != View.VISIBLE)
			return;
		Animation a = null;
		// Collapsing shrinks the container first. The extra offers are hidden and the message
		// returns to one line only when the animation ends.
		if (mIsExpand) {
			a = new ExpandAnimation(mContentHeight, mFirstViewHeight);
			a.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mFirstMsg.setSingleLine(true);
					if (mRemainderList != null && !mRemainderList.isEmpty()) {
						for (int i = 0; i < mRemainderList.size(); i++) {
							mRemainderList.get(i).setVisibility(View.GONE);
						}
					}
				}
			});

			a.setDuration(200);
			mImageView.setImageResource(R.drawable.around_down_icon);
		} else {
			// Expanding grows the container first. The extra offers appear and the message unwraps
			// only after it reaches full height.
			a = new ExpandAnimation(mFirstViewHeight, mContentHeight);
			a.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mFirstMsg.setSingleLine(false);
					if (mRemainderList != null && !mRemainderList.isEmpty()) {
						for (int i = 0; i < mRemainderList.size(); i++) {
							mRemainderList.get(i).setVisibility(View.VISIBLE);
						}
					}
				}
			});

			a.setDuration(200);
			mImageView.setImageResource(R.drawable.around_up_icon);
		}

		// The flag flips before the animation starts, so a click during the animation starts the
		// opposite animation from its full start height.
		mIsExpand = !mIsExpand;
		mContainer.startAnimation(a);
	}

	/**
	 * 过滤某些字符
	 * 
	 * @param str
	 * @return
	 */
	public static String stringFilter(String str) {
		// Replaces five full-width punctuation marks with ASCII ones, deletes 『 and 』, and trims.
		// For example, "【特价】：" becomes "[特价]:".
		String str2 = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":").replaceAll("，", ",");
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str2);
		return m.replaceAll("").trim();
	}

	/**
	 * 处理半角全角
	 * 
	 * @param input
	 *            全角字符串.
	 * @return 半角字符串
	 */
	public static String ToDBC(String input) {
		// Shifts characters by fixed offsets. 12288 becomes 32, and any char strictly between
		// 65280 and 65375 drops by 65248, so 65281 becomes 33. Other characters are unchanged.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * 展开动画
	 */
	private class ExpandAnimation extends Animation {
		private final int mStartHeight;
		private final int mDeltaHeight; // distance to expand

		/**
		 * Each frame sets the container height to start + delta × interpolatedTime. Going from 60
		 * to 160, at 0.5 the height is 110. Delta is negative when collapsing.
		 */
		public ExpandAnimation(int startHeight, int endHeight) {
			mStartHeight = startHeight;
			mDeltaHeight = endHeight - startHeight;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
			lp.height = (int) (mStartHeight + mDeltaHeight * interpolatedTime);
			mContainer.setLayoutParams(lp);
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}

}
