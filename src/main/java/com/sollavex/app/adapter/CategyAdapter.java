/*
 * Binds category entries (a name, a count and a selected flag) to rows of a search or category
 * list. A flag passed to the constructor fixes how selection is shown: either a check icon or a
 * change of background. Selected rows use an orange text colour in both modes. In icon mode, the
 * line under the name is 5 pixels tall at the division index and 3 pixels elsewhere. Without the
 * icon, that line is hidden.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.BCategInfo;

import java.util.List;

/**
 * 首页搜索,分类等adapter
 */
public class CategyAdapter extends YcfBaseAdapter {

	private Context mctx;
	private List<BCategInfo> mDataList;
	private boolean hasSelectedIcon;// 右边是否显示小钩
	private LayoutInflater mInflater;
	/**
	 * Position whose bottom line is drawn thicker. It defaults to 0.
	 */
	private int mDivisionIndex = 0;// 分割线位置

	public CategyAdapter(Context ctx, List<BCategInfo> list, int diviIndex,
			boolean hasicon) {
		mctx = ctx;
		mDataList = list;
		hasSelectedIcon = hasicon;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDivisionIndex = diviIndex;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BCategInfo catebean = mDataList.get(position);
		ViewHolder vh;
		// The holder is built once for each new row and then taken back from the row's tag when
		// the row is recycled.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.searchcate_item_layout,
					null, false);// 格式化一个布局文件，获得编码后的布局
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}

		else

		{
			vh = (ViewHolder) convertView.getTag();
		}

		vh.name.setText(catebean.getName());
		vh.count.setText("(" + Integer.toString(catebean.getCount()) + ")");
		// Both branches set the icon, or the background, and both text colours, so a recycled row
		// never keeps its previous selection look.
		if (catebean.isSelect()) {
			if (hasSelectedIcon) {
				vh.sicon.setVisibility(View.VISIBLE);
			} else {
				vh.itemview.setBackgroundResource(R.drawable.calendargridbg);
			}
			vh.name.setTextColor(mctx.getResources().getColor(
					R.color.orange_backgroud));
			vh.count.setTextColor(mctx.getResources().getColor(
					R.color.orange_backgroud));

		} else {
			if (hasSelectedIcon) {
				vh.sicon.setVisibility(View.GONE);
			} else {
				vh.itemview.setBackgroundResource(R.drawable.provincecatenbg);
			}
			vh.name.setTextColor(mctx.getResources().getColor(R.color.area_text));
			vh.count.setTextColor(mctx.getResources().getColor(R.color.t3_50));

		}

		// A count of zero hides the count text instead of showing "(0)".
		if (catebean.getCount() == 0) {
			vh.count.setVisibility(View.GONE);
		} else {
			vh.count.setVisibility(View.VISIBLE);
		}
		if (hasSelectedIcon) {
			int lineheight;
			if (mDivisionIndex == position) {
				lineheight = 5;
			} else {
				lineheight = 3;
			}

			// The height is in pixels. For example, with diviIndex 2, row 2 gets a 5-pixel line
			// and every other row gets 3 pixels. The new params replace the ones from the layout
			// and keep the line below R.id.name.
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, lineheight);
			rlp.addRule(RelativeLayout.BELOW, R.id.name);

			vh.bline.setLayoutParams(rlp);
		} else
			vh.bline.setVisibility(View.INVISIBLE);

		return convertView;
	}

	/**
	 * Looks up all of the row's child views once, when the holder is built.
	 */
	private class ViewHolder {
		TextView name;
		TextView count;
		ImageView sicon;
		View bline;
		View itemview;

		ViewHolder(View v) {

			name = (TextView) v.findViewById(R.id.name);
			count = (TextView) v.findViewById(R.id.count);
			sicon = (ImageView) v.findViewById(R.id.sicon);
			bline = v.findViewById(R.id.bline);
			itemview = v.findViewById(R.id.itemview);
		}
	}

}
