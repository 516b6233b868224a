/*
 * Builds theme cards for a list, each an image with title, subtitle and district name. The
 * constructor prepares image options and one RelativeLayout.LayoutParams whose height derives from
 * the display width. getView applies that same params object to each card's image, fills the texts
 * and starts the load through the shared ImageLoader. It then pads the card so the first and last
 * cards get a wider outer edge.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.display.FadeAndRoundedBitmapDisplayer;
import com.sollavex.app.entity.ThemeItem;
import com.sollavex.app.widget.MarqueeText;

import java.util.List;

public class ThemeListAdapter extends BaseAdapter {

    /**
     * Static, so each new adapter overwrites the context that every instance reads.
     */
    private static Context mContext;
    private List<ThemeItem> themes;
    private LayoutInflater inflater;
    protected static RoundedBitmapDisplayer displayer = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions options;
    private RelativeLayout.LayoutParams flp;
    private Display mDisplay;


    public ThemeListAdapter(Context ctx, List<ThemeItem> themes) {

        mContext = ctx;
        this.themes = themes;
        inflater = LayoutInflater.from(mContext);

        options = new DisplayImageOptions.Builder()
                .displayer(new FadeAndRoundedBitmapDisplayer(500, 5))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .showImageForEmptyUri(R.drawable.ic_error) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_error) // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnLoading(R.drawable.ic_error)
                .cacheInMemory(false)  // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .build();// 创建配置过的DisplayImageOption对象

        WindowManager manage = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = manage.getDefaultDisplay();
        // Subtracts twice the pixel value of 10 dp, and the image height is 0.59 of the result,
        // truncated. With a 1080 px display and a 30 px margin, (1080 - 60) * 0.59 = 601.8, which
        // gives 601.
        int drawableWidth = mDisplay.getWidth() - UIHelper.dip2px(mContext, 10) * 2;
        flp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(drawableWidth * 0.59));
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold vh =null;

        if (convertView == null) {
            vh = new ViewHold();

            convertView = inflater.inflate(R.layout.item_theme,null);
            convertView.setTag(vh);
        } else {
            vh = (ViewHold) convertView.getTag();
        }

        // Views are looked up again on each call even when the holder is reused. The image always
        // gets the shared params, so its height stays fixed.
        vh.img = (ImageView) convertView.findViewById(R.id.img);
        vh.img.setLayoutParams(flp);
        vh.title = (MarqueeText) convertView.findViewById(R.id.title);
        vh.titleContent = (MarqueeText) convertView.findViewById(R.id.title_content);
        vh.location = (TextView) convertView.findViewById(R.id.location);

        ThemeItem item = themes.get(position);
        vh.title.setText(item.getTitle());
        vh.titleContent.setText(item.getSubTitle());
        vh.location.setText(item.getDistrictName());

        imageLoader.displayImage(item.getImageUrl(), vh.img, options);

        // The first card is padded 10 on top and 5 at the bottom, the last card 5 on top and 10 at
        // the bottom, and the others 5 at both, so neighbouring cards end up 10 apart. A lone card
        // takes the first branch and keeps a bottom padding of 5.
        if (position == 0) {
            convertView.setPadding(UIHelper.dip2px(mContext,10),UIHelper.dip2px(mContext,10),
                    UIHelper.dip2px(mContext, 10), UIHelper.dip2px(mContext, 5));
        } else if (position == themes.size() - 1) {
            convertView.setPadding(UIHelper.dip2px(mContext, 10),
                    UIHelper.dip2px(mContext, 5),
                    UIHelper.dip2px(mContext, 10),
                    UIHelper.dip2px(mContext, 10));
        }else {
            convertView.setPadding(UIHelper.dip2px(mContext,10),UIHelper.dip2px(mContext,5),
                    UIHelper.dip2px(mContext, 10), UIHelper.dip2px(mContext, 5));
        }
        return convertView;
    }

    class ViewHold {
        public ImageView img;
        public MarqueeText title;
        public MarqueeText titleContent;
        public TextView location;
    }

}
