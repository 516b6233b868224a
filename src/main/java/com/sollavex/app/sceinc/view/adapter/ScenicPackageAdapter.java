/*
 * Binds scenic package products into list rows. Each row shows a cover image sized from the screen
 * width, the sale price, a struck-through original price, the name, the sold count and the
 * description. A bottom divider appears only on the last row. The image size is computed once in
 * the constructor and reused for every row.
 */
package com.sollavex.app.sceinc.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.base.BaseYcfAdapter;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.app.display.FadeAndRoundedBitmapDisplayer;
import com.sollavex.model.entity.scenic.ScenicEntity;

import java.util.List;

public class ScenicPackageAdapter extends BaseYcfAdapter<ScenicEntity.ProductEntity.ProductInfo> {
    private final String TAG = ScenicPackageAdapter.class.getSimpleName();

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = YcfImageLoaderUtils.createDisplayImageOptions(R.drawable.ic_error,
            R.drawable.ic_error, R.drawable.ic_error, true, true, new FadeAndRoundedBitmapDisplayer());

    /**
     * Holds the cover width and height in pixels, computed once here rather than per row.
     */
    private final int[] IMAGE_X_Y;
    public ScenicPackageAdapter(Context context, List<ScenicEntity.ProductEntity.ProductInfo> entityList) {
        super(context, entityList);
        IMAGE_X_Y = calculateItemImgHeight(context);
    }


    @Override
    public void initView(CommonViewHolder holder, ScenicEntity.ProductEntity.ProductInfo entity, int position) {
        //图片的尺寸要有规定
        mImageLoader.displayImage(entity.getmImageUrl(), holder.getImageView(R.id.scenic_package_cover,
                        IMAGE_X_Y[0], IMAGE_X_Y[1]),
                options);
        holder.getTextView(R.id.scenic_package_discount_price).setText("¥" + StringUtils.floatToString(entity.getPrice()));
        // INVISIBLE keeps the layout slot. The original price is shown only when it exceeds the
        // sale price; for example, 99 against 99 stays hidden.
        if (entity.getOriginalPrice() <= entity.getPrice()) {
            holder.getTextView(R.id.scenic_package_original_price).setVisibility(View.INVISIBLE);
        } else {
            holder.getTextView(R.id.scenic_package_original_price).setVisibility(View.VISIBLE);
            itemRawPriceBind(holder.getTextView(R.id.scenic_package_original_price), entity.getOriginalPrice());
        }
        holder.getTextView(R.id.scenic_package_place_name).setText(entity.getProductName());
        // A zero count hides the label, though its text is still set below.
        if (entity.getSaledCount() == 0) {
            holder.getTextView(R.id.scenic_package_sell_count).setVisibility(View.INVISIBLE);
        } else {
            holder.getTextView(R.id.scenic_package_sell_count).setVisibility(View.VISIBLE);
        }
        holder.getTextView(R.id.scenic_package_sell_count).setText("已售" + String.valueOf(entity.getSaledCount()));
        holder.getTextView(R.id.scenic_package_title).setText(entity.getProductDescription());
        // Only the last position shows the bottom line; all other rows hide it.
        if (position != getCount() - 1) {
            holder.getView(R.id.view_scenic_item_bottom_line).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.view_scenic_item_bottom_line).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_scenic_package;
    }


    /**
     * The strikethrough span covers the whole text, including the ¥ sign.
     */
    private void itemRawPriceBind(TextView view, float price) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append('¥');
        spannableStringBuilder.append(StringUtils.floatToString(price));
        StrikethroughSpan span = new StrikethroughSpan();
        spannableStringBuilder.setSpan(span, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableStringBuilder);
    }

    /**
     * Width is the screen width minus two 12dp margins, and height is 7/16 of that width. For
     * example, a 1080 px screen where 12dp is 36 px gives 1080 − 72 = 1008 wide and 1008 × 7 / 16
     * = 441 high, with integer division truncating.
     */
    private int[] calculateItemImgHeight(Context context) {
        final int[] result = new int[2];
        float space_12dp = context.getResources().getDimension(R.dimen.normal_dp12);
        int screen_width = UIHelper.getDisplayWidth(context);
        int space_value = (int) (space_12dp * 2);
        result[0] = screen_width - space_value;
        result[1] = result[0] * 7 / 16;
        return result;
    }
}
