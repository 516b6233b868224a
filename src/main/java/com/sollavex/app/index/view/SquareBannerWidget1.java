/*
 * Shows a block of two or four ad tiles, choosing one of three prebuilt layouts from how many
 * AdInfo.Ad items arrive and whether the first has an rm_picpath image. Construction inflates the
 * tiles of all three layouts up front and caches their views, the screen width and the
 * image-loader options. bindBannerData then picks a style, sizes the widget from the screen width,
 * fills the chosen layout's tiles through setValue and hides the other two layouts. mStyleId
 * carries the chosen style into title formatting, so it is set before any tile is filled.
 */
package com.sollavex.app.index.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.home.view.MultipleBannerWidget;
import com.sollavex.model.entity.AdInfo;

import java.util.List;

public class SquareBannerWidget1 extends LinearLayout implements ISquareBannerWidget {

    /**
     * Style ids compared in calculateSquareBannerHeight, bindBannerData and generateSpannable; any
     * other value gives a height of only the 10dp top strip.
     */
    public static final int STYLE_VIP = 1;
    public static final int STYLE_FOUR = 2;
    public static final int STYLE_TWO = 3;
    /**
     * Style picked by the latest bindBannerData call; generateSpannable reads it to size the first
     * tile's title.
     */
    private int mStyleId;
    /**
     * Read at click time rather than when a tile is bound, so a listener set after binding still
     * receives clicks.
     */
    private MultipleBannerWidget.OnBannerListener mBannerListener;
    private SquareBannerWidget.ItemClickCallBack mClickCallBack;
    /**
     * Root views of the three alternative layouts; bindBannerData shows exactly one of them and
     * hides the other two.
     */
    private View mVipViewStub, mTwoViewStub, mFourViewStub;
    private LinearLayout vipOneLayout, vipTwoLayout, vipThreeLayout, vipFourLayout, twoOneLayout, twoTwoLayout,
            fourOneLayout, fourTwoLayout, fourThreeLayout, fourFourLayout;
    private ImageView vipOneImage, vipTwoImage, vipThreeImage, vipFourImage, twoOneImage, twoTwoImage, fourOneImage,
            fourTwoImage, fourThreeImage, fourFourImage;
    private TextView vipOneText, vipTwoText, vipThreeText, vipFourText, twoOneText, twoTwoText, fourOneText,
            fourTwoText, fourThreeText, fourFourText;
    private TextView vipOneDescText, vipTwoDescText, vipThreeDescText, vipFourDescText, twoOneDescText, twoTwoDescText,
            fourOneDescText, fourTwoDescText, fourThreeDescText, fourFourDescText;
    /**
     * Captured once during construction and reused by every bindBannerData call to compute the
     * height.
     */
    private int mScreenWidth;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    /**
     * Every constructor ends in initLayout, so all cached views and loader settings exist before
     * any bind call.
     */
    public SquareBannerWidget1(Context context) {
        super(context);
        initLayout();
    }

    public SquareBannerWidget1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    @TargetApi(11)
    public SquareBannerWidget1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    @TargetApi(21)
    public SquareBannerWidget1(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initLayout();
    }

    /**
     * 功能 初始化内容布局
     */
    private void initLayout() {
        // Inflates directly into this LinearLayout, so the findViewById calls below search the
        // widget's own children.
        inflate(getContext(), R.layout.layout_scenic_city, this);
        // 设置下边框
        setBackgroundResource(R.drawable.bg_square_t_b);

        mVipViewStub = findViewById(R.id.stub_vip);
        vipOneLayout = (LinearLayout) findViewById(R.id.layout_vip_one);
        vipOneImage = (ImageView) findViewById(R.id.iv_vip_one);
        vipOneText = (TextView) findViewById(R.id.tv_vip_title_one);
        vipOneDescText = (TextView) findViewById(R.id.tv_vip_desc_one);
        vipTwoLayout = (LinearLayout) findViewById(R.id.layout_vip_two);
        vipTwoImage = (ImageView) findViewById(R.id.iv_vip_two);
        vipTwoText = (TextView) findViewById(R.id.tv_vip_title_two);
        vipTwoDescText = (TextView) findViewById(R.id.tv_vip_desc_two);
        vipThreeLayout = (LinearLayout) findViewById(R.id.layout_vip_three);
        vipThreeImage = (ImageView) findViewById(R.id.iv_vip_three);
        vipThreeText = (TextView) findViewById(R.id.tv_vip_title_three);
        vipThreeDescText = (TextView) findViewById(R.id.tv_vip_desc_three);
        vipFourLayout = (LinearLayout) findViewById(R.id.layout_vip_four);
        vipFourImage = (ImageView) findViewById(R.id.iv_vip_four);
        vipFourText = (TextView) findViewById(R.id.tv_vip_title_four);
        vipFourDescText = (TextView) findViewById(R.id.tv_vip_desc_four);

        mTwoViewStub = findViewById(R.id.stub_two);
        twoOneLayout = (LinearLayout) findViewById(R.id.layout_two_one);
        twoOneImage = (ImageView) findViewById(R.id.iv_two_one);
        twoOneText = (TextView) findViewById(R.id.tv_two_title_one);
        twoOneDescText = (TextView) findViewById(R.id.tv_two_desc_one);
        twoTwoLayout = (LinearLayout) findViewById(R.id.layout_two_two);
        twoTwoImage = (ImageView) findViewById(R.id.iv_two_two);
        twoTwoText = (TextView) findViewById(R.id.tv_two_title_two);
        twoTwoDescText = (TextView) findViewById(R.id.tv_two_desc_two);

        mFourViewStub = findViewById(R.id.stub_four);
        fourOneLayout = (LinearLayout) findViewById(R.id.layout_four_one);
        fourOneImage = (ImageView) findViewById(R.id.iv_four_one);
        fourOneText = (TextView) findViewById(R.id.tv_four_title_one);
        fourOneDescText = (TextView) findViewById(R.id.tv_four_desc_one);
        fourTwoLayout = (LinearLayout) findViewById(R.id.layout_four_two);
        fourTwoImage = (ImageView) findViewById(R.id.iv_four_two);
        fourTwoText = (TextView) findViewById(R.id.tv_four_title_two);
        fourTwoDescText = (TextView) findViewById(R.id.tv_four_desc_two);
        fourThreeLayout = (LinearLayout) findViewById(R.id.layout_four_three);
        fourThreeImage = (ImageView) findViewById(R.id.iv_four_three);
        fourThreeText = (TextView) findViewById(R.id.tv_four_title_three);
        fourThreeDescText = (TextView) findViewById(R.id.tv_four_desc_three);
        fourFourLayout = (LinearLayout) findViewById(R.id.layout_four_four);
        fourFourImage = (ImageView) findViewById(R.id.iv_four_four);
        fourFourText = (TextView) findViewById(R.id.tv_four_title_four);
        fourFourDescText = (TextView) findViewById(R.id.tv_four_desc_four);

        mScreenWidth = Utilites.requestScreenWidth(getContext());

        mImageLoader = ImageLoader.getInstance();
        // Failed loads show ic_error; images are cached on disk but not in memory and decoded as
        // RGB_565, which uses 2 bytes per pixel instead of 4.
        mOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_error).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * 功能 按样式算出方形布局高度
     *
     * @return
     */
    private int calculateSquareBannerHeight(double screenWidth, int style) {
        // Heights follow each layout's proportions. For screenWidth 1080: VIP is 1080*7/18*19/26 ≈
        // 306.9 plus 3/5 of that ≈ 184.2, so 491; FOUR is 1080/4*100/140*2 ≈ 385.7, so 385; TWO ≈
        // 192.9, so 192. The int cast truncates, and 10dp is then added.
        double height = 0;
        if (STYLE_VIP == style) {
            height = screenWidth * 7.0d / 18 * 19.0d / 26 + screenWidth * 7.0d / 18 * 19.0d / 26 * 3.0d / 5;
        } else if (STYLE_FOUR == style) {
            height = screenWidth / 4.0d * 100.0d / 140 * 2;
        } else if (STYLE_TWO == style) {
            height = screenWidth / 4.0d * 100.0d / 140;
        }
        // 顶部10高度
        return (int) height + UIHelper.dip2px(getContext(), 10);
    }

    // 设置点击回调事件
    public void setBannerListener(MultipleBannerWidget.OnBannerListener onBannerListener) {
        // Stored for later use: each tile's click handler calls onBanner on this listener if it is
        // set.
        this.mBannerListener = onBannerListener;
    }


    /**
     * Reads items 0 to 3, so the list needs at least four entries; bindBannerData only picks this
     * style when size is at least 4, and any further items are ignored.
     */
    private void setVipData(List<AdInfo.Ad> mBannerListSquare) {
        final AdInfo.Ct ct = mBannerListSquare.get(0).getCt();
        setValue(vipOneLayout, vipOneText, vipOneDescText, vipOneImage, 0, ct);
        final AdInfo.Ct ct2 = mBannerListSquare.get(1).getCt();
        setValue(vipTwoLayout, vipTwoText, vipTwoDescText, vipTwoImage, 1, ct2);
        final AdInfo.Ct ct3 = mBannerListSquare.get(2).getCt();
        setValue(vipThreeLayout, vipThreeText, vipThreeDescText, vipThreeImage, 2, ct3);
        final AdInfo.Ct ct4 = mBannerListSquare.get(3).getCt();
        setValue(vipFourLayout, vipFourText, vipFourDescText, vipFourImage, 3, ct4);
    }

    /**
     * Index i chooses the title colour in generateSpannable and becomes the 1-based position
     * passed to onBanner.
     */
    private void setValue(LinearLayout layout, TextView titleTxt, TextView subTxt, ImageView imageView, final int i, final AdInfo.Ct ct) {
        String mainTitle = ct.getAdTitle();
        String subTitle = ct.getAdSubTitle();
        // The title view gets only mainTitle, styled by index; the subtitle goes to its own view.
        titleTxt.setText(generateSpannable(mainTitle, subTitle, i));
        // With an empty subtitle the description view is not touched, so it keeps whatever text
        // and style it already had.
        if (!TextUtils.isEmpty(subTitle)) {
            subTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            subTxt.setTextColor(Color.parseColor("#aca49d"));
            subTxt.setMaxLines(1);
            subTxt.setText(subTitle);
        }
        // Prefers rm_picpath and falls back to new_app_picpath; either is passed through
        // Utilites.WrapImageUrlWithCDN before loading.
        String imgUrl = TextUtils.isEmpty(ct.getRm_picpath()) ? Utilites.WrapImageUrlWithCDN(ct.getNew_app_picpath()) : Utilites.WrapImageUrlWithCDN(ct.getRm_picpath());
        // No load is started for an empty URL, so the ImageView keeps its current image.
        if (!TextUtils.isEmpty(imgUrl)) {
            mImageLoader.displayImage(imgUrl, imageView, mOptions);
        }
        // ct and i are captured as finals, so each tile reports the item it was bound with even
        // after later binds reuse other tiles.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickCallBack != null) {
                    mClickCallBack.onItemClick(ct);
                }
                if (mBannerListener != null) {
                    // Passes an empty string and false, with i + 1 so the first tile is reported
                    // as position 1.
                    mBannerListener.onBanner(ct, "", i + 1, false);
                }
            }
        });
    }

    /**
     * Reads only items 0 and 1; with three items, as bindBannerData allows for this style, the
     * third is not shown.
     */
    private void setTwoData(List<AdInfo.Ad> mBannerListSquare) {
        final AdInfo.Ct ct = mBannerListSquare.get(0).getCt();
        setValue(twoOneLayout, twoOneText, twoOneDescText, twoOneImage, 0, ct);
        final AdInfo.Ct ct2 = mBannerListSquare.get(1).getCt();
        setValue(twoTwoLayout, twoTwoText, twoTwoDescText, twoTwoImage, 1, ct2);

    }

    /**
     * Same as setVipData but fills the four-tile layout; requires at least four items.
     */
    private void setFourData(List<AdInfo.Ad> mBannerListSquare) {
        final AdInfo.Ct ct = mBannerListSquare.get(0).getCt();
        setValue(fourOneLayout, fourOneText, fourOneDescText, fourOneImage, 0, ct);
        final AdInfo.Ct ct2 = mBannerListSquare.get(1).getCt();
        setValue(fourTwoLayout, fourTwoText, fourTwoDescText, fourTwoImage, 1, ct2);
        final AdInfo.Ct ct3 = mBannerListSquare.get(2).getCt();
        setValue(fourThreeLayout, fourThreeText, fourThreeDescText, fourThreeImage, 2, ct3);
        final AdInfo.Ct ct4 = mBannerListSquare.get(3).getCt();
        setValue(fourFourLayout, fourFourText, fourFourDescText, fourFourImage, 3, ct4);
    }


    /**
     * Tile index picks the title colour: 0 orange, 1 green, 2 blue, 3 red. Index 0 also uses the
     * larger VIP title size when mStyleId is STYLE_VIP, so mStyleId must be current before this
     * runs.
     */
    private SpannableString generateSpannable(String mainTitle, String subTitle, int i) {
        SpannableString spannableStr;
        if (i == 0) {
            if (mStyleId == STYLE_VIP) {
                spannableStr = getTitleSpannableString(mainTitle, subTitle, getContext().getResources().getDimensionPixelSize(R.dimen.square_vip_title_text_size),
                        getContext().getResources().getDimensionPixelSize(R.dimen.square_subtitle_text_size), Color.parseColor("#ff9000"), Color.parseColor("#aca49d"));
            } else {
                spannableStr = getTitleSpannableString(mainTitle, subTitle, getContext().getResources().getDimensionPixelSize(R.dimen.square_main_title_text_size),
                        getContext().getResources().getDimensionPixelSize(R.dimen.square_subtitle_text_size), Color.parseColor("#ff9000"), Color.parseColor("#aca49d"));
            }


        } else if (i == 1) {
            spannableStr = getTitleSpannableString(mainTitle, subTitle, getContext().getResources().getDimensionPixelSize(R.dimen.square_main_title_text_size),
                    getContext().getResources().getDimensionPixelSize(R.dimen.square_subtitle_text_size), Color.parseColor("#96bc6e"), Color.parseColor("#aca49d"));

        } else if (i == 2) {
            spannableStr = getTitleSpannableString(mainTitle, subTitle, getContext().getResources().getDimensionPixelSize(R.dimen.square_main_title_text_size),
                    getContext().getResources().getDimensionPixelSize(R.dimen.square_subtitle_text_size), Color.parseColor("#65aae9"), Color.parseColor("#aca49d"));

        } else if (i == 3) {
            spannableStr = getTitleSpannableString(mainTitle, subTitle, getContext().getResources().getDimensionPixelSize(R.dimen.square_main_title_text_size),
                    getContext().getResources().getDimensionPixelSize(R.dimen.square_subtitle_text_size), Color.parseColor("#f66f57"), Color.parseColor("#aca49d"));

        } else {
            spannableStr = getTitleSpannableString(mainTitle, subTitle, getContext().getResources().getDimensionPixelSize(R.dimen.square_vip_title_text_size),
                    getContext().getResources().getDimensionPixelSize(R.dimen.square_subtitle_text_size), Color.parseColor("#ff7800"), Color.parseColor("#aca49d"));

        }
        return spannableStr;
    }


    /**
     * Only mainTitle, mainSize and mainColor affect the result; the subtitle text, size and colour
     * arguments are not applied here.
     */
    private SpannableString getTitleSpannableString(String mainTitle, String subTitle, int mainSize, int subSize, int mainColor, int subColor) {
        // String concatenation turns a null mainTitle into the text "null"; such a title is
        // non-empty to nothing here, since the span block below checks the original argument and
        // skips it.
        SpannableString spannableString = new SpannableString("" + mainTitle);

        if (!TextUtils.isEmpty(mainTitle)) {
            int mainStrSize = mainTitle.length();
            AbsoluteSizeSpan spanmain = new AbsoluteSizeSpan(mainSize);
            // Size and colour spans cover the whole title, from 0 to its length; the size is in
            // pixels because it comes from getDimensionPixelSize.
            spannableString.setSpan(spanmain, 0, mainStrSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colormain = new ForegroundColorSpan(mainColor);
            spannableString.setSpan(colormain, 0, mainStrSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * A null list or one with fewer than two items hides the whole widget; nothing else is changed
     * in that case.
     */
    public void bindBannerData(List<AdInfo.Ad> mBannerListSquare) {
        if (mBannerListSquare == null) {
            setVisibility(GONE);
        } else {
            int size = mBannerListSquare.size();
            if (size < 2) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                // 四条以上时，首条有推荐图用VIP样式，否则用四宫格
                int styleId = STYLE_TWO;
                if (size >= 2 && size < 4) {
                    styleId = STYLE_TWO;
                } else if (size >= 4) {
                    // Calls getCt() on the first item without a null check, so each Ad must carry
                    // a Ct.
                    styleId = TextUtils.isEmpty(mBannerListSquare.get(0).getCt().getRm_picpath()) ? STYLE_FOUR : STYLE_VIP;
                }
                // Stored before the setXData calls below because generateSpannable reads it while
                // building titles.
                mStyleId = styleId;
                // 顶部10高度
                int marginTop = UIHelper.dip2px(getContext(), 10);
                // Replaces any existing layout params with a full-width LinearLayout.LayoutParams
                // whose height is computed per style and already includes the 10dp top strip, plus
                // a separate 10dp top margin.
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, calculateSquareBannerHeight(mScreenWidth, styleId));
                lp.setMargins(0, marginTop, 0, 0);
                setLayoutParams(lp);
                // In each branch the other two layouts are hidden first, the chosen one is filled,
                // and only then is it shown.
                if (STYLE_VIP == styleId) {
                    mTwoViewStub.setVisibility(View.GONE);
                    mFourViewStub.setVisibility(View.GONE);
                    setVipData(mBannerListSquare);
                    mVipViewStub.setVisibility(View.VISIBLE);
                } else if (STYLE_FOUR == styleId) {
                    mVipViewStub.setVisibility(View.GONE);
                    mTwoViewStub.setVisibility(View.GONE);
                    setFourData(mBannerListSquare);
                    mFourViewStub.setVisibility(View.VISIBLE);
                } else if (STYLE_TWO == styleId) {
                    mVipViewStub.setVisibility(View.GONE);
                    mFourViewStub.setVisibility(View.GONE);
                    setTwoData(mBannerListSquare);
                    mTwoViewStub.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Callback carrying the Ct of a clicked tile.
     */
    public interface ItemClickCallBack {
        void onItemClick(AdInfo.Ct ct);
    }
}
