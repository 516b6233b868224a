/*
 * Backs an endlessly scrolling ad banner pager. Each instantiated page is a new ImageView that
 * loads one ad's app picture with memory and disk caching. destroyItem removes the page again, so
 * no views are kept between visits.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.model.entity.AdInfo;

import java.util.List;

/**
 * 首页自动滚动广告，无限循环（点击由 MultipleBannerWidget 的触摸监听处理）
 */
public class ScrollBannerAdapter extends PagerAdapter {

	private Context mContext;
	private List<AdInfo.Ad> mBanners;
	private DisplayImageOptions options;

	public ScrollBannerAdapter(Context ctx, List<AdInfo.Ad> banners) {
		mContext = ctx;
		mBanners = banners;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loading)
				.showImageForEmptyUri(R.drawable.img_loading)
				.showImageOnFail(R.drawable.img_loading)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		// Reporting Integer.MAX_VALUE pages lets the pager keep swiping without reaching an end
		// while the ads repeat; a null or empty list gives no pages, so instantiateItem never
		// takes a modulo by zero.
		return mBanners == null || mBanners.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The position is folded onto the list, e.g. with 3 ads, position 7 shows the ad at index
		// 1 (7 % 3).
		AdInfo.Ad ad = mBanners.get(position % mBanners.size());
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// An ad without ct yields a null URL, which the loader treats as empty, so it shows the
		// placeholder set through showImageForEmptyUri.
		String url = ad.getCt() == null ? null : ad.getCt().getApp_picpath();
		ImageLoader.getInstance().displayImage(url, imageView, options);
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
