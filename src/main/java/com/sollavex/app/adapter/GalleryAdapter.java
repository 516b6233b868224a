/*
 * Shows album images in a three-column grid. Each cell is a square thumbnail loaded through
 * Universal Image Loader, using a URL that asks for that size. The last position of the data is
 * never drawn as an image: it returns a footer view instead, which is created once and reused. The
 * cell size is worked out in the constructor and reaches ViewHolder through the static sHeight.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.entity.PhotoAlbumRichProduct;
import com.sollavex.app.widget.LoadMoreFtView;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	private static final String TAG = GalleryAdapter.class.getSimpleName();

	private List<PhotoAlbumRichProduct.ImageItem> mData;
	private Context mContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	
	/**
	 * Static so that the static ViewHolder can read it. Each constructor overwrites it, so the
	 * most recently built adapter sets the height for all holders.
	 */
	private static int sHeight;	
	private int mWidth;
	private int mScreenWidth;
	
	private LoadMoreFtView mFooterView;
	
	/**总的图片数量*/
	private int mTotalCount;
	
	public GalleryAdapter(Context context, List<PhotoAlbumRichProduct.ImageItem> data, int screenWidth, LoadMoreFtView footerView) {

		// Width of one of the three columns. For example, a screenWidth of 1080 gives (1080 - 20)
		// / 3 = 353 pixels.
		mWidth = (screenWidth - 20) / 3;
		mScreenWidth = screenWidth;
		sHeight = mWidth;
		
		mContext = context;
		mData = data;
		mImageLoader = ImageLoader.getInstance();

		// The error drawable is used for an empty URI, a failed load and the loading state. Images
		// are cached in memory and on disk, EXIF orientation is applied, and RGB_565 uses 2 bytes
		// per pixel instead of the 4 bytes of ARGB_8888.
		mOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_error)
		.showImageOnFail(R.drawable.ic_error)
		.showImageOnLoading(R.drawable.ic_error).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		mFooterView = footerView;
	}

	@Override
	public int getCount() {
		// Null data counts as an empty list.
		return mData == null?0:mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setTotalCount(int totalCount){
		mTotalCount = totalCount;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int i=mTotalCount % 3 ;
		// The last position always returns the footer, whether or not mTotalCount equals
		// getCount(). Both branches build the footer the same way if none was passed in.
		if((position+1 == getCount())&& (mTotalCount==getCount() )){
			if(mFooterView==null){
				
				mFooterView = new LoadMoreFtView(mContext);
				mFooterView.setStatus(2);
				mFooterView.setBackgroundColor(mContext.getResources().getColor(R.color.background_color));
				// The footer is as wide as the whole screen, so it spans the grid rather than one
				// column.
				AbsListView.LayoutParams pl = new   
			            AbsListView.LayoutParams(mScreenWidth, AbsListView.LayoutParams.WRAP_CONTENT);
				mFooterView.setLayoutParams(pl);
				mFooterView.setGravity(Gravity.CENTER);
			}
			
			return mFooterView;
		}else if((position+1 == getCount())&& (mTotalCount!=getCount() )){
			if(mFooterView==null){
				mFooterView = new LoadMoreFtView(mContext);
				mFooterView.setStatus(2);
				mFooterView.setBackgroundColor(mContext.getResources().getColor(R.color.background_color));
				AbsListView.LayoutParams pl = new   
			            AbsListView.LayoutParams(mScreenWidth, AbsListView.LayoutParams.WRAP_CONTENT);
				mFooterView.setLayoutParams(pl);
				mFooterView.setGravity(Gravity.CENTER);
			}
			
			return mFooterView;
		}
		
		ViewHolder viewHolder;

		// A recycled footer has no ViewHolder tag, so it cannot be reused as an image cell. A new
		// cell is inflated in its place.
		if (convertView == null
				|| (convertView != null && convertView == mFooterView)) {
			
			convertView = View.inflate(mContext, R.layout.layout_item_gallery,
					null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The ImageView's tag holds the last URL requested for it, so binding the same URL again
		// does not start a second load.
		String imageTag = (String) viewHolder.imageView.getTag();
		String url = mData.get(position).getUrl();
	
		//加载图片缩略图
		url = joinUrl(url);
		
		// 避免再次ImageLoader一次
		if (url != null && !url.equals(imageTag)) {
			mImageLoader.displayImage(url, viewHolder.imageView,mOptions);
			viewHolder.imageView.setTag(url);
		}

		// Visibility depends on the raw URL. The joined URL is never empty, because joinUrl always
		// appends a suffix.
		if(TextUtils.isEmpty(mData.get(position).getUrl())){
			viewHolder.imageView.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.imageView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	private String joinUrl(String origUrl){
		// For example, with mWidth 353 this appends "?imageView2/5/w/353/h/353" to the original
		// URL.
		return origUrl+"?imageView2/5/w/"+mWidth+"/h/"+mWidth;
	}
	
	/**
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public static class ViewHolder {

		ImageView imageView;

		public ViewHolder(View parentView) {
			imageView = (ImageView) parentView
					.findViewById(R.id.img_item_gallery);
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			// Changes the existing params in place to set the cell's height to the column width,
			// which makes the cell square.
			lp.height = sHeight;
		}
	}

}
