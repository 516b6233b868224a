/*
 * Binds a mixed list of ThemeItem and AdInfo.Ad objects to rows, using two row layouts chosen by
 * getItemViewType. The constructor works out one shared height for theme images from the screen
 * width, while ad images are resized on every bind. getView inflates or reuses a row, sizes its
 * image, fills the text of theme rows, starts an asynchronous image load through the shared
 * ImageLoader, and then sets vertical padding that differs for the first, last and middle rows.
 */
package com.sollavex.app.adapter.v42;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.app.entity.ThemeItem;
import com.sollavex.app.widget.MarqueeText;
import com.sollavex.model.entity.AdInfo;

import java.util.List;

public class ThemeListAdapter_v42 extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    /**
     * Elements are read by position and cast according to their runtime class; ThemeItem and
     * AdInfo.Ad are the only types given a layout.
     */
    private List<Object> themes;
    /**
     * Built once and assigned to every theme image; its height is 59% of the screen width minus
     * two 10 dp margins.
     */
    private RelativeLayout.LayoutParams flp;
    protected static RoundedBitmapDisplayer displayer = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public ThemeListAdapter_v42(Context ctx, List<Object> themes) {
        this.mContext = ctx;
        this.themes = themes;
        this.inflater = LayoutInflater.from(this.mContext);
        // The same error drawable is passed for all three drawable arguments.
        this.options = YcfImageLoaderUtils.createDisplayImageOptions(
                R.drawable.ic_error, R.drawable.ic_error,
                R.drawable.ic_error, false, true, null);
        int width = UIHelper.getDisplayWidth(mContext)
                - UIHelper.dip2px(mContext, 10) * 2;
        // Example: with a computed width of 1000 px, theme images get MATCH_PARENT width and a
        // height of 590 px.
        flp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (width * 0.59));
    }

    @Override
    public int getCount() {
        return this.themes.size();
    }

    @Override
    public Object getItem(int position) {
        return this.themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Object type = this.themes.get(position);
        if (type instanceof ThemeItem) {
            return 1;
        } else if (type instanceof AdInfo.Ad) {
            return 0;
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, so the types returned above must stay in the range 0 to 1.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            hold = new ViewHold();

            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.item_theme_ad, null);
                    convertView.setTag(hold);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.item_theme, null);
                    convertView.setTag(hold);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    hold = (ViewHold) convertView.getTag();
                    break;
                case 1:
                    hold = (ViewHold) convertView.getTag();
                    break;
            }
        }
        // The holder only carries references; views are looked up again with findViewById on every
        // bind, whether the row is new or reused.
        hold.img = (ImageView) convertView.findViewById(R.id.img);
        switch (type) {
            case 0:
                // Ad images use the same margin-reduced width with a 0.42 ratio, so a 1000 px
                // width gives a 420 px tall ad.
                int width = UIHelper.getDisplayWidth(mContext) - UIHelper.dip2px(mContext, 10) * 2;
                hold.img.getLayoutParams().width = width;
                hold.img.getLayoutParams().height = (int) (width * 0.42);
                break;
            default:
                hold.img.setLayoutParams(flp);
                break;
        }
        String imagePath = "";

        switch (type) {
            case 0:
                AdInfo.Ad tAd = (AdInfo.Ad) themes.get(position);
                imagePath = tAd.getCt().getApp_picpath();
                break;
            case 1:
                hold.title = (MarqueeText) convertView.findViewById(R.id.title);
                hold.titleContent = (MarqueeText) convertView.findViewById(R.id.title_content);
                hold.location = (TextView) convertView.findViewById(R.id.location);
                ThemeItem item = (ThemeItem) themes.get(position);
                hold.title.setText(item.getTitle());
                hold.titleContent.setText(item.getSubTitle());
                hold.location.setText(item.getDistrictName());
                imagePath = item.getImageUrl();
                break;
        }

        // Theme rows load from ImageUrl and ad rows from the ad's app picture path.
        imageLoader.displayImage(imagePath, hold.img, options);

        // A single-row list takes this first-row branch, so it gets 8 dp top and 5 dp bottom
        // padding rather than the last-row values.
        if (position == 0) {
            convertView.setPadding(
                    UIHelper.dip2px(mContext, 0),
                    UIHelper.dip2px(mContext, 8),
                    UIHelper.dip2px(mContext, 0),
                    UIHelper.dip2px(mContext, 5));
        } else if (position == themes.size() - 1) {
            convertView.setPadding(
                    UIHelper.dip2px(mContext, 0),
                    UIHelper.dip2px(mContext, 5),
                    UIHelper.dip2px(mContext, 0),
                    UIHelper.dip2px(mContext, 10));
        } else {
            convertView.setPadding(
                    UIHelper.dip2px(mContext, 0),
                    UIHelper.dip2px(mContext, 4),
                    UIHelper.dip2px(mContext, 0),
                    UIHelper.dip2px(mContext, 4));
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
