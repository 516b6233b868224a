/*
 * Fills a grid with recommendation cells, each showing a cover image, a name and an intro from a
 * ScenicRecommendInfo. The constructor fixes one cover size from the display width and builds
 * shared Universal Image Loader options. getView gives each newly inflated cell's cover that size,
 * then asks the info for a cover URL at the same size and hands it to ImageLoader.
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
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.inject.BaseViewHandler;
import com.sollavex.app.common.inject.SimpleViewInject;
import com.sollavex.app.common.inject.ViewUtils;
import com.sollavex.app.entity.ScenicRecommendInfo;

import java.util.ArrayList;
import java.util.List;

public class ScenicRecommendAdapter extends BaseAdapter {

    private Context mContext;
    private List<ScenicRecommendInfo> mScenicRecommendInfos;

    private DisplayImageOptions options;

    private int mImageWidth;
    private int mImageHeight;

    private static final int ORIGIN_IMAGE_HEIGHT = 2;
    private static final int ORIGIN_IMAGE_WIDTH = 3;

    public ScenicRecommendAdapter(Context context, List<ScenicRecommendInfo> scenicRecommendInfos) {
        this.mContext = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (scenicRecommendInfos == null) {
            mScenicRecommendInfos = new ArrayList<>();
        } else {
            mScenicRecommendInfos = scenicRecommendInfos;
        }

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_error) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_error) // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnLoading(R.drawable.ic_error)
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过的DisplayImageOption对象

        // three images per row, keeping a 3:2 aspect ratio
        int margin = UIHelper.dip2px(context, 15 * 4);
        int widthPixels = UIHelper.getDisplayWidth(context);
        // This is integer arithmetic. If the display is 1080 px wide and the margin comes to 180
        // px, the width is (1080 - 180) / 3 = 300 and the height is 300 * 2 / 3 = 200, with any
        // remainder dropped.
        mImageWidth = (widthPixels - margin) / ORIGIN_IMAGE_WIDTH;
        mImageHeight = mImageWidth * ORIGIN_IMAGE_HEIGHT / ORIGIN_IMAGE_WIDTH;
    }

    @Override
    public int getCount() {
        return mScenicRecommendInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mScenicRecommendInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scenic_recommend_gridview_itemview, parent, false);
            viewHolder = new ViewHolder();
            ViewUtils.inject(mContext, viewHolder, convertView);
            // iv_cover has to be filled by the injection step just above before its layout params
            // are read. The params are changed in place only on first inflation, and a recycled
            // cell keeps that size.
            ViewGroup.LayoutParams params = viewHolder.iv_cover.getLayoutParams();
            params.width = mImageWidth;
            params.height = mImageHeight;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ScenicRecommendInfo scenicRecommendInfo = mScenicRecommendInfos.get(position);
        viewHolder.tv_name.setText(scenicRecommendInfo.getName());
        viewHolder.tv_intro.setText(scenicRecommendInfo.getIntro());
        // Passes the cell's own pixel width and height, so the requested cover matches the size
        // the view was given.
        String coverPic = scenicRecommendInfo.getCoverPic(mImageWidth, mImageHeight);
        ImageLoader.getInstance().displayImage(coverPic, viewHolder.iv_cover, options);

        return convertView;
    }

    /**
     * The SimpleViewInject fields are assigned through ViewUtils.inject in getView; nothing else
     * in this adapter sets them.
     */
    class ViewHolder extends BaseViewHandler {
        @SimpleViewInject
        ImageView iv_cover;
        @SimpleViewInject
        TextView tv_name;
        @SimpleViewInject
        TextView tv_intro;
    }
}
