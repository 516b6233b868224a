/*
 * Feeds a list of product search results into an Android list view. Each row shows a price with a
 * smaller currency sign, a title, and a struck-through retail price when it is higher than the
 * price. It also shows a sold-count or distance line, a city alias followed by a subtitle, a tag
 * image and a thumbnail, with images loaded through Universal Image Loader. getView reuses rows
 * that carry a view holder in their tag, binds them through bindViewsByResort and hides the
 * divider on the last row. When the no-data flag is set and the list is empty, the adapter reports
 * one row and returns a blank View for it.
 */
package com.sollavex.app.search.view;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sollavex.app.R;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.display.FadeAndRoundedBitmapDisplayer;
import com.sollavex.model.entity.search.SearchResult;

import java.text.DecimalFormat;
import java.util.List;

public class ResultAdapter extends BaseAdapter {
    public static interface SwapTabListener {
        void onPageSelected(int position);
    }

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private SwapTabListener mSwapListener;

    private List<SearchResult.ProductData> mList;
    private Context mContext;
    private boolean isDistance = false;
    private int regionType=0;
    private boolean isNoData = false;
    /**
     * Only takes effect together with an empty list: getCount then returns 1 and getView returns a
     * blank placeholder.
     */
    public void setNodata(boolean call){
        isNoData = call;

    }
    public void setRegionType(int regionType) {
        this.regionType = regionType;
    }
    private DisplayImageOptions options;
    private DisplayImageOptions playPointOptions;
    private DisplayImageOptions options_tag;
    /**
     * Width and height are sent as the w and h values of the thumbnail URL's resize query, so each
     * request asks for 230 by 172.
     */
    private int mHeight = 172;
    private int mWidth = 230;
    public List<SearchResult.ProductData> getDatas(){
        return mList;
    }

    /**
     * Null observers are dropped here instead of being passed to BaseAdapter's observable, which
     * rejects null.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * The list is kept by reference, so changes a caller makes through getDatas show up after
     * notifyDataSetChanged. Thumbnails use the error drawable for empty, loading and failed
     * states, with a 500 ms fade, corner value 5 and exact stretching. Tag images get caching only
     * and no placeholders.
     */
    public ResultAdapter(Context context, List<SearchResult.ProductData> list, boolean isDistance) {
        mContext = context;
        mList = list;
        this.isDistance = isDistance;
        this.options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_error)
                .showImageOnLoading(R.drawable.ic_error)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeAndRoundedBitmapDisplayer(500, 5))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        this.playPointOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_error)
                .showImageOnLoading(R.drawable.ic_error)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeAndRoundedBitmapDisplayer(500, 5))
                .build();
        this.options_tag = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mListStatu = 0;
    }

    @Override
    public int getCount() {
        // Example: isNoData true with 0 items gives 1 placeholder row; isNoData false with 0 items
        // gives 0 rows.
        return (isNoData && mList.size() == 0) ? 1 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null or empty list this returns the boxed position instead of a ProductData, so
        // callers must check the type.
        return (null == mList || mList.isEmpty() ? position : mList
                .get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * View holder stored in each inflated row's tag, so findViewById runs once per inflated row
     * rather than on every bind.
     */
    final class AllProductItemViews {
        private ImageView productThumbnail;
        private TextView productNowPrice;
        private TextView productAddress;
        private TextView productRetailPrice;
        private TextView productSaledCount;
        private TextView discountView;
        private ImageView tag;
        private View line;
        private TextView whoTag;

        public AllProductItemViews(View parent) {

            productThumbnail = (ImageView) parent
                    .findViewById(R.id.item_product_thumbnail);
            productNowPrice = (TextView) parent
                    .findViewById(R.id.item_product_now_price);
            productAddress = (TextView) parent
                    .findViewById(R.id.item_product_address);
            productRetailPrice = (TextView) parent
                    .findViewById(R.id.item_product_retail_price);
            productSaledCount = (TextView) parent
                    .findViewById(R.id.item_product_saled_count);
            discountView = (TextView) parent
                    .findViewById(R.id.item_discount_view);
            tag = (ImageView) parent
                    .findViewById(R.id.item_product_tag);
            line = parent
                    .findViewById(R.id.bottom_line);
            whoTag=(TextView)parent
                    .findViewById(R.id.item_product_retail_price_);

        }
    }
    private int mListStatu;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A recycled view without a holder tag, such as the blank placeholder, is replaced by a
        // fresh inflated row. In the placeholder state nothing is inflated.
        if ((null == convertView || null == convertView.getTag())&&!(isNoData && mList.size() == 0)) {
            convertView = View
                    .inflate(mContext, R.layout.sight_listview_itemview, null);
            
            AllProductItemViews views = new AllProductItemViews(convertView);
            convertView.setTag(views);
        }
        View v;
        // The placeholder is a new untagged View, so it is never bound, and reusing it later
        // triggers inflation above.
        if(isNoData && mList.size() == 0){
            v= new View(mContext);
            return v;
        }
        SearchResult.ProductData productInfo = mList.get(position);

        v = convertView;


        bindViewsByResort(productInfo, (AllProductItemViews) v.getTag());


        // Only the last row loses its bottom divider. Recycled rows must reset it to VISIBLE,
        // which the else branch does.
        if (position == getCount() - 1) {
            ((AllProductItemViews) v.getTag()).line.setVisibility(View.GONE);
        } else {
            ((AllProductItemViews) v.getTag()).line.setVisibility(View.VISIBLE);
        }

        return v;
    }

    private void bindViewsByResort(SearchResult.ProductData productInfo, AllProductItemViews holder) {
        if(productInfo!=null){

        // 展示价格
        double price = productInfo.getPrice();
        StringBuilder strText = new StringBuilder("¥" + StringUtils.floatToString(price));
        SpannableStringBuilder builder = new SpannableStringBuilder(strText.toString());

        // Shrinks only the first character, the currency sign, to 12 dip. 33 is the value of
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        builder.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, 33);
        holder.productNowPrice.setText(builder);
        // 描述
        strText.delete(0, strText.length());
        strText.append(productInfo.getAppMainTitle());
        holder.productAddress.setText(strText.toString());
            Resources res=mContext.getResources();

        // 原价
        strText.delete(0, strText.length());
        price = productInfo.getRetailPrice();
        strText.append("¥").append(StringUtils.floatToString(price));
        holder.productRetailPrice.setText(strText.toString());
        holder.productRetailPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The retail price is shown only when it exceeds the price. Example: retail 99 and price
        // 99 hides it; retail 120 and price 99 shows "¥120" struck through.
        if (productInfo.getRetailPrice() <= productInfo.getPrice()) {
            holder.productRetailPrice.setVisibility(View.GONE);
        } else {
            holder.productRetailPrice.setVisibility(View.VISIBLE);
        }
        // 已售个数
        String str=res.getString(R.string.search_result_saled_text);
            // The resource string is a format pattern filled with the count. A count of 0 or less
            // clears the text so a recycled row shows no stale value.
            if (productInfo.getSaledCount() > 0) {
                str = String.format(str, productInfo.getSaledCount());
                holder.productSaledCount.setText(str);
            } else {
                holder.productSaledCount.setText("");
            }

            // Distance mode overwrites the sold text set above. The distance string is read as
            // kilometres; if it is empty or cannot be parsed, it stays 0 and shows "<100m".
            if (isDistance) {
                double distance_value = 0f;
                if (!TextUtils.isEmpty(productInfo.getDistance())) {
                    try {
                        distance_value = Double.parseDouble(productInfo.getDistance());
                    } catch (NumberFormatException e) {
                    }
                }
                // Examples: "0.05" becomes 50 m and shows "<100m"; "0.35" shows "350m"; "1" is not
                // below 1 and shows "1km"; "12.34" shows "12.3km"; "1500" shows ">1000km".
                if (distance_value < 1) {//小于1千米
                    distance_value = distance_value * 1000;
                    if (distance_value < 100) {
                        str="<100m";
                    } else {
                        DecimalFormat f = new DecimalFormat("#");
                        str=f.format(distance_value)+ "m";
                    }
                } else if (distance_value > 1000) {
                    str = ">1000km";
                } else {
                    DecimalFormat f = new DecimalFormat("#.#");
                    str=f.format(distance_value) + "km";
                }
                // Puts the location icon at the left of the text with 6 px padding.
                holder.productSaledCount.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.around_location_icon), null, null, null);
                holder.productSaledCount.setCompoundDrawablePadding(6);
                holder.productSaledCount.setText(str);
            }
        // discount
        strText.delete(0, strText.length());
        // Builds "[alias]subtitle", leaving out either part when it is empty, then passes the
        // result through StringUtils.toDBC.
        if (!TextUtils.isEmpty(productInfo.getProductCityAlias())) {
            strText.append("[");
            strText.append(productInfo.getProductCityAlias());
            strText.append("]");
        }
        if (!TextUtils.isEmpty(productInfo.getAppSubTitle())) {
            strText.append(productInfo.getAppSubTitle());
        }
        holder.discountView.setText(StringUtils.toDBC(strText.toString()));
        // 设置价格方式标签
        imageLoader.displayImage(Utilites.WrapImageUrlWithCDN(productInfo.getFlag()),
                holder.tag, options_tag);
        // 图标
        String main_img =productInfo.getmImageUrl();
        // Falls back to the product's URL when there is no main image URL.
        if( TextUtils.isEmpty(main_img)){
            main_img = productInfo.getUrl();
        }
        // The resize query is appended after the CDN-wrapped URL, giving
        // "…?imageView2/5/w/230/h/172".
        imageLoader.displayImage(Utilites.WrapImageUrlWithCDN(main_img)+"?imageView2/5/w/"+mWidth+"/h/"+mHeight,
                holder.productThumbnail, options);
        }
    }

    /**
     * The swap listener is only stored and returned here; this adapter never calls it.
     */
    public SwapTabListener getSwapListener() {
        return mSwapListener;
    }

    public void setSwapListener(SwapTabListener mSwapListener) {
        this.mSwapListener = mSwapListener;
    }

    /**
     * Set to 0 by the constructor and otherwise changed only through setListStatu.
     */
    public int getListStatu() {
        return mListStatu;
    }

    public void setListStatu(int mListStatu) {
        this.mListStatu = mListStatu;
    }

    /**
     * Affects rows bound after this call; visible rows keep their old text until the adapter is
     * refreshed.
     */
    public void setDistance(boolean isDistance){
       this.isDistance = isDistance;
    }


}
