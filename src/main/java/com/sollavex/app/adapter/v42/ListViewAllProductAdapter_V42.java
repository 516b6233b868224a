/*
 * Binds a list of ProductData into rows of a single layout. bindViewsByResort fills each row with
 * the current price, a struck-through retail price, the sold count or a distance, a
 * "[city]content" line, a tag image and a thumbnail. getView reuses tagged rows through the
 * AllProductItemViews holder and hides the bottom divider on the last row. setNodata makes an
 * empty list report one blank row, and setDistance switches the sold-count field to distance text
 * from the next bind on.
 */
package com.sollavex.app.adapter.v42;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.text.Spannable;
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
import com.sollavex.model.entity.home.ProductInfo_V42.ProductData;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商品列表适配器
 */
public class ListViewAllProductAdapter_V42 extends BaseAdapter {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * options stretches thumbnails exactly to the target size; options_tag only caches and sets no
     * placeholder drawables.
     */
    private DisplayImageOptions options, playPointOptions, options_tag;
    private Context mContext;
    private List<ProductData> mList;
    private boolean isDistance = false;
    private int regionType = 0;
    private boolean isNoData = false;
    private SwapTabListener mSwapListener;
    private int mListStatu;
    /**
     * Thumbnail size in pixels, appended to the image URL as /w/230/h/172.
     */
    private int mHeight = 172;
    private int mWidth = 230;

    public ListViewAllProductAdapter_V42(Context context,
                                         List<ProductData> list, boolean isDistance) {
        mContext = context;
        mList = list;
        this.isDistance = isDistance;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_error)
                .showImageOnLoading(R.drawable.ic_error)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeAndRoundedBitmapDisplayer(500, 5))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        playPointOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_error)
                .showImageOnLoading(R.drawable.ic_error)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeAndRoundedBitmapDisplayer(500, 5)).build();

        options_tag = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();

        mListStatu = 0;

    }

    /**
     * With this flag on and an empty list, getCount reports one row and getView returns a bare
     * View for it.
     */
    public void setNodata(boolean isNoData) {
        this.isNoData = isNoData;
    }

    public void setRegionType(int regionType) {
        this.regionType = regionType;
    }

    /**
     * Returns the adapter's own list, so changes made through it appear after
     * notifyDataSetChanged.
     */
    public List<ProductData> getDatas() {
        return mList;
    }

    /**
     * Skips null, because the framework's observable throws IllegalArgumentException when asked to
     * unregister null.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        if (isNoData && mList.size() == 0) {
            return 1;
        } else {
            return mList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // On an empty list the boxed position is returned, so the placeholder row still yields a
        // non-null item.
        return mList != null && !mList.isEmpty()?mList.get(position):Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isNoData && mList.size() == 0) {
            return new View(mContext);
        } else {
            View view;
            AllProductItemViews itemViews;
            // A tagged convertView is reused with its holder; otherwise the row layout is inflated
            // once and its holder is stored as the tag.
            if (convertView != null && convertView.getTag() != null) {
                view = convertView;
                itemViews = (AllProductItemViews) convertView.getTag();
            } else {
                view = View.inflate(mContext, R.layout.sight_listview_itemview,
                        null);
                itemViews = new AllProductItemViews(view);
                view.setTag(itemViews);
            }
            final ProductData productInfo = mList.get(position);
            bindViewsByResort(productInfo,itemViews);

            // The bottom divider is hidden only on the last row.
            if (position == getCount() - 1) {
                itemViews.line.setVisibility(View.GONE);
            } else {
                itemViews.line.setVisibility(View.VISIBLE);
            }
            return view;
        }

    }

    private void bindViewsByResort(final ProductData productInfo, AllProductItemViews holder) {

        double productPrice = productInfo.getPrice();
        // Both prices are formatted by StringUtils.floatToString instead of being cut to whole
        // units. Only the first character, the currency sign, gets the 12dip size span.
        StringBuilder strText = new StringBuilder("\u00A5"
                + StringUtils.floatToString(productPrice));
        SpannableStringBuilder builder = new SpannableStringBuilder(strText.toString());
        builder.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.productNowPrice.setText(builder);

        strText.delete(0, strText.length());
        strText.append(productInfo.getProductName());
        holder.productAddress.setText(strText.toString());

        Resources res = mContext.getResources();
        strText.delete(0, strText.length());
        Double productRetailPrice = productInfo.getRetailPrice();
        strText.append("\u00A5").append(StringUtils.floatToString(productRetailPrice));

        holder.productRetailPrice.setText(strText.toString());
        holder.productRetailPrice.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);
        // The struck-through retail price is shown only when it is above the current price; retail
        // 99 with price 99 hides it.
        if (productInfo.getRetailPrice() <= productInfo.getPrice()) {
            holder.productRetailPrice.setVisibility(View.GONE);
        } else {
            holder.productRetailPrice.setVisibility(View.VISIBLE);
        }
        String text;

        //已售数量为0时不显示已售数量
        text = res.getString(R.string.search_result_saled_text);
        // A sold count of 0 or less clears the text instead of formatting the resource, so a
        // recycled row does not keep an old count.
        if(productInfo.getSaledCount()>0) {
            text = String.format(text, productInfo.getSaledCount());
            holder.productSaledCount.setText(text);
        }else{
            holder.productSaledCount.setText("");
        }

        // In distance mode the sold-count text is replaced by a distance, read as kilometres, with
        // a location icon on its left. An empty or unparseable value stays 0 and shows "<100m".
        if (isDistance) {
            double value=0;
            if(!TextUtils.isEmpty(productInfo.getDistance())){
                try {
                    value=Double.parseDouble(productInfo.getDistance());
                }catch (NumberFormatException e){

                }
            }
            // Values under 1 become whole metres: 0.05 shows "<100m" and 0.25 shows "250m". Values
            // above 1000 show ">1000km", and the rest keep one decimal, so 12.345 shows "12.3km".
            if (value < 1.0) {
                value = value * 1000;
                if (value < 100) {
                    text="<100m";
                } else {
                    DecimalFormat format = new DecimalFormat("#");
                    text =  format.format(value) + "m";
                }
            }else if(value > 1000){
                text=">1000km";
            } else {
                DecimalFormat format = new DecimalFormat("#.#");
                text =  format.format(value) + "km";
            }

            holder.productSaledCount.setCompoundDrawablesWithIntrinsicBounds(mContext
                            .getResources().getDrawable(R.drawable.around_location_icon),
                    null, null, null);
            holder.productSaledCount.setCompoundDrawablePadding(6);

            holder.productSaledCount.setText(text);
        }

        strText.delete(0, strText.length());

        // discountView reads "[city]content", with each empty part left out, and is passed through
        // StringUtils.toDBC before display.
        if(!TextUtils.isEmpty(productInfo.getCityName())){
            strText.append("[");
            strText.append(productInfo.getCityName());
            strText.append("]");
        }
        if(!TextUtils.isEmpty(productInfo.getProductTitleContent())) {
            strText.append(productInfo.getProductTitleContent());
        }

        holder.discountView.setText(StringUtils.toDBC(strText.toString()));

        // The tag image is loaded from getFlag with the cache-only options.
        imageLoader.displayImage(
                Utilites.WrapImageUrlWithCDN(productInfo.getFlag()),
                holder.tag,
                options_tag);

        // The thumbnail falls back to getUrl when getmImageUrl is empty, and then requests the
        // mWidth by mHeight size.
        String image_url = productInfo.getmImageUrl();
        if(TextUtils.isEmpty(image_url)) {
            image_url = productInfo.getUrl();
        }
        imageLoader.displayImage(
                        Utilites.WrapImageUrlWithCDN(image_url)
                                + "?imageView2/5/w/" + mWidth + "/h/" + mHeight,
                holder.productThumbnail, options);
    }

    /**
     * Holds a row's child views, looked up once per inflated row and then reached through the
     * view's tag.
     */
    final class AllProductItemViews {
        private ImageView productThumbnail, tag;
        private TextView productNowPrice;
        private TextView productAddress;
        private TextView productRetailPrice;
        private TextView productSaledCount;
        private TextView discountView;
        private View line;
        private TextView whoTag;

        public AllProductItemViews(View view) {
            this.productThumbnail = (ImageView) view
                    .findViewById(R.id.item_product_thumbnail);
            this.productNowPrice = (TextView) view
                    .findViewById(R.id.item_product_now_price);
            this.productAddress = (TextView) view
                    .findViewById(R.id.item_product_address);
            this.productRetailPrice = (TextView) view
                    .findViewById(R.id.item_product_retail_price);
            this.productSaledCount = (TextView) view
                    .findViewById(R.id.item_product_saled_count);

            this.discountView = (TextView) view
                    .findViewById(R.id.item_discount_view);
            this.tag = (ImageView) view.findViewById(R.id.item_product_tag);
            this.line = view.findViewById(R.id.bottom_line);

            this.whoTag = (TextView) view.findViewById(R.id.item_product_retail_price_);
        }
    }

    public SwapTabListener getSwapListener() {
        return mSwapListener;
    }

    public void setSwapListener(SwapTabListener mSwapListener) {
        this.mSwapListener = mSwapListener;
    }

    public interface SwapTabListener {
        public void onPageSelected(int position);
    }

    public int getListStatu() {
        return mListStatu;
    }

    public void setListStatu(int mListStatu) {
        this.mListStatu = mListStatu;
    }

    /**
     * The new mode takes effect on the next bind, for example after notifyDataSetChanged.
     */
    public void setDistance(boolean mIsDistance) {
        this.isDistance = mIsDistance;
    }
}
