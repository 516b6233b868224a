/*
 * Binds a list of favorited ProductData into rows of two layouts, chosen per item by its type:
 * type 0 rows are filled by bindViewsByResort with prices, sold count or distance, and every other
 * type by bindViewsByPlayPoint with tags and a shared line budget. It also serves a batch-edit
 * screen through IBatch. mSelectedMap holds the selected rows by position, and getView shows
 * checkboxes while the IBatchActivity reports edit mode. onItemClick, onChecked, onDeleteFinish
 * and clear change that selection and report counts back to the activity. Because keys are
 * positions, the selection is cleared after rows are removed, as onDeleteFinish does.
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
import com.sollavex.app.common.IBatch;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.display.FadeAndRoundedBitmapDisplayer;
import com.sollavex.model.entity.home.ProductInfo_V42.ProductData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏的适配器
 */
public class FavoritesAdapter extends BaseAdapter implements IBatch.IBatchAdapter{

    public static final String NULLSTR = "null";
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private static final int TYPE_COUNT = 2;
    private  static final int ITEM_PLAYPOINT = 0;
    private  static final int ITEM_RESORT  = 1;
    /**
     * Three loader configurations: options is for resort thumbnails and stretches them exactly to
     * the target size; playPointOptions is for play-point thumbnails, with the same placeholders
     * but the library's default scale type; options_tag only caches and sets no placeholder
     * drawables.
     */
    private DisplayImageOptions options, playPointOptions, options_tag;
    private Context mContext;
    private List<ProductData> mList;
    private boolean isDistance = false;
    private boolean isNoData = false;
    private SwapTabListener mSwapListener;
    private int mListStatu;
    /**
     * Thumbnail size in pixels, requested by appending both values to the image URL, which gives a
     * query ending in /w/230/h/172.
     */
    private int mHeight =172;
    private int mWidth =230;
    /**
     * Selected rows keyed by adapter position. A key is present only while its row is selected,
     * and its value is the ProductData that was at that position when the row was chosen.
     */
    private Map<Integer, ProductData> mSelectedMap;
    /**
     * Null when the adapter is built through the three-argument constructor. getView then leaves
     * checkboxes untouched, and the IBatch callbacks that call onNumberChanged or onFinish need it
     * to be set.
     */
    private IBatch.IBatchActivity mBatchActivity;

    public FavoritesAdapter(Context context, List<ProductData> list, boolean isDistance){
        this(context, list, isDistance, null);
    }

    public FavoritesAdapter(Context context, List<ProductData> list, boolean isDistance,IBatch.IBatchActivity batchActivity) {
        mContext = context;
        // The list is kept by reference, so onDeleteFinish removes items from the caller's own
        // list.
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

        mSelectedMap = new HashMap<Integer, ProductData>();
        this.mBatchActivity = batchActivity;
    }

    /**
     * Ignores a null observer, because the framework's observable throws IllegalArgumentException
     * when asked to unregister null.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        // With isNoData set and no items, one row is reported so getView can return its blank
        // placeholder; otherwise the count is the list size.
        if (isNoData && mList.size() == 0) {
            return 1;
        } else {
            return mList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // On an empty list the position itself is returned boxed, so callers get a non-null object
        // even for the placeholder row.
        return mList != null && !mList.isEmpty()?mList.get(position):Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Items whose type is 0 use the resort layout and every other type uses the play-point
        // layout; a null or empty list falls back to the resort type.
        return  mList!=null&&mList.size()>0? (mList.get(position).getType()==0?ITEM_RESORT:ITEM_PLAYPOINT):ITEM_RESORT;
    }
    @Override
    public int getViewTypeCount() {
        // Two types let the ListView recycle rows per type, so a convertView handed to getView was
        // built from the same layout as the row it will show.
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isNoData && mList.size() == 0) {
            return new View(mContext);
        } else {
            View view;
            AllProductItemViews itemViews;
            // A tagged convertView already carries its AllProductItemViews holder and is reused as
            // is; otherwise the layout matching the row type is inflated and its holder is stored
            // as the tag.
            if (convertView != null && convertView.getTag() != null) {
                view = convertView;
                itemViews = (AllProductItemViews) convertView.getTag();
            } else {
                if(ITEM_RESORT == getItemViewType(position)) {
                    view = View.inflate(mContext, R.layout.favorites_sight_listview_itemview, null);
                }else if(getItemViewType(position)== ITEM_PLAYPOINT) {
                    view = View.inflate(mContext, R.layout.favorites_playpoint_listview_itemview, null);
                } else{
                    view= convertView;
                }
                itemViews = new AllProductItemViews(view);
                view.setTag(itemViews);
            }
            final ProductData productInfo = mList.get(position);
            // Checkbox state is read from mSelectedMap on every bind, because a recycled row can
            // still show the mark of the position it held before.
            if(mBatchActivity!=null) {
                if(mBatchActivity.isEdit()){
                    itemViews.checkBox.setVisibility(View.VISIBLE);
                    setCheckBox(itemViews.checkBox,mSelectedMap.get(position)!=null);
                }else{
                    itemViews.checkBox.setVisibility(View.GONE);
                }
            }

            if(ITEM_RESORT == getItemViewType(position)) {
                bindViewsByResort(productInfo,itemViews);
            }else if(getItemViewType(position)== ITEM_PLAYPOINT){
                bindViewsByPlayPoint(productInfo,itemViews);
            }

            // The bottom divider is hidden only on the last row; with five items that is position
            // 4.
            if (position == getCount() - 1) {
                itemViews.line.setVisibility(View.GONE);
            } else {
                itemViews.line.setVisibility(View.VISIBLE);
            }
            return view;
        }

    }

    private void bindViewsByPlayPoint(ProductData productInfo, AllProductItemViews holder) {

        // An empty image URL shows the error drawable directly instead of starting a load;
        // otherwise the CDN-wrapped URL gets the size query appended.
        String image_url = productInfo.getmImageUrl();
        if(!TextUtils.isEmpty(image_url)) {
            imageLoader.displayImage(Utilites.WrapImageUrlWithCDN(image_url) + "?imageView2/5/w/" + mWidth + "/h/" + mHeight, holder.productThumbnail, playPointOptions);
        }else{
            holder.productThumbnail.setImageResource(R.drawable.ic_error);
        }

        if (!TextUtils.isEmpty(productInfo.getProductName())) {
            // Title and discount text share three lines: a two-line title leaves one line for
            // discountView, and any other line count gives the title one line and discountView
            // two.
            if(productInfo.getTitleLineCount()==2){
                holder.productAddress.setMaxLines(2);
                holder.discountView.setMaxLines(1);
            }else{
                holder.productAddress.setMaxLines(1);
                holder.discountView.setMaxLines(2);
            }
            holder.productAddress.setText(productInfo.getProductName());
        }



        /**
         * 显示规则
         * 1.当返回一条标签的时候，显示为productRetailPrice,并且为文本。隐藏whoTag
         * 2.当返回两条及以上标签的时候，前两条分别显示在productRetailPrice和whoTag
         * 3.当没有标签的时候。两个标签文本皆隐藏
         */
        String showText = "";
        // discountView reads "[city]content", and each part is left out when empty; city X with
        // content Y gives "[X]Y", and content alone gives just Y.
        if(!TextUtils.isEmpty(productInfo.getCityName())){
            showText=showText+"["+productInfo.getCityName()+"]";
        }
        if(!TextUtils.isEmpty(productInfo.getProductTitleContent())) {
            showText=showText+productInfo.getProductTitleContent();
        }
        holder.discountView.setText(showText);

        // Copying into a fresh list turns a null tag list into an empty one, so the size checks
        // below also cover the no-tag case.
        List<String> tempTags = new ArrayList<>();
        if(productInfo.getTags()!=null && productInfo.getTags().size()>0){
            tempTags.addAll(productInfo.getTags());
        }

        if(tempTags.size()==1){
            holder.productRetailPrice.setVisibility(View.VISIBLE);
            holder.productRetailPrice.setText("" + tempTags.get(0));
            holder.whoTag.setVisibility(View.GONE);
        }else if(tempTags.size()>=2){
            holder.productRetailPrice.setVisibility(View.VISIBLE);
            holder.productRetailPrice.setText(""+tempTags.get(0));
            holder.whoTag.setVisibility(View.VISIBLE);
            holder.whoTag.setText("" + tempTags.get(1));
        }else {
            holder.whoTag.setVisibility(View.GONE);
            holder.productRetailPrice.setVisibility(View.GONE);
        }
    }

    private void bindViewsByResort(final ProductData productInfo, AllProductItemViews holder) {

        // The current price is truncated, not rounded, to whole units, so 99.9 shows as "¥99".
        Double productPrice = productInfo.getPrice();
        StringBuilder strText = new StringBuilder("\u00A5"
                + productPrice.intValue());
        SpannableStringBuilder oStringBuilder = new SpannableStringBuilder(
                strText.toString());
        // Only the first character, the currency sign, is drawn at 12 density-independent pixels;
        // the digits keep the view's own text size.
        oStringBuilder.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.productNowPrice.setText(oStringBuilder);

        // strText is reused as a scratch buffer, and each section empties it before appending.
        strText.delete(0, strText.length());
        strText.append(productInfo.getProductName());
        holder.productAddress.setText(strText.toString());

        Resources res = mContext.getResources();
        strText.delete(0, strText.length());
        Double productRetailPrice = new Double(productInfo.getRetailPrice());
        strText.append("\u00A5").append(productRetailPrice.intValue());

        holder.productRetailPrice.setText(strText.toString());
        // The retail price is drawn struck through and shown only when it is above the current
        // price: retail 120 with price 99 shows a crossed-out "¥120", while retail 99 or less
        // hides it.
        holder.productRetailPrice.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);
        if (productInfo.getRetailPrice() <= productInfo.getPrice()) {
            holder.productRetailPrice.setVisibility(View.GONE);
        } else {
            holder.productRetailPrice.setVisibility(View.VISIBLE);
        }
     String text= res.getString(
                R.string.search_result_saled_text);
        // The sold-count string resource is used as a format pattern, with the count as its one
        // argument.
        text = String.format(text,
                productInfo.getSaledCount());
        holder.productSaledCount.setText(text);

        // In distance mode the sold-count text is replaced by a distance, with a location icon on
        // its left. The distance string is read as kilometres, and an empty or unparseable value
        // stays 0, which shows "<100m".
        if (isDistance) {
            double value=0;
            if(!TextUtils.isEmpty(productInfo.getDistance())){
                try {
                    value=Double.parseDouble(productInfo.getDistance());
                }catch (NumberFormatException e){

                }
            }
            // Values under 1 are converted to metres, keeping up to one decimal place: 0.05
            // becomes 50 and shows "<100m", and 0.25 becomes 250 and shows "250m". Values above
            // 1000 are capped at ">1000km"; the rest keep one decimal, so 12.345 shows "12.3km"
            // and exactly 1 shows "1km".
            if (value < 1.0) {
                value = value * 1000;
                if (value < 100) {
                    text="<100m";
                } else {
                    DecimalFormat format = new DecimalFormat("#.#");
                    text = format.format(value) + "m";
                }
            }else if(value > 1000){
                text=">1000km";
            } else {
                DecimalFormat format = new DecimalFormat("#.#");
                text = format.format(value) + "km";
            }

            holder.productSaledCount.setCompoundDrawablesWithIntrinsicBounds(mContext
                            .getResources().getDrawable(R.drawable.around_location_icon),
                    null, null, null);
            holder.productSaledCount.setCompoundDrawablePadding(6);
            holder.productSaledCount.setText(text);
        }

        strText.delete(0, strText.length());

        // Builds the same "[city]content" text as the play-point row, but passes it through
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

        // The small tag image is loaded from getFlag with the cache-only options, which set no
        // placeholder drawables.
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
     * Holds a row's child views, looked up once when the row is inflated and then reached through
     * the view's tag; the same holder serves both row layouts.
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
        private ImageView checkBox;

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
            this.checkBox = (ImageView)view.findViewById(R.id.item_checkbox);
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

    @Override
    public void onItemClick(View view,int position) {

        boolean selected = mSelectedMap.get(position)!=null;
        if(selected) {
            mSelectedMap.remove(position);
        }else{
            mSelectedMap.put(position,mList.get(position));
        }

        mBatchActivity.onNumberChanged(mSelectedMap.size(), isSelectedAll());
        Object tag = view.getTag();
        if(tag!=null && tag instanceof AllProductItemViews) {
            AllProductItemViews holder = (AllProductItemViews) tag;
            setCheckBox(holder.checkBox, !selected);
        }
    }

    private void setCheckBox(ImageView checkBox,boolean selected){
        if(selected) {
            checkBox.setImageResource(R.drawable.order_submit_checked_icon);
        }else{
            checkBox.setImageResource(R.drawable.order_submit_pay_unchecked_icon);
        }
    }

    @Override
    public void onChecked(boolean checked) {
        // Select-all puts every position from 0 to size-1 in the map, so isSelectedAll becomes
        // true; unchecking empties the map. notifyDataSetChanged redraws the visible checkboxes
        // before the counts are reported.
        if(checked) {
            final int total = mList.size();
            for(int i=0;i<total;i++) {
               mSelectedMap.put(i,mList.get(i));
            }
        }else{
            mSelectedMap.clear();
        }

        notifyDataSetChanged();
        mBatchActivity.onNumberChanged(mSelectedMap.size(),isSelectedAll());
    }

    @Override
    public boolean isSelectedAll() {
        // Keys are positions below the list size, so equal sizes mean every row is selected. An
        // empty list never counts as all selected.
        return mList!=null&&!mList.isEmpty()&&mSelectedMap.size()==mList.size();
    }

    @Override
    public void onDeleteFinish(List<String> list) {

        // removeAll drops the selected products by equals, not by position. If nothing is left,
        // the batch activity is told to finish. Otherwise the selection is cleared, because the
        // remaining rows have moved to new positions, and the count is reported as 0.
        mList.removeAll(mSelectedMap.values());
        if(isEmpty()){
            mBatchActivity.onFinish();
        }else{

            mSelectedMap.clear();
            notifyDataSetChanged();
            mBatchActivity.onNumberChanged(0,false);
        }
    }

    @Override
    public int getSelectedSize() {
        return  mSelectedMap.size();
    }

    @Override
    public void clear() {
        // Drops the selection without touching mList, then redraws so every checkbox shows
        // unchecked.
        mSelectedMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public String getSelected() {
        // Joins the selected product IDs with commas and drops the trailing one, so IDs 12 and 34
        // give "12,34". The order follows HashMap iteration, not list order, and no selection
        // gives an empty string.
        String ids = "";
        if(!mSelectedMap.isEmpty()){
            StringBuffer buffer = new StringBuffer();
            for(ProductData p : mSelectedMap.values()) {
                buffer.append(p.getProductId());
                buffer.append(",");
            }
            buffer.deleteCharAt(buffer.length()-1);
            ids = buffer.toString();
        }
        return ids;
    }
}
