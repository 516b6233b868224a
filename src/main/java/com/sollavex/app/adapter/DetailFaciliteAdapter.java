/*
 * Turns a list of facility entries into rows of an icon and a name. Each icon URL is wrapped by
 * Utilites.WrapImageUrlWithCDN and loaded asynchronously through the shared ImageLoader. One
 * placeholder drawable is shown while loading, for a missing URL and on failure.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;

import java.util.List;

/**
 * 套餐详情的服务设施（图标+名称），由 DetailFaciliteViewGroup 以 getView(i, null, null) 取子视图
 */
public class DetailFaciliteAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HotelInfoDetail_V42.Facilities> mFacilities;
	private DisplayImageOptions options;

	public DetailFaciliteAdapter(Context ctx, List<HotelInfoDetail_V42.Facilities> facilities) {
		mInflater = LayoutInflater.from(ctx);
		mFacilities = facilities;
		// Icons are cached on disk but not in memory, so repeated binds read them back from the
		// disk cache instead of keeping decoded bitmaps around.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.detail_facilities_load_icon)
				.showImageForEmptyUri(R.drawable.detail_facilities_load_icon)
				.showImageOnFail(R.drawable.detail_facilities_load_icon)
				.cacheInMemory(false).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return mFacilities == null ? 0 : mFacilities.size();
	}

	@Override
	public Object getItem(int position) {
		return mFacilities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a null parent, inflate has no root to build layout params from, so the container
		// that adds the returned view has to supply them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_detail_facilite, parent, false);
		}
		HotelInfoDetail_V42.Facilities facilities = mFacilities.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_facilite_icon);
		TextView name = (TextView) convertView.findViewById(R.id.tv_facilite_name);
		// The loading placeholder is shown at once, so a reused row does not keep the previous
		// facility's icon while the new one loads.
		ImageLoader.getInstance().displayImage(Utilites.WrapImageUrlWithCDN(facilities.getIcon()), icon, options);
		name.setText(facilities.getName());
		return convertView;
	}

}
