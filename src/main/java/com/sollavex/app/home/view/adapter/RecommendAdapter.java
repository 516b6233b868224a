/*
 * Adapts a list of ProductData into list rows of two layouts, picking the layout per item from its
 * getType value. The constructor computes pixel sizes once from the screen width and resources,
 * and getView either inflates a row and stores a holder in its tag, or reuses a recycled row and
 * its holder, before handing the holder to the matching bind method. Both bind methods share the
 * same helpers for title, image and text, so every helper sets visibility as well as content on
 * each call. The mode passed to setType is read only while binding, so it changes rows bound after
 * the call.
 */
package com.sollavex.app.home.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sollavex.app.R;
import com.sollavex.app.adapter.YcfBaseAdapter;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.model.entity.home.ProductInfo_V42.ProductData;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Rows are recycled, so each bind step must set both visibility and content on every call, or a
 * reused row keeps values from the item it showed before.
 */
public final class RecommendAdapter extends YcfBaseAdapter {

    /**
     * Recommend
     */
    public static final int TYPE_RECOMMEND = 0;
    /**
     * Price
     */
    public static final int TYPE_PRICE = 1;
    // SaleCount
    public static final int TYPE_SALE = 2;
    // Distance
    public static final int TYPE_DISTANCE = 3;

    /**
     * These two values are both the row kinds returned by getItemViewType and the indices ListView
     * uses to keep separate recycling pools, so they must stay within 0 to
     * RECOMMEND_VIEWTYPE_COUNT - 1.
     */
    private static final int VIEWTYPE_NORMAL = 0;
    private static final int VIEWTYPE_PLAYPOINT = 1;
    /**
     * Must equal the number of row kinds; if it were smaller, ListView could hand a row of one
     * layout to getView for the other, and the holder cast there would fail.
     */
    private static final int RECOMMEND_VIEWTYPE_COUNT = 2;

    private List<ProductData> mDataList;
    protected ImageLoader mImageLoader;

    private LayoutInflater mLayoutInflater;

    private Context mContext; // 上下文

    /**
     * Main image height and width in pixels, fixed at construction, so rotating or resizing the
     * screen does not change them for this adapter instance.
     */
    private final int mMainImageHeight;
    private final int mMainImageWidth;

    /**
     * Side length in pixels of the square activity tag image, applied once per inflated normal
     * row.
     */
    private final int mActivityTagHWvalue;

    private final float mSpace_10dp;
    private final float mLine_1px;

    private DisplayImageOptions mMainImageOptions;
    private DisplayImageOptions mTagImageOptions;

    /**
     * -1 is the mode before setType is called; itemSaleOrPriceBind treats it the same as
     * TYPE_SALE.
     */
    private int mType = -1;

    public RecommendAdapter(Context context, List<ProductData> dataList) {
        initImageLoader();
        // 赋初值
        this.mContext = context;

        Resources res = context.getResources();
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mDataList = dataList;

        // Index 0 is the main image height, 1 the tag side and 2 the width, which here is just the
        // screen width.
        int[] sizeReslut = calculateMainImgHeight(context);

        mMainImageHeight = sizeReslut[0];
        mActivityTagHWvalue = sizeReslut[1];
        mMainImageWidth = sizeReslut[2];

        mSpace_10dp = res.getDimension(R.dimen.index_recommendlist_space_dp12);
        mLine_1px = res
                .getDimension(R.dimen.index_recommdndlist_line_height_px1);

        // The same error drawable is passed three times, one per image-loading state the options
        // accept, so each of those states shows the same picture.
        mMainImageOptions = YcfImageLoaderUtils
                .createDisplayImageOptions(R.drawable.ic_error,
                        R.drawable.ic_error,
                        R.drawable.ic_error,
                        false, true, new SimpleBitmapDisplayer());

        mTagImageOptions = YcfImageLoaderUtils.createDisplayImageOptions(false,
                true);

    }

    protected void initImageLoader() {
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ProductData getItem(int position) {
        // Callers only ask for positions below getCount, so the null branch is reached only
        // through a direct call.
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Any item type other than 0 or 1 falls through with the initial value 0 and is drawn as a
     * normal row.
     */
    @Override
    public int getItemViewType(int position) {
        int viewtype = 0;

        if (mDataList == null) {
            viewtype = VIEWTYPE_NORMAL;
        } else {
            int type = mDataList.get(position).getType();
            if (type == 0) {
                viewtype = VIEWTYPE_NORMAL;
            } else if (1 == type) {
                viewtype = VIEWTYPE_PLAYPOINT;
            }
        }
        return viewtype;
    }

    @Override
    public int getViewTypeCount() {
        return RECOMMEND_VIEWTYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView,final ViewGroup parent) {
        int viewType = getItemViewType(position);

        ProductData productData = getItem(position);

        NormalViewHolder normalViewHolder = null;
        PlayPointViewHolder playPointViewHolder = null;
        ImageView mainImg = null;

        // A new row gets its holder stored as the view tag, and the size setup below runs only
        // here because those sizes never change for the adapter's lifetime.
        if (convertView == null) {
            View view = null;

            if (viewType == VIEWTYPE_NORMAL) {
                view = mLayoutInflater.inflate(
                        R.layout.listitem_recommend_normal, parent, false);
                normalViewHolder = new NormalViewHolder(view);
                mainImg = normalViewHolder.mIvMainImg;
                view.setTag(normalViewHolder);

                setActivityTagImageSize(normalViewHolder.mIvAcivityTag,
                        mActivityTagHWvalue, mActivityTagHWvalue);

            } else if (VIEWTYPE_PLAYPOINT == viewType) {
                view = mLayoutInflater.inflate(
                        R.layout.listitem_recommend_playpoint, parent, false);
                playPointViewHolder = new PlayPointViewHolder(view);
                view.setTag(playPointViewHolder);
                mainImg = playPointViewHolder.mIvMainImg;
            }
            // Both layouts supply a main image, so mainImg is non-null whenever viewType is 0 or
            // 1, the only values getItemViewType returns.
            setMainImageHeight(mainImg, mMainImageHeight);
            convertView = view;
        } else {
            // The cast relies on ListView giving back a recycled row only from the pool of the
            // same view type, so the tag holds the matching holder class.
            if (viewType == VIEWTYPE_NORMAL) {
                normalViewHolder = (NormalViewHolder) convertView.getTag();
            } else if (VIEWTYPE_PLAYPOINT == viewType) {
                playPointViewHolder = (PlayPointViewHolder) convertView.getTag();
            }
        }
        if (viewType == VIEWTYPE_NORMAL) {
            bindNormalView(normalViewHolder, productData);
        } else if (VIEWTYPE_PLAYPOINT == viewType) {
            bindPlayPointView(playPointViewHolder, productData);
        }

        return convertView;
    }

    boolean isLastPostion(int curPosition){

        int count = getCount();

        if (count == 0) {
            return true;
        }

        if (curPosition == count - 1) {
            return true;
        } else {
            return false;
        }
    }

    private void bindBottomLine(View lineview,  boolean isLastPositon) {
        float left;

        left = isLastPositon ? 0 : mSpace_10dp;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) mLine_1px);
        layoutParams.setMargins((int) left, 0, 0, 0);
        lineview.setLayoutParams(layoutParams);
    }

    /**
     * Sizes are derived from the screen width; with a 1080px screen the main image height is 1080
     * * 79 / 180 = 474 (integer division truncates).
     */
    private int[] calculateMainImgHeight(Context ctx) {
        int[] result = new int[3];

        float space_10dp = ctx.getResources().getDimension(
                R.dimen.index_recommendlist_space_dp10);
        float space_5px = ctx.getResources().getDimension(
                R.dimen.index_recommlist_right_tag_p_dp2p5);
        int screen_width = UIHelper.getDisplayWidth(ctx);

        // Two paddings of each kind are subtracted to get the width left for the tag calculation;
        // the float sum is truncated to int.
        int space_value = (int) (space_10dp * 2 + space_5px * 2);

        result[0] = (screen_width * 79) / 180;
        // 活动标签边长
        result[1] = ((screen_width - space_value) * 96) / 672;
        result[2] = screen_width;

        return result;
    }

    /**
     * Fresh RelativeLayout params are installed, so the image's parent must be a RelativeLayout,
     * and its width is always match-parent with the given height.
     */
    private void setMainImageHeight(ImageView iv_mainimg, int img_height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, img_height);

        iv_mainimg.setLayoutParams(layoutParams);
    }

    private void setActivityTagImageSize(ImageView iv_img, int height, int width) {
        // The existing params are changed in place, which requires the tag's parent to be a
        // RelativeLayout; this runs before the new row is first laid out, so the new size is
        // picked up without calling setLayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_img
                .getLayoutParams();

        layoutParams.width = width;
        layoutParams.height = height;

    }

    /**
     * Shows the recommend label only when recommend is exactly "true" or "True", then builds the
     * text as title, a dash, then subtitle, with title and dash in bold.
     */
    private void itemTitleBind(TextView view, TextView recommendTxt,
                               String title, String subTitle, final String recommend) {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                "");
        if ((!TextUtils.isEmpty(recommend) && "true".equals(recommend)) || "True".equals(recommend)){
            recommendTxt.setVisibility(View.VISIBLE);

        } else {
            recommendTxt.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            spannableStringBuilder.append(title);
        }
        spannableStringBuilder.append('-');
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

        // The bold span covers only what is present so far and is exclusive at both ends, so the
        // subtitle added after it stays regular; title "A" and subtitle "B" give "A-B" with "A-"
        // in bold, and an empty title leaves just the dash bold.
        spannableStringBuilder.setSpan(styleSpan, 0,
                spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(subTitle)) {
            spannableStringBuilder.append(subTitle);
        }

        view.setText(spannableStringBuilder);
    }

    private ImageSpan itemRecommendTxtBind() {
        Drawable drawable = mContext.getResources().getDrawable(
                R.drawable.home_list_recommend_icon);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());

        ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

        return imgSpan;

    }

    protected void itemMainImageBind(ImageView view,
                                     DisplayImageOptions displayImageOptions, String imageurl) {
        // Display options are passed per call, so the main image and the activity tag can share
        // this method while loading with different options.
        mImageLoader.displayImage(imageurl, view, displayImageOptions);
    }

    private void itemPriceBind(TextView view, ProductData product) {
        double price = product.getPrice();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        spannableStringBuilder.append('¥');
        spannableStringBuilder.append(StringUtils.floatToString(price));

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

        // The span starts at index 1, so the currency sign stays regular and only the number after
        // it is bold.
        spannableStringBuilder.setSpan(styleSpan, 1,
                spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(spannableStringBuilder);
    }

    /**
     * 原价
     */
    private void itemRawPriceBind(TextView view, float price) {
        // Unlike the sale price, the strike-through covers the whole text, currency sign included.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        spannableStringBuilder.append('¥');
        spannableStringBuilder.append(StringUtils.floatToString(price));

        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();

        spannableStringBuilder.setSpan(strikethroughSpan, 0,
                spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(spannableStringBuilder);
    }

    private void itemNormalTextBind(TextView view, String text) {

        // A missing or empty text hides the view with GONE, so the space it took is collapsed.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }

    }

    private void itemNormalTextBindInvisible(TextView view, String text) {

        // Behaves exactly like itemNormalTextBind: empty text removes the view with GONE rather
        // than leaving an empty gap.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }

    }

    /**
     * 标签设置Binding
     */
    private void itemTagsBind(TextView firstTag, TextView secondTag,
                              TextView thridTag, List<String> tags) {
        // A list with more than three tags shows only the first three, and unused slots are set
        // INVISIBLE so they keep their space and the filled tags stay in place.
        if (tags != null && tags.size() > 0) {
            int tagSize = tags.size();
            if (tagSize == 1) {
                firstTag.setVisibility(View.VISIBLE);
                secondTag.setVisibility(View.INVISIBLE);
                thridTag.setVisibility(View.INVISIBLE);

                firstTag.setText(tags.get(0));
            } else if (tagSize == 2) {
                firstTag.setVisibility(View.VISIBLE);
                secondTag.setVisibility(View.VISIBLE);

                thridTag.setVisibility(View.INVISIBLE);

                firstTag.setText(tags.get(0));
                secondTag.setText(tags.get(1));

            } else {
                firstTag.setVisibility(View.VISIBLE);
                secondTag.setVisibility(View.VISIBLE);
                thridTag.setVisibility(View.VISIBLE);

                firstTag.setText(tags.get(0));
                secondTag.setText(tags.get(1));
                thridTag.setText(tags.get(2));
            }

        } else {
            firstTag.setVisibility(View.INVISIBLE);
            secondTag.setVisibility(View.INVISIBLE);
            thridTag.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 普通Item类型 绑定 绑定Normal类型的view
     */
    private void bindNormalView(NormalViewHolder normalViewHolder,
                                ProductData productData) {
        // 标题绑定
        itemTitleBind(normalViewHolder.mTvTitle, normalViewHolder.mRecommendTxt,
                productData.getProductName(),
                productData.getProductTitleContent(),
                productData.getRecommend());

        // Sale price and the struck-through retail price are bound separately;
        // itemOriginalPriceBind hides the retail one when it is not higher.
        itemPriceBind(normalViewHolder.mTvSalePrice,productData);

        // 原价格
        itemOriginalPriceBind(normalViewHolder.mTvRawPrice,productData);

        // 城市
        itemNormalTextBind(normalViewHolder.mTvCityName,
                productData.getCityName());
        // 标签
        itemNormalTextBind(normalViewHolder.mTvCategory,
                productData.getLabelText());

        // 状态文本
        itemNormalTextBindInvisible(normalViewHolder.mTvRoomTag,
                productData.getStateText());

        // 主图
        itemMainImageBind(normalViewHolder.mIvMainImg,
                mMainImageOptions,
                YcfImageLoaderUtils.warpCdnImage(Utilites.WrapImageUrlWithCDN(productData.getBigImageUrl()),
                        mMainImageWidth, mMainImageHeight));

        // 活动标签
        if (TextUtils.isEmpty(productData.getNewFlagUrl())) {
            // INVISIBLE rather than GONE keeps the tag's space; the explicit visibility is needed
            // because a recycled row may still show the previous item's tag.
            normalViewHolder.mIvAcivityTag.setVisibility(View.INVISIBLE);
        } else {

            normalViewHolder.mIvAcivityTag.setVisibility(View.VISIBLE);

            // 使用特定的加载图片类型
            itemMainImageBind(normalViewHolder.mIvAcivityTag,
                    mTagImageOptions,
                    Utilites.WrapImageUrlWithCDN(productData.getNewFlagUrl()));
        }

        // This text changes with the mode set by setType rather than with the item alone.
        itemSaleOrPriceBind(normalViewHolder.mTvSaleCount, productData);

    }

    /**
     * Modes -1 and TYPE_SALE show the sale count with a fixed label prefix when it is above zero,
     * TYPE_RECOMMEND and TYPE_PRICE always hide the view, and TYPE_DISTANCE shows the formatted
     * distance; any other mode leaves the view as the recycled row left it.
     */
    private void itemSaleOrPriceBind(TextView view,ProductData productData) {
        switch (mType) {
            case -1:
                if (productData.getSaledCount() > 0) {
                    view.setVisibility(View.VISIBLE);
                    view.setText("已售" + Long.toString(productData.getSaledCount()));
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
                break;
            case TYPE_RECOMMEND:
                view.setVisibility(View.INVISIBLE);
                break;
            case TYPE_PRICE:
                view.setVisibility(View.INVISIBLE);
                break;
            case TYPE_SALE:
                if (productData.getSaledCount() > 0) {
                    view.setVisibility(View.VISIBLE);
                    view.setText("已售" + Long.toString(productData.getSaledCount()));
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
                break;
            case TYPE_DISTANCE:
                if (!TextUtils.isEmpty(productData.getDistance())){
                    view.setVisibility(View.VISIBLE);

                    view.setText(calculateDistance(productData.getDistance()));
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }

    }

    // 距离以公里为单位
    private String calculateDistance(String distance){
        // The input is in kilometres; a missing or unparsable value stays 0 and is shown as
        // "<100m".
        double distance_value = 0;

        String result_text = "";

        if (!TextUtils.isEmpty(distance)){
            try {
                distance_value = Double.parseDouble(distance);
            } catch (NumberFormatException e){
                // do nothing
            }
        }
        // Below 1 km the value is shown in metres: "0.35" gives 350 and "350m", "0.05" gives 50
        // and "<100m", and negative values also end up as "<100m".
        if (distance_value < 1) {
            distance_value = distance_value * 1000;
            if (distance_value < 100){
                result_text = "<100m";
            } else {
                // The pattern rounds to a whole number using DecimalFormat's default half-even
                // rounding, so 0.9996 km gives "1000m".
                DecimalFormat f = new DecimalFormat("#");
                result_text = f.format(distance_value) + "m";
            }
        } else if ( distance_value > 1000) {
            result_text = ">1000km";
        } else {
            // One optional decimal place: "12.34" gives "12.3km" and "1" gives "1km".
            DecimalFormat f = new DecimalFormat("#.#");
            result_text = f.format(distance_value) + "km";
        }

        return result_text;
    }

    private void itemOriginalPriceBind(TextView view,ProductData productData){
        // The retail price is shown only when strictly higher than the sale price; equal or lower
        // values hide it.
        if (productData.getRetailPrice() <= productData.getPrice()){
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);

            // The double is narrowed to float before formatting, so very large or very precise
            // values may lose digits.
            itemRawPriceBind(view, (float) productData.getRetailPrice());
        }

    }

    /**
     * Play point rows reuse the title, main image and city helpers but show up to three tags
     * instead of prices, sale counts and an activity tag; their main image comes from
     * getListPicNew rather than getBigImageUrl.
     */
    private void bindPlayPointView(PlayPointViewHolder playPointViewHolder,
                                   ProductData productData) {
        // 标题
        itemTitleBind(playPointViewHolder.mTvPlayTitle, playPointViewHolder.mRecommendTxt,
                productData.getProductName(),
                productData.getProductTitleContent(),
                productData.getRecommend());
        // 主图
        itemMainImageBind(playPointViewHolder.mIvMainImg,
                mMainImageOptions,
                YcfImageLoaderUtils.warpCdnImage(Utilites.WrapImageUrlWithCDN(productData.getListPicNew()),
                        mMainImageWidth, mMainImageHeight));

        // 城市
        itemNormalTextBind(playPointViewHolder.mTvCityName,
                productData.getCityName());
        // 标签内容
        itemTagsBind(playPointViewHolder.mTvTagFirst,
                playPointViewHolder.mTvTagSecond,
                playPointViewHolder.mTvTagThird, productData.getTags());
    }


    /**
     * Expects -1 or one of the TYPE_ constants; rows already on screen keep their old text until
     * they are bound again.
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Both layouts must contain iv_mainimg and txt_recommend, since both holders look them up
     * here.
     */
    public static class BaseRecommendViewHolder {

        protected ImageView mIvMainImg;
        protected TextView mRecommendTxt;

        BaseRecommendViewHolder(View contentView) {
            mIvMainImg = (ImageView) contentView.findViewById(R.id.iv_mainimg);
            mRecommendTxt = (TextView) contentView.findViewById(R.id.txt_recommend);
        }
    }

    /**
     * Looked up once per inflated row so binding a reused row needs no further view searches.
     */
    public static class NormalViewHolder extends BaseRecommendViewHolder {
        TextView mTvTitle;
        ImageView mIvAcivityTag;
        TextView mTvCategory;
        TextView mTvCityName;
        TextView mTvSaleCount;
        TextView mTvSalePrice;
        TextView mTvRawPrice;
        TextView mTvRoomTag;

        NormalViewHolder(View contentView) {
            super(contentView);
            mTvTitle = (TextView) contentView.findViewById(R.id.tv_title);
            mIvAcivityTag = (ImageView) contentView
                    .findViewById(R.id.iv_activity_tag);
            mTvCategory = (TextView) contentView
                    .findViewById(R.id.tv_category);
            mTvCityName = (TextView) contentView.findViewById(R.id.tv_cityname);
            mTvSaleCount = (TextView) contentView.findViewById(R.id.tv_sale_count);
            mTvSalePrice = (TextView) contentView.findViewById(R.id.tv_sale_price);
            mTvRawPrice = (TextView) contentView.findViewById(R.id.tv_raw_price);
            mTvRoomTag = (TextView) contentView.findViewById(R.id.tv_room_tag);
        }
    }

    /**
     * Holds the three tag slots that itemTagsBind fills in order.
     */
    public static class PlayPointViewHolder extends BaseRecommendViewHolder {
        TextView mTvPlayTitle;
        TextView mTvCityName;
        TextView mTvTagFirst;
        TextView mTvTagSecond;
        TextView mTvTagThird;

        PlayPointViewHolder(View contentView) {
            super(contentView);
            mTvPlayTitle = (TextView) contentView
                    .findViewById(R.id.tv_playtitle);
            mTvCityName = (TextView) contentView.findViewById(R.id.tv_cityname);
            mTvTagFirst = (TextView) contentView.findViewById(R.id.tv_tag_first);
            mTvTagSecond = (TextView) contentView.findViewById(R.id.tv_tag_second);
            mTvTagThird = (TextView) contentView.findViewById(R.id.tv_tag_third);
        }
    }
}
