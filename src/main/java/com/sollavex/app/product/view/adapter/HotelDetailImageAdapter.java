/*
 * Supplies banner pages to a ViewPager from a list of image entries, loading each URL into a
 * center-cropped ImageView through Universal Image Loader. With more than one image the page count
 * is Integer.MAX_VALUE, and every position maps back onto the list by modulo, so the pager can
 * keep scrolling in either direction when the caller starts near the middle. Taps report the real
 * list index to onItemClickListener.
 */
package com.sollavex.app.product.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;

import java.util.List;

/**
 * 产品详情顶部图片轮播；多于一张时无限循环（调用方以 position % size 取真实位置）
 */
public class HotelDetailImageAdapter extends PagerAdapter {

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    private Context mContext;
    private List<HotelInfoDetail_V42.ImageList> mImages;
    private onItemClickListener mListener;
    private DisplayImageOptions options;

    public HotelDetailImageAdapter(Context ctx, List<HotelInfoDetail_V42.ImageList> images) {
        mContext = ctx;
        mImages = images;
        // One placeholder drawable covers loading, an empty URL and failure; loaded images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.detail_fullscreen_default_icon)
                .showImageForEmptyUri(R.drawable.detail_fullscreen_default_icon)
                .showImageOnFail(R.drawable.detail_fullscreen_default_icon)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    private int getRealCount() {
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public int getCount() {
        int size = getRealCount();
        // Zero or one image gives an ordinary count, so a single image does not loop.
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 images, pager position 7 maps to 7 % 3 = 1. This is only called when the
        // count is positive, so the modulo never divides by zero.
        final int realPos = position % getRealCount();
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reports the list index, not the pager position.
                    mListener.onItemClick(realPos);
                }
            }
        });
        ImageLoader.getInstance().displayImage(mImages.get(realPos).getUrl(), imageView, options);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be rebuilt on notifyDataSetChanged, so changed list contents appear
        // even at pager positions that already exist.
        return POSITION_NONE;
    }

}
