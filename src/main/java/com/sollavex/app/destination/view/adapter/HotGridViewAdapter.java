/*
 * Fills a grid with either hot scenic spots or hot cities, chosen by the type passed to the
 * constructor; each cell shows a name and a picture. getView inflates the layout for that type,
 * looks up the cell's child views and casts the list element to the matching ScenicCity nested
 * type. It also applies the shared itemHeight to the picture. Because the casts depend on the
 * type, the list must hold HotScenic items for TAB_HOTSCENIC and HotCity items for TAB_HOTCITY, or
 * a ClassCastException follows.
 */
package com.sollavex.app.destination.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.app.display.FadeAndRoundedBitmapDisplayer;
import com.sollavex.model.entity.destination.ScenicCity;

import java.util.List;

public class HotGridViewAdapter<T> extends BaseAdapter {
	private Context mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private List<T> mList;
	private LayoutInflater mInflater;
	private int type;
	/**
	 * Height applied to every cell's image, and to the city shade. It starts at 0, so
	 * setItemHeight must be called before cells are bound for the pictures to have any height.
	 */
	private int itemHeight;
	public static final int TAB_HOTSCENIC = 1;// 景点
	public static final int TAB_HOTCITY = 2;// 城市

	public HotGridViewAdapter(Context context, List<T> list,int type) {

		this.mContext = context;
		this.mList = list;
		this.type = type;
		this.mInflater = LayoutInflater.from(context);
		// All cells share a single options object from YcfImageLoaderUtils, which uses the error
		// drawable for its placeholder slots and a fade-and-rounded displayer.
		options = YcfImageLoaderUtils.createDisplayImageOptions(
				R.drawable.ic_error, R.drawable.ic_error,
				R.drawable.ic_error, false, true,
				new FadeAndRoundedBitmapDisplayer());
	}
		
	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder mHolder = null;
		// A holder is created and tagged only when a view is inflated; recycled views bring their
		// existing holder with them.
		if (convertView == null) {
			mHolder = new GridViewHolder();
			switch (this.type) {
			case TAB_HOTSCENIC:
				convertView = mInflater.inflate(R.layout.item_nation_scenic,
						parent, false);
				convertView.setTag(mHolder);
				break;
			case TAB_HOTCITY:
				convertView = mInflater.inflate(R.layout.item_nation_city,
						parent, false);
				convertView.setTag(mHolder);
				break;

			default:
				break;
			}
		} else {
			mHolder = (GridViewHolder) convertView.getTag();
		}
		Log.i("devtag", "Hot getView = " + itemHeight);
		// Builds new LayoutParams on each call, with full width and itemHeight as the height; for
		// example, 240 makes every picture 240 high.
		RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				itemHeight);
		switch (this.type) {

		case TAB_HOTSCENIC:
			// Child views are looked up again on every call, not only at inflate time, so the
			// holder fields always point into the current convertView.
			mHolder.tvHotScenic = (TextView) convertView
					.findViewById(R.id.tv_nation_scenic);
			mHolder.ivHotScenic = (ImageView) convertView
					.findViewById(R.id.iv_nation_scenic);
			ScenicCity.HotScenic hotScenic = (ScenicCity.HotScenic) mList.get(position);
			if (!StringUtils.isEmpty(hotScenic.getScenicName())) {
				mHolder.tvHotScenic.setText(hotScenic.getScenicName());
			}
			mHolder.ivHotScenic.setLayoutParams(flp);
			// The picture URL goes to the loader unchanged, with no CDN wrapping, and nothing is
			// loaded when it is empty.
			if (!StringUtils.isEmpty(hotScenic.getMudiPic())) {
				imageLoader.displayImage(hotScenic.getMudiPic(),
						mHolder.ivHotScenic, options);
			}

			break;
		case TAB_HOTCITY:
			mHolder.tvHotCity = (TextView) convertView
					.findViewById(R.id.tv_nation_city);
			mHolder.tvHotCityPy = (TextView) convertView
					.findViewById(R.id.tv_nation_city_py);
			mHolder.ivHotCity = (ImageView) convertView
					.findViewById(R.id.iv_nation_city);
			mHolder.lnyShade = convertView
					.findViewById(R.id.lny_shade);
			// A city cell shows the city name, its pinyin line and a picture covered by a shade
			// view.
			ScenicCity.HotCity hotCity = (ScenicCity.HotCity) mList.get(position);
			if (!StringUtils.isEmpty(hotCity.getCityName())) {
				mHolder.tvHotCity.setText(hotCity.getCityName());
			}
			if (!StringUtils.isEmpty(hotCity.getPinYin())) {
				mHolder.tvHotCityPy.setText(hotCity.getPinYin());
			}
			mHolder.ivHotCity.setLayoutParams(flp);
			// The shade gets the same size as the city picture so that it covers exactly the image
			// area.
			mHolder.lnyShade.setLayoutParams(flp);
			if (!StringUtils.isEmpty(hotCity.getPic())) {
				imageLoader.displayImage(hotCity.getPic(), mHolder.ivHotCity,
						options);
			}

			break;

		default:
			break;
		}

		return convertView;
	}

	/**
	 * Plain view references that are filled in on each call; only the fields for the adapter's
	 * type are ever set.
	 */
	public class GridViewHolder {
		public TextView tvHotScenic;
		public ImageView ivHotScenic;
		public TextView tvHotCity;
		public ImageView ivHotCity;
		public TextView tvHotCityPy;
		public View lnyShade;

	}
}
