/*
 * Adapts a list of ProductData into product rows for a ListView, and shows one blank placeholder
 * row when the no-data flag is set and the list is empty. getView either reuses a recycled row or
 * inflates a new one, with the row's child views cached in an AllProductItemViews holder.
 * bindViewsByResort then fills in the sale price, a struck-through retail price, the sale count or
 * a distance, a bracketed city line and two images loaded through the shared ImageLoader. The
 * distance flag and the no-data flag are read on every bind, so changes through their setters
 * apply to rows bound afterwards.
 */
package com.sollavex.app.destination.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
 * 当地首页list列表商品适配器
 */
public class CityNearbyProductAdapter_V42 extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	private List<ProductData> mList;
	private SwapTabListener mSwapListener;
	/**
	 * When true, each bind replaces the sale-count text with a formatted distance and adds a
	 * location icon to it.
	 */
	private boolean isDistance=false;//是否是距离排序

	private DisplayImageOptions options;
	private DisplayImageOptions playPointOptions;
	private DisplayImageOptions options_tag;
	private int regionType=0;//区域类型

	private int mListStatu;
	/**
	 * When this is set and the list is empty, getCount reports one row so that a blank placeholder
	 * view is shown.
	 */
	private boolean isNoData = false;

	/**
	 * Height and width values appended to every thumbnail URL, giving a 230 by 172 request no
	 * matter how large the row is.
	 */
	private int mHeight = 172;
	private int mWidth = 230;

	public void setNodata(boolean isNoData) {
		this.isNoData = isNoData;
	}

	public void setRegionType(int regionType) {
		this.regionType = regionType;
	}

	public List<ProductData> getDatas() {
		return mList;
	}

	/**
	 * Null observers are ignored here because the framework's Observable throws
	 * IllegalArgumentException when asked to unregister null.
	 */
	public void unregisterDataSetObserver (DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	public CityNearbyProductAdapter_V42(Context context, List<ProductData> list,
			boolean isDistance) {
		mContext = context;
		mList = list;
		this.isDistance = isDistance;
		// Thumbnail options: the error drawable stands in while loading, on failure and for an
		// empty URI, and results are cached in memory and on disk. Each image fades in with
		// rounded corners and is stretched to the exact target size.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnLoading(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeAndRoundedBitmapDisplayer(500,5))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();

		playPointOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnLoading(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeAndRoundedBitmapDisplayer(500,5))
				.build();

		// Options for the small flag image have no placeholders, so the view stays empty until the
		// image loads.
		options_tag = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		mListStatu = 0;
	}
	
	public int getCount() {
		// Returns 1 for the placeholder when the flag is set and there are no products, and
		// otherwise the product count, so an empty list without the flag yields no rows.
		return isNoData && mList.size() == 0 ? 1 : mList.size(); 
	}

	public Object getItem(int position) {
		// On an empty list the position itself is returned boxed, to match the placeholder row
		// that has no product behind it.
		return mList != null && !mList.isEmpty()  ? mList.get(position) : Integer.valueOf(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;

		// In the placeholder case a bare View without a tag is returned, so when it comes back as
		// convertView the tag check below forces a fresh inflate instead of a cast.
		if (isNoData && mList.size() == 0) {
			itemView = new View(mContext);
		} else {
			
			AllProductItemViews views;
			// A recycled row is reused only when it carries a holder; new rows and the untagged
			// placeholder are inflated and tagged here.
			if (convertView == null || convertView.getTag() == null) {
				itemView = View.inflate(mContext, R.layout.sight_listview_itemview, null);
				views = new AllProductItemViews(itemView);
				itemView.setTag(views);
			} else {
				itemView = convertView;
				views = (AllProductItemViews) convertView.getTag();
			}
			
			ProductData productInfo = mList.get(position);

			bindViewsByResort(productInfo, views);
			
			// The last row hides its bottom divider. Every other row sets it visible again,
			// because a recycled view may have been the last row before.
			if (position == getCount() - 1) {
				views.line.setVisibility(View.GONE);
			} else {
				views.line.setVisibility(View.VISIBLE);
			}

			return itemView;
		}

		return itemView;
	}

	private void bindViewsByResort(ProductData productInfo, AllProductItemViews holder) {

		double price;
		StringBuilder strText = null;

		// 标题
		price = productInfo.getPrice();// 销售价
		// The sale price is the currency sign followed by StringUtils.floatToString of the price.
		// The span below covers only index 0, so only the sign is drawn at 12dp.
		strText = new StringBuilder("¥"+StringUtils.floatToString(price));
		SpannableStringBuilder builder = new SpannableStringBuilder(strText.toString());
		builder.setSpan(new AbsoluteSizeSpan(12,true),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.productNowPrice.setText(builder);
		// One StringBuilder is cleared and reused in turn for the title, the retail price and the
		// address line.
		strText.delete(0, strText.length());
		strText.append(productInfo.getAppMainTitle());
		holder.productAddress.setText(strText.toString());
		Resources res = mContext.getResources();

		// 已售件数
		strText.delete(0,strText.length());
		price = productInfo.getRetailPrice();// 原价
		strText.append("¥").append(StringUtils.floatToString(price));
		holder.productRetailPrice.setText(strText.toString());
		// The strike-through flag goes on the retail price view's paint so the original price
		// appears crossed out.
		holder.productRetailPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);// 添加删除线
		// For example, a retail price of 199 against a sale price of 129 stays visible, while 129
		// against 129 is hidden.
		if (productInfo.getRetailPrice() <= productInfo.getPrice()) {
			// 如果原价小于等于销售价则不显示而隐藏原价
			holder.productRetailPrice.setVisibility(View.GONE);
		} else {
			holder.productRetailPrice.setVisibility(View.VISIBLE);
		}
		String str = res.getString(R.string.search_result_saled_text);
		// The count is inserted into the format string resource. A zero or negative count clears
		// the text instead.
		if (productInfo.getSaledCount() > 0) {
			str = String.format(str, productInfo.getSaledCount());
			holder.productSaledCount.setText(str);
		}else{
			holder.productSaledCount.setText("");
		}
		
		if(isDistance){
			DecimalFormat format;
			double distance_value = 0;
			// An empty or unparsable distance falls back to 0, which ends up in the
			// under-100-metre case.
			if(!TextUtils.isEmpty(productInfo.getDistance())){
				try{
					distance_value  = Double.parseDouble(productInfo.getDistance());
				}catch(NumberFormatException e){
					distance_value = 0;
				}
			}
			// Values below 1 are multiplied by 1000 and shown in metres: "0.05" becomes 50 and
			// shows "<100m", and "0.3456" becomes 345.6 and formats as "346m". From 1 up to 1000
			// one decimal is kept, so "12.34" shows "12.3km" and exactly "1" shows "1km". Anything
			// above 1000 is capped at ">1000km".
			if(distance_value<1){
				distance_value = distance_value *1000;
				if(distance_value<100){
					str = "<100m";
				}
				else{
					format = new DecimalFormat("#");
					str = format.format(distance_value)+"m";
				}
				
			}
			else if(distance_value > 1000) {
				str = ">1000km";
			}else{
				format = new DecimalFormat("#.#");
				str = format.format(distance_value)+"km";
			}
			// The location icon is drawn left of the text with 6 pixels of padding. The text set
			// here replaces any sale count written above.
			holder.productSaledCount.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.around_location_icon), null, null, null);
			holder.productSaledCount.setCompoundDrawablePadding(6);
			holder.productSaledCount.setText(str);
		}

		// 地址
		strText.delete(0, strText.length());
		// Builds "[alias]subtitle", leaving out either part when it is empty, and passes the
		// result through StringUtils.toDBC before display.
		if(!TextUtils.isEmpty(productInfo.getProductCityAlias())) {
			strText.append("[");
			strText.append(productInfo.getProductCityAlias());
			strText.append("]");
		}
		if(!TextUtils.isEmpty(productInfo.getAppSubTitle())) {
			strText.append(productInfo.getAppSubTitle());
		}
		holder.discountView.setText(StringUtils.toDBC(strText.toString()));

		// The flag URL goes through Utilites.WrapImageUrlWithCDN and is then loaded with the
		// placeholder-free tag options.
		imageLoader.displayImage(Utilites.WrapImageUrlWithCDN(productInfo.getFlag()), holder.tag, options_tag);

		String main_img =productInfo.getmImageUrl();
		// If the product has no main image URL, its general URL is used instead.
		if(TextUtils.isEmpty(main_img)) main_img = productInfo.getUrl();

		// The wrapped URL gets the fixed width and height appended as a query suffix, so the
		// requested image size does not depend on the row's measured size.
		imageLoader.displayImage(Utilites.WrapImageUrlWithCDN(main_img)+"?imageView2/5/w/"+mWidth+"/h/"+mHeight, holder.productThumbnail, options);

	}

	/**
	 * Holds the row's child views, found once when the row is inflated, so that binding a recycled
	 * row needs no further lookups.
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
			tag = (ImageView) parent.findViewById(R.id.item_product_tag);
			line = parent.findViewById(R.id.bottom_line);
			whoTag = (TextView) parent.findViewById(R.id.item_product_retail_price_);
		}
	}

	public interface SwapTabListener {
		public void onPageSelected(int index);
	}

	public SwapTabListener getSwapListener() {
		return mSwapListener;
	}

	public void setSwapListener(SwapTabListener mSwapListener) {
		this.mSwapListener = mSwapListener;
	}

	public int getListStatu() {
		return mListStatu;
	}

	/**
	 * This value is only stored for callers; binding never reads it.
	 */
	public void setListStatu(int mListStatu) {
		this.mListStatu = mListStatu;
	}

	/**
	 * Only rows bound after this call use the new setting; rows already on screen keep their
	 * current text until they are bound again.
	 */
	public void setDistance(boolean isDistance) {
		this.isDistance = isDistance;
	}
}
