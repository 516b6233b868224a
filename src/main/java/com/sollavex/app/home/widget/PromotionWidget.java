/*
 * Builds a promotion strip from a list of ads. A null or empty list clears and hides the strip.
 * One ad inflates a single full-width style1 layout, and two or more fill two style2 items from
 * the first two ads. Each bind forwards clicks to the supplied listener, loads the image, fills
 * the text and price fields, and records the item's CountDownWidget. countDownEvent refreshes
 * every recorded countdown, so the caller must call it repeatedly to keep the timers moving. Image
 * and item sizes are computed once in init from the display width.
 */
package com.sollavex.app.home.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.app.display.FadeAndRoundedBitmapDisplayer;
import com.sollavex.app.home.view.MultipleBannerWidget;
import com.sollavex.app.widget.CountDownWidget;
import com.sollavex.model.entity.PromotionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * PromotionWidget
 * Description：活动广告区域view
 */
public class PromotionWidget extends LinearLayout {
    float mStyle1ItemHeight;
    float[] mImgSize;
    private DisplayImageOptions mMainImageOptions;

    private MultipleBannerWidget.OnPromotionClickListener mListener;
    private LayoutInflater mInflater;

    /**
     * Filled by the bind methods and ticked by countDownEvent.
     */
    private List<CountDownWidget> mCountDownWidgetList = new ArrayList<>(3); //记录倒计时view集合

    public PromotionWidget(Context context) {
        super(context);

        init(context);
    }

    public PromotionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private View mViewStyleOne;
    private View[] mViewStyleTwo;

    private void init(Context ctx) {

        // 初始化两种样式图片默认选项
        mMainImageOptions = YcfImageLoaderUtils.createDisplayImageOptions(android.R.color.transparent,
                android.R.color.transparent, android.R.color.transparent, false, true, new FadeAndRoundedBitmapDisplayer());

        setBackgroundColor(getResources().getColor(android.R.color.white));

        // Sizes are fixed at construction and are not recomputed when the display width changes.
        mStyle1ItemHeight = calculateStyle1ItemHeight(ctx);
        mImgSize = calculateStyle2ImageSize(ctx);
        // Holds the two half-width item views used when two or more ads are bound.
        mViewStyleTwo = new View[2];

        setOrientation(LinearLayout.HORIZONTAL);
        setWeightSum(2);
        mInflater = LayoutInflater.from(ctx);
    }

    /**
     * @param adInfoList 活动图片广告信息数据集合
     * @param listener   图片点击回调事件实现
     * @function 根据服务返回的活动数据，动态绑定展示类型
     */
    public void bindPromotionInfoView(List<PromotionInfo.AdInfo> adInfoList, MultipleBannerWidget.OnPromotionClickListener listener) {

        // In this case the listener is left as it was, and the strip collapses with GONE so it
        // takes no space.
        if (adInfoList == null || adInfoList.size() <= 0) {

            if (getChildCount() > 0) {
                removeAllViews();
            }

            setVisibility(View.GONE);
            return;
        }

        mListener = listener;

        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        //重置布局
        if (getChildCount() > 0) {
            // Forgets the old countdowns together with the old children before rebuilding.
            mCountDownWidgetList.clear();
            removeAllViews();
        }

        //样式
        if (adInfoList.size() > 1) {

            // 布局两张广告图
            for (int i = 0; i < 2; i++) {
                // Only the first two ads are shown; any further ones are ignored.
                final PromotionInfo.AdInfo adInfo = adInfoList.get(i);

                // Inflated unattached so the root view is returned, then added by hand on the next
                // line.
                mViewStyleTwo[i] = mInflater.inflate(R.layout.widget_promotion_style2, this, false);

                addView(mViewStyleTwo[i]);

                bindStyle2Item(mViewStyleTwo[i], adInfo);

                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                layoutParams.setMargins(0, UIHelper.dip2px(getContext(), 10), 0, 0);

                // This sets the layout params of the strip itself, not of the item, on each loop
                // pass: full width, wrapped height and a 10dp top margin.
                setLayoutParams(layoutParams);
            }

        } else {
            // With attachToRoot true, inflate returns this widget itself. The click listener and
            // background below therefore apply to the whole strip, and the lookups in bindStyle1
            // search its children.
            mViewStyleOne = mInflater.inflate(R.layout.widget_promotion_style1, this, true);

            bindStyle1(mViewStyleOne, adInfoList.get(0));

            mViewStyleOne.setBackgroundResource(R.drawable.bg_white_top_bottom_line);

            // Unlike the two-item case, the height here is fixed to mStyle1ItemHeight, truncated
            // to whole pixels.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) mStyle1ItemHeight);

            layoutParams.setMargins(0, UIHelper.dip2px(getContext(), 10), 0, 0);

            setLayoutParams(layoutParams);
        }
    }

    // 绑定第一种样式（单个广告）
    private void bindStyle1(View contentView, final PromotionInfo.AdInfo adInfo) {

        if (adInfo != null) {

            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the ad captured at bind time to whichever listener the last non-empty
                    // bind stored.
                    mListener.onClick(adInfo);
                }
            });

            ImageView main_img = (ImageView) contentView.findViewById(R.id.iv_mainimg);
            TextView type_tag = (TextView) contentView.findViewById(R.id.tv_typetag);
            TextView productName = (TextView) contentView.findViewById(R.id.tv_productname);
            TextView salePrice = (TextView) contentView.findViewById(R.id.tv_saleprice);
            TextView rawPrice = (TextView) contentView.findViewById(R.id.tv_rawprice);
            CountDownWidget countDownWidget = (CountDownWidget) contentView.findViewById(R.id.widget_countdown);

            // 设置加载数据
            if (!TextUtils.isEmpty(adInfo.getImageUrl())) {
                ImageLoader.getInstance().displayImage(adInfo.getImageUrl(), main_img, mMainImageOptions);
            }

            if (!TextUtils.isEmpty(adInfo.getAdTitle())) {
                type_tag.setText(adInfo.getAdTitle());
            }

            if (!TextUtils.isEmpty(adInfo.getPackageTitle())) {
                productName.setText(adInfo.getPackageTitle());
            }

            if (!TextUtils.isEmpty(adInfo.getRetailPrice())) {
                // Prefixes the retail price with the yuan sign.
                rawPrice.setText("\u00a5" + adInfo.getRetailPrice());
                // setFlags replaces every paint flag, keeping only strike-through and
                // anti-aliasing so the old price appears crossed out.
                rawPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }

            if (!TextUtils.isEmpty(adInfo.getCurrentPrice())) {
                // The sale price is shown exactly as given, with no currency sign added.
                salePrice.setText(adInfo.getCurrentPrice());
            }

            //绑定时间
            countDownWidget.bindAdInfo2View(adInfo);
            // Recorded so that countDownEvent can refresh this timer later.
            mCountDownWidgetList.add(countDownWidget);

        }
    }

    // 绑定第二种样式（半宽）
    private void bindStyle2Item(View contentView, final PromotionInfo.AdInfo adInfo) {
        if (adInfo != null) {

            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(adInfo);
                }
            });

            ImageView main_img = (ImageView) contentView.findViewById(R.id.iv_mainimg);
            // New RelativeLayout params replace those from the layout file, forcing a full-width
            // image whose height is the precomputed 16:9 height.
            main_img.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) mImgSize[1]));
            TextView product_name = (TextView) contentView.findViewById(R.id.tv_productname);
            TextView tag_name = (TextView) contentView.findViewById(R.id.tv_tag);
            TextView sale_price = (TextView) contentView.findViewById(R.id.tv_saleprice);
            TextView raw_price = (TextView) contentView.findViewById(R.id.tv_rawprice);

            CountDownWidget countDownWidget = (CountDownWidget) contentView.findViewById(R.id.widget_countdown);

            // 设置加载数据
            if (!TextUtils.isEmpty(adInfo.getImageUrl())) {
                ImageLoader.getInstance().displayImage(adInfo.getImageUrl(), main_img, mMainImageOptions);
            }

            if (!TextUtils.isEmpty(adInfo.getPackageTitle())) {
                product_name.setText(adInfo.getPackageTitle());
            }

            if (!TextUtils.isEmpty(adInfo.getAdTitle())) {
                tag_name.setText(adInfo.getAdTitle());
            }

            if (!TextUtils.isEmpty(adInfo.getRetailPrice())) {
                raw_price.setText("\u00a5" + adInfo.getRetailPrice());
                raw_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }

            if (!TextUtils.isEmpty(adInfo.getCurrentPrice())) {
                sale_price.setText(adInfo.getCurrentPrice());
            }

            // These lines set both texts again without the empty check, so an empty title replaces
            // the text from the layout file.
            product_name.setText(adInfo.getPackageTitle());
            tag_name.setText(adInfo.getAdTitle());

            //绑定时间
            countDownWidget.bindAdInfo2View(adInfo);
            mCountDownWidgetList.add(countDownWidget);
        }
    }


    /**
     * 第一种样式的高度（图片高度加上下各 normal_dp12 边距）
     *
     * @param ctx
     * @return
     */
    private float calculateStyle1ItemHeight(Context ctx) {
        int dp12_px = getResources().getDimensionPixelSize(R.dimen.normal_dp12);
        int screenWidth = UIHelper.getDisplayWidth(ctx);
        // Uses half the screen width, minus 12dp on each side, even for the single-ad style.
        float imageWidth = (screenWidth / 2f) - (dp12_px * 2);
        float imageHeight = imageWidth * 9f / 16f;
        // Example: a 1080px screen with normal_dp12 at 36px gives an image width of 540-72=468, an
        // image height of 468*9/16=263.25, and an item height of 335.25, which is cast to 335.
        float itemHeight = imageHeight + dp12_px * 2; // 加上上下两个 normal_dp12 边距
        return itemHeight;
    }

    /**
     * 第二种样式图片的宽高（单位：px）
     *
     * @param ctx
     * @return
     */
    private float[] calculateStyle2ImageSize(Context ctx) {
        // Index 0 holds the width and index 1 the height; only the height is read, in
        // bindStyle2Item.
        float[] img_size = new float[2];
        int dp12_px = getResources().getDimensionPixelSize(R.dimen.normal_dp12);
        int screenWidth = UIHelper.getDisplayWidth(ctx);
        float imgWidth = (screenWidth / 2f) - (dp12_px * 2);
        float imgHeight = imgWidth * 9f / 16f;
        img_size[0] = imgWidth;
        img_size[1] = imgHeight;
        return img_size;
    }

    /**
     * 倒计时方法
     */
    public void countDownEvent() {
        if (mCountDownWidgetList != null) {
            // Each countdown bound since the last reset is refreshed once per call.
            for (CountDownWidget countDownWidget : mCountDownWidgetList) {
                countDownWidget.updateCountDownInfo();
            }
        }
    }

}
