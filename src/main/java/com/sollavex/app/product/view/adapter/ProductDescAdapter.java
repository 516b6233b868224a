/*
 * Binds hotel description images with optional captions, using BaseYcfAdapter for the layout id
 * and the CommonViewHolder. The image width and height are computed once in the constructor and
 * passed on every time the image view is fetched. initView loads each image with rounded, fade-in
 * display options and shows the caption only when it has text.
 */
package com.sollavex.app.product.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollavex.app.R;
import com.sollavex.app.base.BaseYcfAdapter;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.app.display.FadeAndRoundedBitmapDisplayer;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;

import java.util.List;

public class ProductDescAdapter extends BaseYcfAdapter<HotelInfoDetail_V42.ImageList> {

    private ImageLoader mImageLoader = ImageLoader.getInstance();

    private Context context;
    private List<HotelInfoDetail_V42.ImageList> entityList;
    private DisplayImageOptions options;
    private SimpleImageLoadingListener mLoadListener;

    public ProductDescAdapter(Context context, List<HotelInfoDetail_V42.ImageList> entityList) {
        super(context, entityList);
        this.context = context;
        this.entityList = entityList;

        options = YcfImageLoaderUtils.createDisplayImageOptions(R.drawable.ic_error, R.drawable.ic_error, R.drawable.detail_images_refresh_bg,
                true, true, new FadeAndRoundedBitmapDisplayer());

        // The size is assigned after super, so it is set once per adapter and shared by all rows.
        IMAGE_X_Y = calculateItemImgHeight(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_product_desc;
    }

    private int[] calculateItemImgHeight(Context context) {
        int[] result = new int[2];
        float space_12dp = context.getResources().getDimension(R.dimen.normal_dp12);
        int screen_width = UIHelper.getDisplayWidth(context);
        // The width is the screen minus two 12dp margins, and the height is 5/12 of that; e.g.
        // 1080 px with 36 px margins gives 1008 wide and 420 high.
        int space_value = (int) (space_12dp * 2);
        result[0] = screen_width - space_value;
        result[1] = (result[0] * 5) / 12;
        return result;
    }


    private final int[] IMAGE_X_Y;

    @Override
    public void initView(final CommonViewHolder holder, final HotelInfoDetail_V42.ImageList imageList, int position) {

        // On a load failure, the image becomes clickable and a tap reloads the same URI with the
        // same options and this listener, so a retry that fails sets up the tap again. The field
        // is replaced on each bind.
        mLoadListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(final String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);

                holder.getImageView(R.id.img_desc, IMAGE_X_Y[0], IMAGE_X_Y[1]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mImageLoader.displayImage(imageUri, (ImageView)v,options,mLoadListener);
                    }
                });
            }
        };

        // The first load passes only the display options, with no loading listener.
        mImageLoader.displayImage(imageList.getUrl(), holder.getImageView(R.id.img_desc, IMAGE_X_Y[0], IMAGE_X_Y[1]), options);

        // A null or empty description hides the caption, so a recycled row does not show the text
        // from a previous row.
        if (!TextUtils.isEmpty(imageList.getDescription())) {
            holder.getTextView(R.id.txt_desc).setText(imageList.getDescription());
            holder.getTextView(R.id.txt_desc).setVisibility(View.VISIBLE);
        } else {
            holder.getTextView(R.id.txt_desc).setVisibility(View.GONE);
        }
    }
}
