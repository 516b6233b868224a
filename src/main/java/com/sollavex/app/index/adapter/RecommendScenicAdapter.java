/*
 * Fills each grid cell of the home scenic section with a name and a cover image, sized so that
 * three cells plus four 12dp gaps span the screen width. The cell size is computed once in the
 * constructor and reused for every bind. While the cover loads or after it fails, a separate
 * default image stays visible, and it is hidden only once loading completes.
 */
package com.sollavex.app.index.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.app.display.FadeAndRoundedBitmapDisplayer;
import com.sollavex.model.entity.ScenicCityBean;

import java.util.List;

public class RecommendScenicAdapter extends BaseYcfAdapter<ScenicCityBean> {

    private Context context;
    /**
     * Cell image width at index 0 and height at index 1, in pixels, fixed for the adapter's
     * lifetime.
     */
    private final int[] IMAGE_X_Y;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    
    public RecommendScenicAdapter(Context context, List<ScenicCityBean> entityList) {
        super(context, entityList);
        mImageLoader = ImageLoader.getInstance();
        this.context = context;
        options = YcfImageLoaderUtils.createDisplayImageOptions(R.drawable.ic_error,
                R.drawable.ic_error, R.drawable.ic_error, true, true,
                new FadeAndRoundedBitmapDisplayer());
        IMAGE_X_Y = calculateItemImgHeight(context);
    }

    /**
     * Width is the screen minus four 12dp gaps, split three ways, and height is three quarters of
     * that. On a 1080px screen with 36px gaps, (1080 - 144) / 3 = 312 wide and 312 * 3 / 4 = 234
     * high; integer division rounds both down.
     */
    private int[] calculateItemImgHeight(Context context) {
        int[] result = new int[2];
        int space_12dp = context.getResources().getDimensionPixelSize(R.dimen.normal_dp12);
        int screen_width = UIHelper.getDisplayWidth(context);
        int space_value = space_12dp * 4;
        result[0] = (screen_width - space_value) / 3;
        result[1] = result[0] * 3 / 4;
        return result;
    }

    @Override
    public void initView(CommonViewHolder holder, ScenicCityBean bean, int position) {
        // An empty or null name leaves the label text as it is.
        if(!TextUtils.isEmpty(bean.getName())){
            holder.getTextView(R.id.txt_bottom_first).setText(bean.getName());
        }
        // Placeholder layered with the cover; it is final so the loading callbacks below can
        // toggle it.
        final ImageView defaultImg = holder.getImageView(R.id.img_top_default, IMAGE_X_Y[0], IMAGE_X_Y[1]);
        
        // The cover URL goes through the CDN wrapper first, and the listener keeps the placeholder
        // shown from start through failure, hiding it only on success.
        mImageLoader.displayImage(Utilites.WrapImageUrlWithCDN(bean.getCoverPic()), holder.getImageView(R.id.img_top_first, IMAGE_X_Y[0], IMAGE_X_Y[1]), options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener(){
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                defaultImg.setVisibility(View.VISIBLE);
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                defaultImg.setVisibility(View.VISIBLE);
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                defaultImg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_scenic;
    }
}
