/*
 * Builds one collapsible group of hotel package rows: a header with the tag name, an optional icon
 * and the lowest price in the group, above a container holding one or two sections of item rows.
 * Each setter discards the previous views, inflates the header and container, fills the container,
 * then shows or hides it. Tapping the header animates the container's height with ExpandAnimation,
 * using the cached target height mContainHeight, and reports an expansion to onCallBack with this
 * group's position. Row controls carry their ComboItem_V42 as the view tag, and onClick forwards
 * them to onBookingListener as booking or detail events.
 */
package com.sollavex.app.product.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfLog;
import com.sollavex.app.entity.detial.ComboItem_V42;

import java.util.Collections;
import java.util.List;

public class HotelPackageView extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	/**
	 * Holds the item sections; created anew by every onInitView call, and its layout height is
	 * what the expand and close animations change.
	 */
	private LinearLayout mContainer;
	/**
	 * Arrow image, rotated to 0 when the list is shown and to 180 when it is hidden.
	 */
	private ImageView mImageView;

	private static final int ROW_COUNT = 4;
	/**
	 * Written by onShowPackageList and onHidePackageList; the header click reads it to choose
	 * between closing and expanding, and the parent group reads it through isExpand.
	 */
	private boolean mIsExpand;

	/**
	 * Target height for expand animations. calculateHeight resets and measures it, and the
	 * pre-draw listener and onShowPackageList raise it whenever a larger height is seen.
	 */
	private int mContainHeight = 0;

	private onBookingListener mOnBookingListener;

	/**
	 * Index of this group in its parent, sent back through onCallBack when the header expands the
	 * list.
	 */
	private int mPosition;
	private onCallBack mCallBack;

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	/**
	 * Duration in milliseconds shared by the expand and close animations.
	 */
	private long mExpandAnimDuration = 200L;

	private final int PER_ITEM_SPEED = 50;

	/**
	 * When true, rows in the first section are marked with setIsToday and their price drops its
	 * trailing suffix character.
	 */
	private boolean mIsSelectDate;

	public HotelPackageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		mImageLoader = ImageLoader.getInstance();
		// Images are cached on disk but not in memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).build();
		mIsSelectDate = false;
	}

	public void setOnBookingListener(onBookingListener onBookingListener) {
		this.mOnBookingListener = onBookingListener;
	}

	public void setCallBack(onCallBack callBack) {
		this.mCallBack = callBack;
	}

	/**
	 * 设置多个list的数据
	 */
	public void setMultipulList(List<List<ComboItem_V42>> list,
			boolean isExpand, int position, String tag, boolean isSelectDate,
			String tagIcon) {
		// Returns before removeAllViews, so a null or empty list leaves whatever was rendered
		// before.
		if (list == null || list.isEmpty()) {
			return;
		}
		// onInitView must run before the section builders, because it is what assigns mContainer.
		removeAllViews();

		setVisibility(View.VISIBLE);
		this.mIsExpand = isExpand;
		this.mPosition = position;
		mIsSelectDate = isSelectDate;

		// The header price is the minimum over every item in every inner list.
		onInitView(tag, getTagMinPrice(list), tagIcon);
		onInitMulPackageListView(list);

		// The final state is applied with no height animation; only the arrow rotation animates.
		if (isExpand) {
			onShowPackageList();
		} else {
			onHidePackageList();
		}
	}

	/**
	 * 设置单个list的数据
	 */
	public void setSingleList(List<ComboItem_V42> list, boolean isExpand,
			int position, String tag, String tagIcon) {
		if (list == null || list.isEmpty()) {
			return;
		}
		removeAllViews();
		setVisibility(View.VISIBLE);
		this.mIsExpand = isExpand;
		this.mPosition = position;

		// Wrapping the list lets the nested-list minimum search be reused. This path never calls
		// calculateHeight, so mContainHeight stays 0 until the pre-draw listener sees a larger
		// measured height.
		onInitView(tag, getTagMinPrice(Collections.singletonList(list)), tagIcon);
		// The same list feeds both sections: once as the date-marked first section and once as the
		// second section.
		onShowPackageListView(list);

		if (isExpand) {
			onShowPackageList();
		} else {
			onHidePackageList();
		}
	}

	/**
	 * Linear scan; for example, prices 120, 98.5 and 150 give 98.5. If every inner list is empty,
	 * Float.MAX_VALUE is returned.
	 */
	private float getTagMinPrice(List<List<ComboItem_V42>> list) {
		float min = Float.MAX_VALUE;
		for (int i = 0; i < list.size(); i++) {
			List<ComboItem_V42> temp = list.get(i);
			for (int j = 0; j < temp.size(); j++) {
				if (temp.get(j).getMiniPrice() < min) {
					min = temp.get(j).getMiniPrice();
				}
			}
		}
		return min;
	}

	private void onShowPackageListView(List<ComboItem_V42> list) {
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContainer.addView(getFiveDaysPackageListView(list), layoutParams);
		mContainer.addView(get35DaysPackageListView(list), layoutParams);
	}

	/**
	 * 显示多个list的数据,第一个list和第二个list分别加入容器
	 */
	private void onInitMulPackageListView(List<List<ComboItem_V42>> list) {
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Only indexes 0 and 1 are read; a null or empty inner list adds no section.
		List<ComboItem_V42> temp = list.get(0);
		if (temp != null && !temp.isEmpty()) {
			mContainer.addView(getFiveDaysPackageListView(temp), layoutParams);
		}
		if (list.size() > 1) {
			temp = list.get(1);
			if (temp != null && !temp.isEmpty()) {
				mContainer.addView(get35DaysPackageListView(temp), layoutParams);
			}
			// Measuring here gives mContainHeight the full content height before any tap expands
			// the group.
			calculateHeight();
		}

	}

	private void calculateHeight() {
		mContainHeight = 0;
		int total = mContainer.getChildCount();
		if (total > 0) {
			// A measure spec of 0 is UNSPECIFIED, so children report their natural height with no
			// width or height limit; an empty container leaves the height at 0.
			mContainer.measure(0, 0);
			mContainHeight = mContainer.getMeasuredHeight()
					+ mContainer.getPaddingTop() + mContainer.getPaddingBottom();
		}
	}

	private void onInitView(String tagName, float minPrice, String tagImgUrl) {
		View view = inflate(mContext, R.layout.hotel_package_layout, null);
		mImageView = (ImageView) view.findViewById(R.id.img);
		mContainer = (LinearLayout) view.findViewById(R.id.package_container);
		// With an empty tag there is no visible header and no click handler, so the group can only
		// be shown or hidden through the public methods.
		if (!TextUtils.isEmpty(tagName)) {
			onInitTagView(tagName, minPrice, view, tagImgUrl);
			mContainer
					.setBackgroundResource(R.drawable.detail_item_type_pull_down_shadow);
		}

		// Before each draw, if the container's measured height has grown past the cached height,
		// it animates from the old height to the new one and stores it. This lets content that
		// grows after the first layout expand smoothly. Returning true lets the draw go ahead.
		final ViewTreeObserver vto = mContainer.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int tempHeight = mContainer.getMeasuredHeight();
				if (tempHeight > mContainHeight) {
					animExpand(mContainHeight, tempHeight);
					mContainHeight = tempHeight;
				}
				return true;
			}
		});

		// The inflated header and container become a child of this layout.
		addView(view);
	}

	private void onInitTagView(String tagName, float minPrice, View view,
			String tagImgUrl) {
		view.findViewById(R.id.tag).setVisibility(View.VISIBLE);
		view.findViewById(R.id.tag).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing animates from the cached height to 0. Expanding animates from 0 and then
				// notifies the parent with mPosition, so the parent can collapse the other groups.
				if (mIsExpand) {
					animClose();
				} else {
					animExpand(0, mContainHeight);
					if (mCallBack != null) {
						mCallBack.onCallBack(mPosition);
					}
				}
			}
		});

		ImageView imgView = (ImageView) view.findViewById(R.id.img_group);
		// An empty icon URL hides the image view. Otherwise the image is loaded through the CDN
		// wrapper with the disk-only options.
		if (!TextUtils.isEmpty(tagImgUrl)) {
			mImageLoader.displayImage(Utilites.WrapImageUrlWithCDN(tagImgUrl),
					imgView, options);
		} else {
			imgView.setVisibility(View.GONE);
		}

		TextView priceView = (TextView) view.findViewById(R.id.min_price);
		priceView.setText(getTagMinPrice(minPrice));

		onSetTitle(tagName, (TextView) view.findViewById(R.id.package_title));
	}

	/**
	 * For example, 98.0f becomes "98.0" through String.valueOf, is passed through subZeroAndDot,
	 * formatted with the comfirm_price resource, and then gets "起" appended. No spans are applied.
	 */
	private SpannableStringBuilder getTagMinPrice(float minPrice) {
		String text = mContext.getString(R.string.comfirm_price,
				StringUtils.subZeroAndDot(String.valueOf(minPrice)));
		text += "起";
		return new SpannableStringBuilder(text);
	}

	private void onSetTitle(String tagName, TextView tagNameView) {
		// Called only from onInitTagView, which runs only for a non-empty tag, so the "其它"
		// fallback applies only to other callers.
		if (TextUtils.isEmpty(tagName)) {
			tagNameView.setText("其它");
		} else {
			tagNameView.setText(tagName);
		}
	}

	public View getFiveDaysPackageListView(List<ComboItem_V42> list) {
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		final int listSize = list.size();
		for (int i = 0; i < listSize; i++) {
			// Mutates each item in the caller's list before its row is built, and the row uses the
			// same flag to decide whether to drop the price suffix.
			list.get(i).setIsToday(mIsSelectDate);
			linearLayout.addView(getPackageItem(list.get(i), i, listSize,
					mIsSelectDate));
		}
		return linearLayout;
	}

	public View get35DaysPackageListView(List<ComboItem_V42> list) {
		// Rows in this section are always built with the flag false, so their prices keep the
		// suffix. The another_list part stays as the layout defines it unless the loop below
		// reveals it.
		View layout = inflate(mContext, R.layout.second_package_list, null);
		LinearLayout container = (LinearLayout) layout
				.findViewById(R.id.container);
		final int listSize = list.size();
		// show the extra section as soon as one item is not a pre-sale
		for (int i = 0; i < listSize; i++) {
			if (!list.get(i).getIsPreSale()) {
				layout.findViewById(R.id.another_list).setVisibility(
						View.VISIBLE);
				break;
			}
		}
		for (int i = 0; i < listSize; i++) {
			container.addView(getPackageItem(list.get(i), i, listSize, false));
		}
		return layout;
	}

	public void onShowPackageList() {
		mIsExpand = true;
		// The arrow rotates from 180 to 0 over 200 ms.
		mContainer.setVisibility(View.VISIBLE);
		ObjectAnimator.ofFloat(mImageView, "rotation", 180, 0)
				.setDuration(200l).start();

		// getHeight is the laid-out height, which is 0 before the first layout and leaves the
		// cache unchanged then. A larger value raises the target so later expansions reach it.
		if (mContainer.getHeight() > mContainHeight)
			mContainHeight = mContainer.getHeight();

		YcfLog.d("高度值是："
				+ mContainer.getHeight()
				+ "--->"
				+ mContainer.getMeasuredHeight());
	}

	public void onHidePackageList() {
		mIsExpand = false;
		// Hides the list at once. animClose calls this only when its shrink animation ends, so the
		// shrink stays visible until then.
		mContainer.setVisibility(View.GONE);
		ObjectAnimator.ofFloat(mImageView, "rotation", 0, 180)
				.setDuration(200l).start();
	}

	private void onShowEmptyView() {
		TextView textView = (TextView) inflate(mContext,
				R.layout.ticket_list_empty, null);
		textView.setText(R.string.ticket_list_empty);
		addView(textView);
	}

	private View getPackageItem(final ComboItem_V42 info, final int position,
			final int size, boolean isSelectDate) {

		View view = inflate(mContext, R.layout.hotel_package_item, null);

		View bookingView = view.findViewById(R.id.booking);
		// The booking container and the detail view both carry the item so onClick can recover it
		// from the tag.
		bookingView.setTag(info);
		bookingView.setOnClickListener(this);

		View detailView = view.findViewById(R.id.detail);
		// Detail becomes visible and clickable only when the item has an outer description, a
		// non-empty facilities list, or either free-booking date. Otherwise it keeps its layout
		// defaults and gets no listener.
		if (!TextUtils.isEmpty(info.getOuterDescription())
				|| (info.getServiceFacilities() != null && !info
						.getServiceFacilities().isEmpty())
				|| !TextUtils.isEmpty(info.getFreeBookingStartDate())
				|| !TextUtils.isEmpty(info.getFreeBookingEndDate())) {
			view.findViewById(R.id.detail_text).setVisibility(View.VISIBLE);
			detailView.setTag(info);
			detailView.setOnClickListener(this);
		}

		TextView reduceInfoView = (TextView) view
				.findViewById(R.id.reduce_info);
		if (info.getPackageFlagList() != null
				&& !info.getPackageFlagList().isEmpty()) {
			// Only the first flag in the list is shown.
			reduceInfoView.setText(info.getPackageFlagList().get(0));
			reduceInfoView.setVisibility(View.VISIBLE);
		}

		TextView nameView = (TextView) view.findViewById(R.id.name);
		nameView.setText(info.getPackageName());

		TextView priceView = (TextView) view.findViewById(R.id.price);
		priceView.setText(getMinPrice(info, isSelectDate));

		LinearLayout bookLayout = (LinearLayout) view
				.findViewById(R.id.booking);
		addPreferences(bookLayout, info);

		View lineView = view.findViewById(R.id.line);

		// Hides the divider under the last row; for example, with size 3 only position 2 hides its
		// line.
		if (position == size - 1) {
			lineView.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	private void addPreferences(LinearLayout bookLayout, ComboItem_V42 info) {
		Button button = (Button) bookLayout.findViewById(R.id.booking_btn);
		// Free-booking items show the purchase label; every other item keeps the button text from
		// the layout.
		if (info.getIsFreeBooking()) {
			button.setText(getResources().getString(R.string.purchase));
		}
		button.setBackgroundResource(R.drawable.single_booking_selector);

		Button btnPrivilige = (Button) bookLayout
				.findViewById(R.id.btn_booking_privilige);
		// The second button is tagged and clickable, but only the two checks below make it
		// visible. When an item is both pre-sale and free-booking, "免预约" wins because it is set
		// last. In either case the main button switches to the top selector while the second
		// button uses the bottom selector.
		btnPrivilige.setTag(info);
		btnPrivilige.setOnClickListener(this);

		btnPrivilige
				.setBackgroundResource(R.drawable.package_booking_bottom_selector);

		if (info.getIsPreSale()) {
			btnPrivilige.setVisibility(View.VISIBLE);
			btnPrivilige.setText("预售");
			button.setBackgroundResource(R.drawable.package_booking_top_selector);
		}
		if (info.getIsFreeBooking()) {
			btnPrivilige.setVisibility(View.VISIBLE);
			btnPrivilige.setText("免预约");
			button.setBackgroundResource(R.drawable.package_booking_top_selector);
		}
	}

	private SpannableStringBuilder getMinPrice(ComboItem_V42 info,
			boolean isMine) {

		// Formats the price with the comfirm_min_price resource and appends "起".
		final String price = StringUtils.subZeroAndDot(String.valueOf(info
				.getMiniPrice()));
		String resultPrice = mContext.getString(R.string.comfirm_min_price,
				price);
		resultPrice += "起";
		final int len = resultPrice.length();

		SpannableStringBuilder builder = new SpannableStringBuilder(resultPrice);
		StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
		// Everything but the last character is bold, and the last character is 12dp; for a
		// 5-character string that means bold over 0–4 and the size span over 4–5. When isMine is
		// true the delete removes the last character, so 4 bold characters remain.
		builder.setSpan(boldStyleSpan, 0, len - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(12, true), len - 1, len,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (isMine)
			builder.delete(len - 1, len);
		return builder;
	}

	@Override
	public void onClick(View v) {
		// The cast relies on getPackageItem and addPreferences tagging every view they register
		// with this listener. The booking container and the second button lead to onBooking; any
		// other registered view, which here is the detail view, leads to onDetail.
		ComboItem_V42 info = (ComboItem_V42) v.getTag();
		if (v.getId() == R.id.booking
				|| R.id.btn_booking_privilige == v.getId()) {
			if (mOnBookingListener != null) {
				mOnBookingListener.onBooking(info);
			}
		} else {
			if (mOnBookingListener != null) {
				mOnBookingListener.onDetail(info);
			}
		}
	}

	public interface onBookingListener {
		public void onBooking(ComboItem_V42 info);

		public void onDetail(ComboItem_V42 info);
	}

	public boolean isExpand() {
		return mIsExpand;
	}

	public int getPackageViewHeight() {
		// The parent group calls this right after onHidePackageList. Until the next layout pass,
		// getHeight still reports the height the container had while shown.
		return mContainer.getHeight();
	}

	public interface onCallBack {
		/**
		 * The parent group receives mPosition through this parameter.
		 */
		public void onCallBack(int childCount);
	}

	private void animExpand(int heightFrom, int heightTo) {
		YcfLog.d("the height to expand is--->" + mContainHeight);
		// Cancels any running height animation, then makes the container visible and sets expanded
		// state before the new animation starts.
		mContainer.clearAnimation();
		onShowPackageList();
		ExpandAnimation expandAnimation = new ExpandAnimation(heightFrom,
				heightTo);
		expandAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		// Keeps the animation's effect applied both before it starts and after it ends.
		expandAnimation.setFillEnabled(true);
		expandAnimation.setFillAfter(true);
		expandAnimation.setFillBefore(true);
		expandAnimation.setDuration(mExpandAnimDuration);
		mContainer.startAnimation(expandAnimation);
	}

	private void animClose() {
		YcfLog.d("the height to close is--->" + mContainHeight);
		// Starts from the cached height. The container's layout height ends at 0, which is why the
		// header click expands from 0.
		ExpandAnimation closeAnimaton = new ExpandAnimation(mContainHeight, 0);
		closeAnimaton.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				onHidePackageList();
			}
		});
		closeAnimaton.setDuration(mExpandAnimDuration);
		mContainer.startAnimation(closeAnimaton);
	}

	/**
	 * Drives the container's explicit layout height frame by frame, so surrounding views reflow
	 * during the animation.
	 */
	private class ExpandAnimation extends Animation {
		private final int mStartHeight;
		private final int mDeltaHeight;

		public ExpandAnimation(int startHeight, int endHeight) {
			mStartHeight = startHeight;
			mDeltaHeight = endHeight - startHeight;
		}

		@Override
		protected void applyTransformation(float timeInterpolatedTime,
				Transformation t) {
			// The cast assumes the container's parent in hotel_package_layout is a LinearLayout.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContainer
					.getLayoutParams();
			// Interpolates linearly in the interpolated time; for example, from 0 to 300, a time
			// of 0.5 gives 150.
			layoutParams.height = (int) (mStartHeight + mDeltaHeight
					* timeInterpolatedTime);
			mContainer.setLayoutParams(layoutParams);
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}
}
