/*
 * Builds one horizontal page of round entries from a shared banner list, each with a title and an
 * image loaded through Universal Image Loader. bindRoundListData picks the slice for the page and
 * inflates one child per entry. A click logs analytics for some list positions and passes the
 * entry to the banner listener stored by the latest bind.
 */
package com.sollavex.app.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.model.entity.AdInfo;

import java.util.List;

public class RoundBannerWidget extends LinearLayout {

    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    /**
     * Stored on each bind and read when a click happens, so a later bind replaces the listener for
     * every existing child.
     */
    private MultipleBannerWidget.OnBannerListener mBannerListener;
    private String mTitleAlias;

    public RoundBannerWidget(Context context) {
        super(context);
        init(context);
    }

    public RoundBannerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context ctx) {
        mImageLoader = ImageLoader.getInstance();
        mImageOptions = YcfImageLoaderUtils
                .createDisplayImageOptions(false, true);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        setBackgroundColor(getResources().getColor(android.R.color.white));

        mInflater = LayoutInflater.from(ctx);
    }

    /**
     * 绑定当前页的圆形入口数据
     *
     * @param roundBannerList 数据
     */
    public void bindRoundListData(String titleAlias, List<AdInfo.Ad> roundBannerList,
                                  int pageIndex, int pageSize, int totalSize, MultipleBannerWidget.OnBannerListener bannerListener) {

        // The weight sum equals the number of slots in a full page, not the number of children
        // added, so a short last page is laid out against a full page's weight.
        setWeightSum(pageSize);
        mBannerListener = bannerListener;
        mTitleAlias = titleAlias;
        // Example: pageIndex 1, pageSize 5 and totalSize 8 give start 5 and end 10. The end is
        // clamped to 8, so items 5 to 7 are added.
        int startItem = pageIndex * pageSize;
        int endItem = startItem + pageSize;
        // totalSize must not exceed the size of roundBannerList, or get throws
        // IndexOutOfBoundsException.
        if (endItem > totalSize) {
            endItem = totalSize;
        }
        // Children are added without removing earlier ones, so binding twice on one widget repeats
        // the entries.
        for (int i = startItem; i < endItem; i++) {
            AdInfo.Ad item = roundBannerList.get(i);
            // The index passed is the entry's position in the whole list, not its position within
            // the page.
            View itemView = getRoundItemView(i, item);
            addView(itemView);
        }
    }

    private View getRoundItemView(final int index, final AdInfo.Ad item) {

        // Inflated with this widget as parent but not attached, so the item XML's layout params
        // are built as LinearLayout params before addView.
        View itemView = mInflater.inflate(R.layout.item_roundbanner_layout, this, false);

        ImageView img = (ImageView) itemView.findViewById(R.id.iv_img);
        TextView title = (TextView) itemView.findViewById(R.id.tv_name);
        title.setText(item.getCt().getTitle());
        mImageLoader.displayImage(item.getCt().getApp_picpath(), img, mImageOptions);

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener was given, a click does nothing, not even analytics.
                if (mBannerListener != null) {

                    // Because index counts across the whole list, these events cover its sixth to
                    // tenth entries; entries 0 to 4 log nothing here.
                    switch (index) {
                        case 5:
                            UmengUtils.onEvent("Click_Category_Sixth");
                            break;
                        case 6:
                            UmengUtils.onEvent("Click_Category_Seventh");
                            break;
                        case 7:
                            UmengUtils.onEvent("Click_Category_Eighth");
                            break;
                        case 8:
                            UmengUtils.onEvent("Click_Category_Ninth");
                            break;
                        case 9:
                            UmengUtils.onEvent("Click_Category_Tenth");
                            break;
                        default:
                            break;
                    }
                    // The listener receives a one-based position, index + 1, together with the
                    // alias from the latest bind.
                    mBannerListener.onBanner(item.getCt(), mTitleAlias, index + 1, true);
                }
            }
        });

        return itemView;
    }


}
