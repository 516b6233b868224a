/*
 * Shows recommended products as a vertical set of clickable rows inside a RelativeLayout.
 * Construction inflates the container layout and builds two image option sets. bindDataListView
 * then inflates one row per non-null product and fills in its text, prices and images. Each row
 * opens the product's detail screen when tapped.
 */
package com.sollavex.app.panic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sollavex.app.R;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.model.entity.PanicListProductBean;

import java.util.List;

public class RecommendListWidget extends RelativeLayout implements IRecommendListWidget{
    
    private LayoutInflater mInflater;
    private DisplayImageOptions mMainImageOptions;
    private DisplayImageOptions mTagImageOptions;
    private LinearLayout mProductListContainer;

    public RecommendListWidget(Context context) {
        super(context);
        init(context);
    }

    public RecommendListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this widget, so the lookup searches the widget's
        // own inflated children.
        mProductListContainer = (LinearLayout) mInflater.inflate(R.layout.widget_recommendlistwidget, this, true).findViewById(R.id.ll_productlist_container);
        
        // Product thumbnails use the ic_error drawable in each of the three image slots the helper
        // takes.
        mMainImageOptions = 
                YcfImageLoaderUtils.createDisplayImageOptions(R.drawable.ic_error, R.drawable.ic_error
                		, R.drawable.ic_error,false, true, new SimpleBitmapDisplayer());
        mTagImageOptions = YcfImageLoaderUtils.createDisplayImageOptions(false, true);
    }

    @Override
    public void bindDataListView(List<PanicListProductBean> listProductBeans) {
        // Makes the widget visible even if every item is null. Rows are appended, so rows from an
        // earlier call stay in place.
        setVisibility(View.VISIBLE);
        for (final PanicListProductBean productBean:listProductBeans){
            if (productBean != null) {
                mProductListContainer.addView(getView(productBean));
            }
        }
    }
    
    private View getView(final PanicListProductBean productBean) {
        // Inflating with a null parent returns the row view unattached, so it can be added to the
        // container afterwards.
        View itemView = mInflater.inflate(R.layout.sight_listview_itemview, null, true);
        TextView appTitle = (TextView) itemView.findViewById(R.id.item_product_address);
        appTitle.setText(productBean.getAppMainTitle());
        
        ImageView appImg = (ImageView) itemView.findViewById(R.id.item_product_thumbnail);
        ImageLoader.getInstance().displayImage(Utilites.WrapImageUrlWithCDN(productBean.getAppListPicUrl()),
                appImg, mMainImageOptions);
        
        TextView subTitle = (TextView) itemView.findViewById(R.id.item_discount_view);
        subTitle.setText(productBean.getAppSubTitle());
        
        TextView salePrice = (TextView) itemView.findViewById(R.id.item_product_now_price);
        // Prices are formatted by StringUtils.floatToString and prefixed with the yuan sign.
        salePrice.setText("¥" + StringUtils.floatToString(productBean.getSellPrice()));
      
        TextView rawPrice = (TextView) itemView.findViewById(R.id.item_product_retail_price);
        rawPrice.setText("¥"  + StringUtils.floatToString( productBean.getRetailPrice() ) );
         
        
        TextView saleCount = (TextView) itemView.findViewById(R.id.item_product_saled_count);
        // The sold count is shown after a fixed text label.
        saleCount.setText( "已售" + productBean.getSaledCount() );
        
        ImageView tag = (ImageView) itemView.findViewById(R.id.item_product_tag);
        // Without extend info no tag image is requested, which leaves the tag view as the layout
        // defines it.
        if (productBean.getAppExtendInfo() != null) {
            ImageLoader.getInstance().displayImage(Utilites
					.WrapImageUrlWithCDN(productBean.getAppExtendInfo().getNewFlagUrl()), tag, mTagImageOptions);
        }
        
        // The final productBean is captured, so each row opens the detail screen for its own
        // product id.
        itemView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                HotelDetailActivity.startActivityWithSingleID(getContext(),
                        productBean.getProductId(), -1L, 1L);
            }
        });
        return itemView;
    }

}
