/*
 * Supplies one center-cropped ImageView per image entry to a ViewPager, with no looping, so pager
 * positions equal list indices. Each URL is loaded through Universal Image Loader with a shared
 * placeholder, and a tap reports the page position to onItemClickListener.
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
import com.sollavex.app.entity.detial.ComboItem_V42;

import java.util.List;

/**
 * 套餐详情对话框的图片翻页（不循环）
 */
public class PackageInfoPicAdapter extends PagerAdapter {

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    private Context mContext;
    private List<ComboItem_V42.ImageEntity> mImages;
    private onItemClickListener mListener;
    private DisplayImageOptions options;

    public PackageInfoPicAdapter(Context ctx, List<ComboItem_V42.ImageEntity> images) {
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

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never called for it.
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The captured position is the list index, since pages map one to one onto the
                    // list.
                    mListener.onItemClick(position);
                }
            }
        });
        // getItemPosition is not overridden, so on notifyDataSetChanged pages that already exist
        // keep the images they first loaded.
        ImageLoader.getInstance().displayImage(mImages.get(position).getImageUrl(), imageView, options);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
