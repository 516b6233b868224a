/*
 * Stacks one HotelPackageView per tag group and coordinates them. setData rebuilds all children
 * after merging every untagged group into one "更多套餐" group placed last; if that merged group is
 * the only one, its tag is blanked and it is shown expanded with no header. The class acts as each
 * child's listener: booking and detail events are passed to onBookintListener, and expanding a
 * child collapses the other expanded children. For each collapsed child above the expanded one, it
 * asks onCallBack to scroll by minus that child's height. Loading, empty and network-error states
 * replace all children.
 */
package com.sollavex.app.product.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.entity.NewHotelPackageInfo;
import com.sollavex.app.entity.detial.ComboItem_V42;

import java.util.ArrayList;
import java.util.List;

public class HotelPackageViewGroup extends LinearLayout implements
		HotelPackageView.onCallBack,
		HotelPackageView.onBookingListener {

	private Context mContext;
	/**
	 * Children in the same order as the position indexes they were given, so onCallBack can index
	 * straight into it.
	 */
	private List<View> mPackageViews;
	private onBookintListener mListener;
	private static final String OTHER_TAG = "更多套餐";
	/**
	 * Receives the scroll offsets and network-retry taps.
	 */
	private onCallBack mCallBack;

	public HotelPackageViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setOnBookintListener(onBookintListener bookintListener) {
		this.mListener = bookintListener;
	}

	public void setOnScrollListener(onCallBack listener) {
		this.mCallBack = listener;
	}

	public void setData(List<NewHotelPackageInfo> list, boolean isFromTomorrow) {
		// Clears the view before the empty check, so the empty state replaces previous content.
		removeAllViews();
		setVisibility(View.VISIBLE);
		if (list == null || list.isEmpty()) {
			onShowEmptyView();
			return;
		}
		// Reorders and rewrites the caller's list in place.
		onSortPackageList(list);
		mPackageViews = new ArrayList<View>();
		// A blank tag makes the child skip its header, so this sole group is always shown expanded
		// at position 0.
		if (list.size() == 1 && list.get(0).getTagName().equals(OTHER_TAG)) {
			NewHotelPackageInfo info = list.get(0);
			info.setTagName("");
			onAddMulHotelPackageView(info.getPackageList(), info.getTagName(),
					true, 0, isFromTomorrow, info.getTagIcon());

		} else {
			for (int i = 0; i < list.size(); i++) {
				NewHotelPackageInfo info = list.get(i);
				// Positions equal list indexes, which match the order of mPackageViews.
				onAddMulHotelPackageView(info.getPackageList(),
						info.getTagName(), info.getIsExpand(), i,
						isFromTomorrow, info.getTagIcon());
			}
		}
	}

	private boolean isSetShow(List<NewHotelPackageInfo> list) {
		boolean temp = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsExpand()) {
				temp = true;
				break;
			}
		}
		return temp;
	}

	public void onShowErrorNet() {
		removeAllViews();
		TextView textView = (TextView) inflate(mContext,
				R.layout.ticket_list_error, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams
				.setMargins(0, UIHelper.dip2px(mContext, 10), 0, 0);
		textView.setText(R.string.package_list_retry);
		textView.setBackgroundResource(R.color.white);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.onErrorNet();
				}
			}
		});
		addView(textView, layoutParams);
	}

	public void onShowEmptyView() {
		View textView = inflate(mContext, R.layout.ticket_list_empty, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(textView, layoutParams);
	}

	public void onStart() {
		removeAllViews();
		View view = inflate(mContext, R.layout.hotel_package_view_group_loading,
				null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ImageView imageView = (ImageView) view.findViewById(R.id.loading_view);
		// Assumes the loading layout's image drawable is an AnimationDrawable; it is started
		// before being added.
		AnimationDrawable drawable = (AnimationDrawable) imageView
				.getDrawable();
		drawable.start();
		addView(view, params);
	}

	private void onAddSingleHotelPackageView(
			List<ComboItem_V42> list, String tag, boolean isExpand,
			int position, String tagIcon) {
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		HotelPackageView hotelView = new HotelPackageView(mContext, null);
		hotelView.setOnBookingListener(this);
		hotelView.setCallBack(this);
		hotelView.setSingleList(list, isExpand, position, tag, tagIcon);
		mPackageViews.add(hotelView);
		addView(hotelView, layoutParams);
	}

	private void onAddMulHotelPackageView(List<List<ComboItem_V42>> list,
			String tag, boolean isExpand, int position, boolean isFromTomorrow,
			String tagIcon) {
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		HotelPackageView hotelView = new HotelPackageView(mContext, null);
		hotelView.setOnBookingListener(this);
		hotelView.setCallBack(this);
		hotelView.setMultipulList(list, isExpand, position, tag,
				isFromTomorrow, tagIcon);
		mPackageViews.add(hotelView);
		addView(hotelView, layoutParams);
	}

	/**
	 * Buckets items by tag in tagList order, with the first matching tag winning, and drops items
	 * whose tag matches none. Then it removes empty buckets. For example, tagList [A, B] with item
	 * tags A, C, A gives [[A, A], []] and then [[A, A]].
	 */
	private void onSortPackageList(List<String> tagList,
			List<List<ComboItem_V42>> desListCollection,
			List<ComboItem_V42> resList) {
		for (int i = 0; i < tagList.size(); i++) {
			desListCollection.add(new ArrayList<ComboItem_V42>());
		}

		for (int i = 0; i < resList.size(); i++) {
			ComboItem_V42 info = resList.get(i);
			for (int j = 0; j < tagList.size(); j++) {
				if (tagList.get(j).equals(info.getTag())) {
					desListCollection.get(j).add(info);
					break;
				}
			}
		}

		for (int i = 0; i < desListCollection.size(); i++) {
			if (desListCollection.get(i).isEmpty()) {
				desListCollection.remove(i);
			}
		}
	}

	/**
	 * Gathers entries whose tag name is null or empty, appends their first and second package
	 * lists into the two lists of a new OTHER_TAG entry, removes the originals, and appends the
	 * merged entry at the end. For example, two untagged entries [x1, y1] and [x2, y2] become [x1
	 * + x2, y1 + y2].
	 */
	private void onSortPackageList(List<NewHotelPackageInfo> collection) {
		List<NewHotelPackageInfo> tempList = new ArrayList<NewHotelPackageInfo>();

		for (int i = 0; i < collection.size(); i++) {
			NewHotelPackageInfo info = collection.get(i);
			if (TextUtils.isEmpty(info.getTagName())) {
				tempList.add(info);
			}
		}

		if (!tempList.isEmpty()) {
			NewHotelPackageInfo otherInfo = new NewHotelPackageInfo();
			otherInfo.setTagName(OTHER_TAG);
			List<List<ComboItem_V42>> comboItem = new ArrayList<List<ComboItem_V42>>();
			comboItem.add(new ArrayList<ComboItem_V42>());
			comboItem.add(new ArrayList<ComboItem_V42>());

			for (int i = 0; i < tempList.size(); i++) {
				List<List<ComboItem_V42>> temp = tempList.get(i)
						.getPackageList();
				if (temp != null && !temp.isEmpty()) {
					for (int j = 0; j < temp.size(); j++) {
						comboItem.get(j).addAll(temp.get(j));
					}
				}
				collection.remove(tempList.get(i));
			}
			otherInfo.setPackageList(comboItem);
			collection.add(otherInfo);
		}
	}

	@Override
	public void onBooking(ComboItem_V42 info) {
		if (mListener != null) {
			mListener.onBooking(info);
		}
	}

	public interface onBookintListener {
		public void onBooking(ComboItem_V42 info);

		public void onDetail(ComboItem_V42 info);
	}

	public interface onCallBack {
		public void onScrollBy(int height);

		public void onErrorNet();
	}

	@Override
	public void onCallBack(int position) {
		// Ignores positions outside the children list.
		if (position < mPackageViews.size()) {
			onHideOtherPackageListView(position);

		}
	}

	private void onHideOtherPackageListView(int position) {
		for (int i = 0; i < mPackageViews.size(); i++) {
			if (i != position) {
				// Collapses with no animation. For children above the tapped one, the content
				// above shrinks by the returned height, so the listener is told to scroll by its
				// negative.
				HotelPackageView view = (HotelPackageView) mPackageViews.get(i);
				if (view.isExpand()) {
					view.onHidePackageList();
					if (i < position) {
						if (mCallBack != null) {
							mCallBack.onScrollBy(-view.getPackageViewHeight());
						}
					}
				}
			}
		}
	}

	@Override
	public void onDetail(ComboItem_V42 info) {
		if (mListener != null) {
			mListener.onDetail(info);
		}
	}
}
