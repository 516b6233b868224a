/*
 * Shows a hotel's packages as a vertical stack of HotelPackageView groups, plus loading, empty and
 * retry states that each replace all children. Either setData overload clears the stack, splits
 * the packages into tagged groups and adds one HotelPackageView per group, recording each in
 * mPackageViews so that its index matches the position handed to it. Each group reports back
 * through the two HotelPackageView interfaces this class implements. Booking and detail taps are
 * forwarded to the registered onBookintListener. A group's position report collapses the other
 * expanded groups and asks the host onCallBack to scroll.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.entity.NewHotelPackageInfo;
import com.sollavex.app.entity.detial.ComboItem_V42;
import com.sollavex.app.entity.detial.HotelPackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店详情 / 套餐列表
 */
@Deprecated
public class HotelPackageViewGroup extends LinearLayout implements HotelPackageView.onCallBack, HotelPackageView.onBookingListener {

	/** 其它tag名称 */
	private static final String OTHER_TAG = "更多套餐";

	/** 套餐View集合 */
	private List<View> mPackageViews;
	
	private Context mContext;
	
	/**
	 * Host callback for scroll offsets and retry clicks; every use checks it for null, so
	 * registering it is optional.
	 */
	private onCallBack mCallBack;
	
	/** 预定套餐 */
	private onBookintListener mListener;

	/**
	 * Only the XML inflation constructor exists; the orientation is forced to vertical so the
	 * groups stack top to bottom.
	 */
	public HotelPackageViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/** 预订监听 */
	public void setOnBookintListener(onBookintListener listener) {
		mListener = listener;
	}
	
	/** 回滚监听 */
	public void setOnScrollListener(onCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * 显示套餐列表
	 */
	public void setData(List<NewHotelPackageInfo> list, boolean isSelectDate) {
		
		// Clears any loading, empty, error or earlier package views before rebuilding.
		removeAllViews();
		
		setVisibility(View.VISIBLE);
		
		if (list != null && !list.isEmpty()) {
			
			// Mutates the caller's list: entries with a null or empty tag name are removed and
			// their packages merged into one trailing entry tagged OTHER_TAG. After this call
			// every remaining entry has a non-empty tag name, which the equals call below relies
			// on.
			onSortPackageList(list);
			
			mPackageViews = new ArrayList<View>();
			
			// When every entry was untagged, the merged group is the only one left; its tag is
			// blanked and it is forced open. Example: two untagged entries become one entry named
			// 更多套餐, which is added expanded with an empty tag.
			if (list.size() == 1 && list.get(0).getTagName().equals("更多套餐")) {
				
				NewHotelPackageInfo packageInfo = list.get(0);
				packageInfo.setTagName("");
				
				onAddNewHotelPackageView(packageInfo.getPackageList(), packageInfo.getTagName(), true, 0, isSelectDate);
				
			} else {
				
				for (int i = 0; i < list.size(); i++) {
					
					NewHotelPackageInfo packageInfo = list.get(i);
					
					// With several groups, each keeps its own expand flag, and its list index
					// becomes its position, matching its slot in mPackageViews.
					onAddNewHotelPackageView(packageInfo.getPackageList(), packageInfo.getTagName(), packageInfo.getIsExpand(), i, isSelectDate);
				}
			}
			
		} else {
			
			onShowEmptyView();
		}
	}
	
	private boolean isSetShow(List<NewHotelPackageInfo> list) {
		
		boolean isSetShow = false;
		
		for (int i = 0; i < list.size(); i++) {
			
			if (list.get(i).getIsExpand()) {
				
				isSetShow = true;
				break;
			}
		}
		
		return isSetShow;
	}

	/**
	 * 酒店套餐列表
	 */
	public void setData(HotelPackageInfo info) {

		// A null info leaves the current children and visibility untouched.
		if (info != null) {

			removeAllViews();

			setVisibility(View.VISIBLE);

			if (info.getPackageList() != null
					&& !info.getPackageList().isEmpty()) {

				List<String> tagList = info.getTagList();

				mPackageViews = new ArrayList<View>();

				// Without tags, all packages form one expanded group with a null tag.
				if (tagList == null || tagList.isEmpty()) {

					onAddHotelPackageView(info.getPackageList(), null, true, 0);

				} else {

					List<List<ComboItem_V42>> desListCollection = new ArrayList<List<ComboItem_V42>>();

					// Buckets the packages by tag and drops empty buckets, also removing their
					// tags from info's own tag list, so tags and buckets stay index-aligned for
					// onShowPackageList.
					onSortPackageList(tagList, desListCollection,
							info.getPackageList());
					onShowPackageList(tagList, desListCollection);
				}

			} else {

				onShowEmptyView();
			}
		}
	}

	/**
	 * 错误页面
	 */
	public void onShowErrorNet() {
		
		removeAllViews();
		
		// Uses the same layout as the empty view but with retry text, and its click is forwarded
		// to onErrorNet; unlike setData, it does not change visibility.
		TextView textView = (TextView) inflate(mContext, R.layout.ticket_list_empty, null);
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, UIHelper.dip2px(mContext, 10), 0, 0);
		textView.setText(R.string.package_list_retry);
		textView.setBackgroundResource(R.color.white);
		textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if (mCallBack != null) {
					
					mCallBack.onErrorNet();
				}
			}
		});
		addView(textView, layoutParams);
	}

	/**
	 * 显示空页面
	 */
	private void onShowEmptyView() {

		// Both callers clear the children first, so this view becomes the only child.
		TextView textView = (TextView) inflate(mContext, R.layout.ticket_list_empty, null);
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, UIHelper.dip2px(mContext, 10), 0, 0);
		textView.setText(R.string.arround_list_empty);
		textView.setBackgroundResource(R.color.white);
		addView(textView, layoutParams);
	}

	/**
	 * 显示套餐列表
	 * @param tagList
	 * @param desListCollection
	 */
	private void onShowPackageList(List<String> tagList, List<List<ComboItem_V42>> desListCollection) {

		// Only the first group starts expanded; the rest start collapsed.
		for (int i = 0; i < desListCollection.size(); i++) {

			boolean isExpand = false;

			if (i == 0) {

				isExpand = true;
			}

			onAddHotelPackageView(desListCollection.get(i), tagList.get(i), isExpand, i);
		}
	}

	/**
	 * 开始加载
	 */
	public void onStart() {

		removeAllViews();

		// The loading view fills the full height until the next setData or onShowErrorNet call
		// replaces it.
		View view = inflate(mContext, R.layout.hotel_package_view_group_loading, null);
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, UIHelper.dip2px(mContext, 10), 0, 0);
		addView(view, layoutParams);
	}

	/**
	 * 添加酒店套餐视图
	 * @param list 套餐数据
	 * @param tag 标签名称
	 * @param isExpand 是否展开
	 * @param position 下标
	 */
	private void onAddHotelPackageView(List<ComboItem_V42> list, String tag, boolean isExpand, int position) {
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, UIHelper.dip2px(mContext, 10), 0, 0);
		
		HotelPackageView view = new HotelPackageView(mContext, null);
		view.setOnBookingListener(this);
		view.setCallBack(this);
		view.setList(list, isExpand, position, tag);
		// Requires mPackageViews to have been created by the calling setData; views are added to
		// it and to the layout in the same order, so a group's position equals its index.
		mPackageViews.add(view);
		addView(view, layoutParams);
	}
	
	/**
	 * Same as onAddHotelPackageView, but takes packages already split into inner lists and passes
	 * isSelectDate on to the group.
	 */
	private void onAddNewHotelPackageView(List<List<ComboItem_V42>> list, String tag, boolean isExpand, int position, boolean isSelectDate) {
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, UIHelper.dip2px(mContext, 10), 0, 0);
		
		HotelPackageView view = new HotelPackageView(mContext, null);
		view.setOnBookingListener(this);
		view.setCallBack(this);
		view.setNewList(list, isExpand, position, tag, isSelectDate);
		mPackageViews.add(view);
		addView(view, layoutParams);
	}

	/**
	 * 排序处理
	 * @param tagList
	 * @param desListCollection
	 * @param resList
	 */
	private void onSortPackageList(List<String> tagList, List<List<ComboItem_V42>> desListCollection, List<ComboItem_V42> resList) {

		// Creates one empty bucket per tag, so bucket j collects the items whose tag equals
		// tagList.get(j).
		for (int i = 0; i < tagList.size(); i++) {

			desListCollection.add(new ArrayList<ComboItem_V42>());
		}

		for (int i = 0; i < resList.size(); i++) {

			ComboItem_V42 item = resList.get(i);

			// Each item goes only into the bucket of the first matching tag; an item whose tag is
			// not in tagList is dropped.
			for (int j = 0; j < tagList.size(); j++) {

				if (tagList.get(j).equals(item.getTag())) {

					desListCollection.get(j).add(item);
					break;
				}
			}
		}

		// 从后往前删除空分组，并保持tag与分组一一对应
		for (int i = desListCollection.size() - 1; i >= 0; i--) {

			// Removing from the end keeps the lower indices valid. Example: tags [A, B, C] with
			// items tagged A, C and X give buckets [[a], [], [c]]; B's bucket and tag are removed,
			// leaving tags [A, C].
			if (desListCollection.get(i).isEmpty()) {

				desListCollection.remove(i);
				tagList.remove(i);
			}
		}
	}
	
	/**
	 * 处理没有tag的数据成为一条其它tag
	 * @param list
	 */
	private void onSortPackageList(List<NewHotelPackageInfo> list) {
		
		// Untagged entries are collected first so they can be removed from list afterwards without
		// disturbing this scan.
		List<NewHotelPackageInfo> tempList = new ArrayList<NewHotelPackageInfo>();
		
		for (int i = 0; i < list.size(); i++) {
			
			NewHotelPackageInfo info = list.get(i);
			
			if (TextUtils.isEmpty(info.getTagName())) {
				
				tempList.add(info);
			}
		}
		
		if (!tempList.isEmpty()) {
			
			NewHotelPackageInfo otherPackageInfo = new NewHotelPackageInfo();
			otherPackageInfo.setTagName(OTHER_TAG);
			
			List<List<ComboItem_V42>> comboItem = new ArrayList<List<ComboItem_V42>>();
			comboItem.add(new ArrayList<ComboItem_V42>());
			comboItem.add(new ArrayList<ComboItem_V42>());
			
			for (int i = 0; i < tempList.size(); i++) {
				
				List<List<ComboItem_V42>> temp = tempList.get(i).getPackageList();
				
				if (temp != null && !temp.isEmpty()) {
					
					// The merged group has exactly two inner lists, and inner list j of each
					// untagged entry is appended to inner list j of the merged group. Each
					// untagged entry is therefore expected to carry at most two inner lists.
					for (int j = 0; j < temp.size(); j++) {
						
						comboItem.get(j).addAll(temp.get(j));
					}
				}
				
				// Removal is by equality. The merged entry is appended last, so it follows all
				// tagged groups.
				list.remove(tempList.get(i));
			}
			
			otherPackageInfo.setPackageList(comboItem);
			
			list.add(otherPackageInfo);
		}
	}

	@Override
	public void onBooking(ComboItem_V42 item) {
		
		// Booking and detail taps from any group are forwarded only if a listener was set.
		if (mListener != null) {
			
			mListener.onBooking(item);
		}
	}

	@Override
	public void onCallBack(int position) {
		
		// Relies on mPackageViews having been built by setData; a position beyond the current
		// views is ignored.
		if (position < mPackageViews.size()) {
			
			onHideOtherPackageListView(position);
		}
	}
	
	/**
	 * 隐藏其它tab的view
	 * @param position
	 */
	private void onHideOtherPackageListView(int position) {
		
		for (int i = 0; i < mPackageViews.size(); i++) {
			
			if (i != position) {
				
				// The cast holds because only the two add methods fill mPackageViews, and both add
				// HotelPackageView instances.
				HotelPackageView view = (HotelPackageView) mPackageViews.get(i);
				
				if (view.isExpand()) {
					
					view.onHidePackageList();
					
					// Collapsing a group above the reporting one removes height above it, so the
					// host scrolls by minus that group's package height to offset it; collapsed
					// groups below need no scroll.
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
	public void onDetail(ComboItem_V42 item) {
		
		if (mListener != null) {
			
			mListener.onDetail(item);
		}
	}

	/**
	 * Receives the package item that a group reports, either for booking (onBooking) or for its
	 * details (onDetail).
	 */
	public interface onBookintListener {

		/**
		 * 预订套餐
		 * @param item
		 */
		public void onBooking(ComboItem_V42 item);

		void onDetail(ComboItem_V42 item);
	}
	
	/**
	 * Implemented by the host: onScrollBy receives the signed offset computed when groups above
	 * collapse, and onErrorNet fires when the retry view is tapped.
	 */
	public interface onCallBack {
		
		/**
		 * 滚动操作
		 * @param dy
		 */
		public void onScrollBy(int dy);
		
		/**
		 * 错误页面的点击事件
		 */
		public void onErrorNet();
	}
}
