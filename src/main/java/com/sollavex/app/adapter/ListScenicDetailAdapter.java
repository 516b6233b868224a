/*
 * Renders a mixed list where each element's class picks its row: a String becomes a header, a
 * ScenicChild a product card, a ScenicFoot a load-more footer. getItemViewType drives both
 * inflation in getView and filling in bindProductView, and getViewTypeCount keeps each kind in its
 * own recycle bin. An empty list still yields one blank row that cannot be clicked.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.display.FadeAndRoundedBitmapDisplayer;
import com.sollavex.app.entity.scenic.ScenicChild;
import com.sollavex.app.entity.scenic.ScenicFoot;
import com.sollavex.app.widget.ScenicLoadMoreFtView;

import java.util.LinkedList;
import java.util.List;

public class ListScenicDetailAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public static final int VIEW_COUNT = 4;
	public static final int SCENIC_NULL = -1;
	public static final int SCENIC_HEADER = 1;
	public static final int SCENIC_BODY = 2;
	public static final int SCENIC_FOOT = 3;
	private LinkedList<Object> mListData;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private int mImageWidth;
	private int mImageHeight;

	public ListScenicDetailAdapter(LinkedList<Object> listData, Context context) {
		mListData = listData;
		this.context = context;
		inflater = LayoutInflater.from(context);

		// 实例化图片UIL选项
		options = new DisplayImageOptions.Builder()
				.displayer(new FadeAndRoundedBitmapDisplayer(500, 5))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error)
				.showImageOnLoading(R.drawable.ic_error).cacheInMemory(false)
				.cacheOnDisk(true).build();

		// 计算默认图片高度
		mImageWidth = UIHelper.getDisplayWidth(context) - UIHelper.dip2px(context, 12) * 2;
		// Card pictures span the screen width minus 12dp on each side at a 12:5 ratio; on a 1080
		// px screen at density 3 that is 1080 - 72 = 1008 wide and 1008 * 5 / 12 = 420 high.
		mImageHeight = mImageWidth * 5 / 12;
	}

	@Override
	public int getCount() {
		// An empty list reports one row so the list shows a placeholder instead of nothing.
		return mListData.size() == 0 ? 1 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		// When empty, the position itself is returned; an Integer matches no row class, so it maps
		// to SCENIC_NULL.
		return mListData.size() == 0 ? position : mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Checked in order String, ScenicChild, ScenicFoot; anything else maps to SCENIC_NULL,
		// whose value -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE, so such rows are not recycled.
		return getItem(position) instanceof String ? SCENIC_HEADER : getItem(position) instanceof ScenicChild ? SCENIC_BODY : getItem(position) instanceof ScenicFoot ? SCENIC_FOOT : SCENIC_NULL;
	}

	/*
	 * 按类型复用View，不同类型的View不会互相复用
	 */
	@Override
	public int getViewTypeCount() {
		return VIEW_COUNT;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers and placeholders cannot be clicked or selected; every other row follows the base
		// rule.
		return getItemViewType(position) == SCENIC_HEADER || getItemViewType(position) == SCENIC_NULL ? false : super.isEnabled(position);
	}

	public void addList(int index, List<ScenicChild> list) {
		// Inserts the children before index, shifting later rows down, then refreshes the list.
		mListData.addAll(index, list);
		notifyDataSetChanged();
	}

	public void removeList(int position) {
		// Does not notify, so the view shows the removal only after a later notifyDataSetChanged.
		mListData.remove(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ChildHolder holder;
		int type = getItemViewType(position);
		// Since each type has its own recycle bin, a non-null convertView already holds the views
		// this type needs.
		if (convertView == null) {
			holder = new ChildHolder();
			if (type == SCENIC_HEADER) {
				view = inflater.inflate(R.layout.scenic_child_header, parent,
						false);
				holder.mTvHeader = (TextView) view
						.findViewById(R.id.child_header);
			} else if (type == SCENIC_BODY) {
				view = inflater.inflate(R.layout.item_scenic_child, parent,
						false);
				holder.mIvScenic = (ImageView) view.findViewById(R.id.iv_header);
				holder.mTvScenicTitle = (TextView) view.findViewById(R.id.tv_scenic_title);
				holder.mTvSale = (TextView) view.findViewById(R.id.tv_sale);
				holder.mTvThum = (TextView) view.findViewById(R.id.tv_thum);
				holder.mTvDesc = (TextView) view
						.findViewById(R.id.item_child_desc);
				holder.mLine = view.findViewById(R.id.child_line);
			} else if (type == SCENIC_FOOT) {
				view = inflater.inflate(R.layout.item_scenic_foot, parent,
						false);
				holder.mFootView = (ScenicLoadMoreFtView) view.findViewById(R.id.footView);
			} else {
				// A placeholder row is a bare View whose holder keeps every field null;
				// bindProductView does nothing for it.
				view = new View(context);
			}
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ChildHolder) convertView.getTag();
		}
		bindProductView(holder, position);
		return view;
	}

	private void bindProductView(ChildHolder holder, int position) {
		switch (getItemViewType(position)) {
		case SCENIC_HEADER:
			// An empty header string hides the header instead of leaving a blank line.
			String productName = String.valueOf(mListData.get(position));
			if (TextUtils.isEmpty(productName)) {
				holder.mTvHeader.setVisibility(View.GONE);
			} else {
				holder.mTvHeader.setVisibility(View.VISIBLE);
				holder.mTvHeader.setText(productName);
			}
			break;

		case SCENIC_BODY:
			ScenicChild scenicChild = (ScenicChild) mListData.get(position);
			if (scenicChild != null) {
				// The divider shows only between two consecutive products; a product right after a
				// header gets none.
				if (mListData.get(position - 1) instanceof ScenicChild)
					holder.mLine.setVisibility(View.VISIBLE);
				else
					holder.mLine.setVisibility(View.GONE);
				holder.mTvScenicTitle.setText(scenicChild.getProductName());
				holder.mTvSale.setText("已售" + scenicChild.getSaledCount());
				holder.mTvThum.setText(String.valueOf(scenicChild.getImageListCount()));
				holder.mTvDesc.setText(scenicChild.getProductDescription());
				
				ViewGroup.LayoutParams layoutParams = holder.mIvScenic.getLayoutParams();
				// The box is set on the ImageView before loading, so every card picture uses the
				// computed size.
				layoutParams.width = mImageWidth;
				layoutParams.height = mImageHeight;
				imageLoader.displayImage(scenicChild.getmImageUrl(), holder.mIvScenic, options);
			}
			break;

		case SCENIC_FOOT:
			ScenicFoot mScenicFoot = (ScenicFoot) mListData.get(position);
			// The footer view shows whatever state the ScenicFoot holds.
			holder.mFootView.setStatus(mScenicFoot.getmState());
			break;
		default:
			break;
		}

	}

	public class ChildHolder {
		public TextView mTvHeader;
		public TextView mTvScenicTitle;
		public TextView mTvSale;
		public TextView mTvThum;
		public TextView mTvDesc;
		public ScenicLoadMoreFtView mFootView;
		public ImageView mIvScenic;
		public View mLine;
	}
}
