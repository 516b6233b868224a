/*
 * Supplies at most four comment images to a grid, each in a square cell whose size comes from the
 * screen width, and loads each one through ImageLoader from a CDN-wrapped URL plus a thumbnail
 * suffix. The constructor builds the display options and calls calculateWH for the cell width and
 * suffix before any cell is created. getCount caps the count at four and records whether more
 * images exist, and getView reads that record to label the fourth cell with the total.
 */
package com.sollavex.app.product.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfLog;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.entity.product.CommentInfoEntity;

import java.util.List;

public class ImageItemAdapter extends BaseAdapter {

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private Context context;
    private List<CommentInfoEntity.CommentInfo.CommentImage> entityList;
    private DisplayImageOptions mOptions;
    /**
     * Written by getCount and read by getView, so the label depends on getCount having run for the
     * current list.
     */
    private boolean hideMorePicFlag = false;
    private int cellWidth;
    private String imgTarget = "";

    public ImageItemAdapter(Context context, List<CommentInfoEntity.CommentInfo.CommentImage> entityList) {
        this.context = context;
        this.entityList = entityList;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_error)
                .showImageForEmptyUri(R.drawable.detail_images_refresh_bg)
                .showImageOnFail(R.drawable.detail_images_refresh_bg)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        calculateWH();
    }

    /**
     * 计算显示图片的宽高值
     */
    private void calculateWH() {
        float dp12 = context.getResources().getDimension(R.dimen.normal_dp12);
        // dp12 is cast to int before it is multiplied, and five gaps are taken from the width
        // before it is split into four cells; e.g. 1080 px width and 36.0 px dp12 give 900, so
        // cellWidth is 225.
        int totalWidth = UIHelper.getDisplayWidth(context) - (int) dp12 * 5;
        cellWidth = totalWidth / 4;

        // 根据显示的图片宽高，生成加载图片时使用的缩略图后缀
        imgTarget = AppConfigurationOperator.getInstance().getImageThumbnailTemplate();
        // Every "{0}" and "{1}" in the template is replaced with cellWidth, since the cells are
        // square.
        imgTarget = imgTarget.replaceAll("\\{0\\}", String.valueOf(cellWidth)).replaceAll("\\{1\\}", String.valueOf(cellWidth));
        YcfLog.d("图片的后缀是"+imgTarget);
    }

    @Override
    public int getCount() {
        int realSize = 0;
        // A null or empty list gives 0; more than four images gives 4 and sets the flag, e.g. 7
        // images show 4 cells.
        if (entityList != null && !entityList.isEmpty()) {
            if (entityList.size() > 4) {
                hideMorePicFlag = true;
                realSize = 4;
            } else {
                hideMorePicFlag = false;
                realSize = entityList.size();
            }
        }
        return realSize;
    }

    @Override
    public Object getItem(int position) {
        return this.entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_images, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        CommentInfoEntity.CommentInfo.CommentImage entity = this.entityList.get(position);
        // The thumbnail suffix is appended after CDN wrapping, so the suffix always comes last in
        // the URL.
        mImageLoader.displayImage(Utilites.WrapImageUrlWithCDN(entity.getImageURL()) + imgTarget, holder.image, mOptions);

        // Only the last of the four cells shows the total when more exist, e.g. "共7张" for seven
        // images; every other cell hides the label because views are recycled.
        if (hideMorePicFlag && 3 == position) {
            holder.numberTxt.setText("共"+entityList.size()+"张");
            holder.numberTxt.setVisibility(View.VISIBLE);
        } else {
            holder.numberTxt.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class Holder {
        ImageView image;
        TextView numberTxt;

        public Holder(View basicView) {
            image = (ImageView) basicView.findViewById(R.id.item_img);
            // The cell is square at cellWidth, which is already computed because the constructor
            // calls calculateWH before any Holder is built.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(cellWidth, cellWidth);
            image.setLayoutParams(lp);

            numberTxt = (TextView) basicView.findViewById(R.id.item_num);
        }
    }
}
