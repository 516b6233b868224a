/*
 * Shows home-page entries, one row per AdInfo.Ad, with the entry's title as text and its picture
 * fetched by the shared ImageLoader into the row's ImageView.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.model.entity.AdInfo;

import java.util.List;

/**
 * 首页推荐View
 */
public class IndexEntryAdapter extends YcfBaseAdapter{

	private Context mContext;
	private ImageLoader loader;
	private LayoutInflater inflater;
	/**
	 * The same placeholder drawable is shown while loading, for an empty URL and on failure;
	 * loaded pictures are cached in memory and on disk.
	 */
	private DisplayImageOptions opt;
	private List<AdInfo.Ad> banners;
	
	public IndexEntryAdapter(Context ctx, List<AdInfo.Ad> banners) {
		this.loader = ImageLoader.getInstance();
		this.mContext = ctx;
		this.banners = banners;
		this.inflater = LayoutInflater.from(mContext);
		opt = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.detail_facilities_load_icon2)
				.showImageForEmptyUri(R.drawable.detail_facilities_load_icon2)
				.showImageOnFail(R.drawable.detail_facilities_load_icon2)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the Ad; within this class the Ad is only read inside
		// getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHold hold=null;
		// A new row is inflated and its two views are looked up once, then kept in the tag for
		// later reuse.
		if(convertView==null){
			hold=new ViewHold();
			convertView=inflater.inflate(R.layout.item_index_entry,null);
			hold.title=(TextView) convertView.findViewById(R.id.title);
			hold.img=(ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(hold);
		}else{
			hold=(ViewHold) convertView.getTag();
		}
		
		// Both the title and the picture URL come from getCt() of the entry at this position.
		AdInfo.Ad banner = banners.get(pos);
		hold.title.setText(banner.getCt().getTitle());
		loader.displayImage(banner.getCt().getApp_picpath(),hold.img,opt);
		return convertView;
	}
	
	class ViewHold{
		public ImageView img;
		public TextView title;
	}
	
}
