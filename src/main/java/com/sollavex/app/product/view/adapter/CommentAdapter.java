/*
 * Binds product comments to the rows of a ListView, showing each reviewer's name, date, rating,
 * level, avatar, gender icon, comment images, a "useful" like control and an optional reply.
 * getView recycles rows through a ViewHolder kept as the row's tag and hands the filling to
 * setItemData, which delegates to bindSex, bindGridAdapter and bindGoodDataAndListener. Like taps
 * and image taps are passed to the OnSetGoodListener given to setOnGoodListener. After a like is
 * handled, the caller invokes updateView, which raises the count in the shared data list and
 * rebinds only that row's like views. Image grid adapters are cached by row position in mAdapters.
 */
package com.sollavex.app.product.view.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.entity.product.CommentInfoEntity;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.product.widget.NoScrollGridView;
import com.sollavex.app.product.widget.StarView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context mctx;
    /**
     * Held by reference, so when updateView changes an item's like count and flag, the caller's
     * list holds the same changes.
     */
    private List<CommentInfoEntity.CommentInfo.CommentInfosEntity> mDatalist;
    private OnSetGoodListener mListener;
    /**
     * Holds one image grid adapter per row position; it is created the first time that position is
     * bound and reused on every later bind.
     */
    private SparseArray<ImageItemAdapter> mAdapters = new SparseArray<>();

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Used only by updateView to find the on-screen child view for a data position.
     */
    private ListView mContentListView;

    public CommentAdapter(ListView contentListView, Context ctx, List<CommentInfoEntity.CommentInfo.CommentInfosEntity> datalist) {
        this.mctx = ctx;
        this.mDatalist = datalist;
        this.mContentListView = contentListView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored, so the base class only ever receives a real observer to
        // unregister.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        return mDatalist.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        final CommentInfoEntity.CommentInfo.CommentInfosEntity iteminfo = mDatalist.get(position);

        // A new row is inflated and its holder stored as the tag; a recycled row reuses its
        // holder, which saves the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(this.mctx, R.layout.comment_item_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every view is set on every bind, because a recycled row still shows the previous item's
        // values.
        setItemData(position, holder, iteminfo);

        return convertView;
    }

    /**
     * 为控件填充数据
     *
     * @param position     位置
     * @param holder       持有者
     * @param iteminfo     控件信息
     */
    private void setItemData(int position, ViewHolder holder, CommentInfoEntity.CommentInfo.CommentInfosEntity iteminfo) {

        holder.name.setText(iteminfo.getCustomerName());
        holder.datetxt.setText(iteminfo.getCommentDate());
        // The float rating is formatted so whole numbers keep a decimal, e.g. 4 becomes "4.0".
        holder.ratetxt.setText(convertIntToFloatString(iteminfo.getRate()));
        holder.contenttxt.setText(iteminfo.getContent());
        holder.rbar.setRating(iteminfo.getRate());

        holder.userLevelTxt.setVisibility(View.VISIBLE);
        // A level of 0 is shown as "Lv.1"; any other value is shown as is, e.g. 3 gives "Lv.3".
        if (0 != iteminfo.getGrowthLevel()) {
            holder.userLevelTxt.setText("Lv." + iteminfo.getGrowthLevel());
        } else {
            holder.userLevelTxt.setText("Lv.1");
        }

        // A null or empty URL sets the default avatar explicitly, so a recycled row does not keep
        // the previous user's picture.
        if (!TextUtils.isEmpty(iteminfo.getIconUrl())) {
            mImageLoader.displayImage(iteminfo.getIconUrl(), holder.userActor);
        } else {
            holder.userActor.setImageResource(R.drawable.head_common_member_icon);
        }

        // Only status 1 shows the badge; INVISIBLE keeps the badge's space so the layout does not
        // shift.
        if (1 == iteminfo.getHighQualityStatus()) {
            holder.isGoodImg.setVisibility(View.VISIBLE);
        } else {
            holder.isGoodImg.setVisibility(View.INVISIBLE);
        }

        bindSex(holder.userIcon, position, iteminfo.getSex());                                                        //用户性别图标
        bindGridAdapter(holder.imgGrids, position, iteminfo.getCommnentImages());                                    // 评论的图片适配器
        bindGoodDataAndListener(holder.setGoodTxt, holder.setGoodImg, holder.setGoodLayout, iteminfo, position);     //点赞数据的适配器和点击事件

        // 初始化回复
        if (TextUtils.isEmpty(iteminfo.getYcfReply())) {
            holder.replyTex.setVisibility(View.GONE);
        } else {
            holder.replyTex.setVisibility(View.VISIBLE);
            String replyStr = iteminfo.getYcfReply();
            // The prefix "出发君回复:" is six characters long, so the span from 0 to 6 colors only the
            // prefix and leaves the reply text in the default color.
            SpannableString spanStr = new SpannableString("出发君回复:" + replyStr);
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#7f7469")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.replyTex.setText(spanStr);
        }
    }

    /**
     * 绑定头像性别
     *
     * @param userIcon
     * @param position
     * @param sex
     */
    private void bindSex(ImageView userIcon, int position, String sex) {
        CommentInfoEntity.CommentInfo.CommentInfosEntity entity = mDatalist.get(position);
        // Null or empty sex, and any value other than "男" or "女", falls back to the default icon.
        if (!TextUtils.isEmpty(sex)) {
            if ("男".equals(sex)) {
                userIcon.setImageResource(R.drawable.evaluate_list_user_male_icon);
            } else if ("女".equals(sex)) {
                userIcon.setImageResource(R.drawable.evaluate_list_user_female_icon);
            } else {
                userIcon.setImageResource(R.drawable.evaluate_list_user_default_icon);
            }
        } else {
            userIcon.setImageResource(R.drawable.evaluate_list_user_default_icon);
        }
    }

    /**
     * 刷新ListView中的特定的项的显示状态。
     *
     * @param position item index
     */
    public void updateView(int position) {
        // Two is subtracted from the first visible position before mapping to a child index; e.g.
        // with first visible 10 and position 9, the base is 8 and the child index is 1. A position
        // below the base returns at once, with the data left unchanged.
        int visibleFirstPosi = mContentListView.getFirstVisiblePosition() - 2;

        if ((position - visibleFirstPosi) < 0) {
            return;
        }

        // 显示的item的在ListView索引位置
        View view = mContentListView.getChildAt(position - visibleFirstPosi);
        ViewHolder holder = view == null ? null : (ViewHolder) view.getTag();
        CommentInfoEntity.CommentInfo.CommentInfosEntity item = mDatalist.get(position);

        // The count and the liked flag change on the shared item, so any later getView for this
        // row also shows the new state.
        int count = item.getGoodCount();
        count = count + 1;
        item.setGoodCount(count);
        item.setIsHasSetGood(true);
        mDatalist.set(position, item);

        if (holder != null) {
            // Only the like views are rebound; the rest of the row is left as it is.
            bindGoodDataAndListener(holder.setGoodTxt, holder.setGoodImg, holder.setGoodLayout, item, position);
        }

    }


    /**
     * 绑定点赞的数据和事件
     *
     * @param goodTxt
     * @param goodImg
     * @param goodLayout
     * @param commentInfo
     * @param position
     *
     */
    private void bindGoodDataAndListener(TextView goodTxt, final StarView goodImg, final LinearLayout goodLayout, final CommentInfoEntity.CommentInfo.CommentInfosEntity commentInfo,
                                         final int position) {
        // The count is read once per bind and used only for the label text.
        final int goodCount = commentInfo.getGoodCount();

        // 如果用户已经登录了就添加点赞动画效果，反之则没有动画。
        if (UserInfoOperation.getInstance().isLogin()) {
            if (commentInfo.isHasSetGood()) {
                goodImg.setShowAnim(false);
                goodImg.setImageResource(R.drawable.evaluate_praise_icon);
            } else {
                goodImg.setShowAnim(true);
                goodImg.setImageResource(R.drawable.evaluate_praise_icon_default);
            }
        } else {
            goodImg.setShowAnim(false);
            if (commentInfo.isHasSetGood()) {
                goodImg.setImageResource(R.drawable.evaluate_praise_icon);
            } else {
                goodImg.setImageResource(R.drawable.evaluate_praise_icon_default);
            }
        }

        // Zero or fewer shows the bare label "有用", while 5 shows "有用 5".
        if (goodCount > 0) {
            goodTxt.setText("有用" + " " + goodCount);
        } else {
            goodTxt.setText("有用");
        }

        // The layout and the text both forward to goodImg.performClick, so all three share the one
        // handler set below.
        goodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodImg.performClick();
            }
        });

        goodTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodImg.performClick();
            }
        });

        goodImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener set, a tap does nothing at all: no toast and no icon change.
                if (mListener == null) {
                    return;
                }

                // An already liked comment shows a toast and keeps the liked icon, and the
                // listener is not called.
                if (commentInfo.isHasSetGood()) {
                    commentInfo.setIsHasSetGood(true);
                    Toast.makeText(mctx, "您已经点过赞了哦", Toast.LENGTH_LONG).show();
                    // 已经点赞就不再显示点过动画啦啦~
                    goodImg.setImageResource(R.drawable.evaluate_praise_icon);
                    return;
                }

                // The count is not changed here; it changes only when updateView is called for
                // this position.
                mListener.onSetGood(position);
            }
        });
    }


    /**
     * 设置GridView评论图片Adapter
     *
     * @param gridView
     * @param position
     * @param imageList
     */
    private void bindGridAdapter(NoScrollGridView gridView, final int position, List<CommentInfoEntity.CommentInfo.CommentImage> imageList) {
        // A null or empty image list hides the grid and skips both the adapter and the click
        // listener.
        if (imageList == null || imageList.isEmpty()) {
            gridView.setVisibility(View.GONE);
            return;
        } else {
            gridView.setVisibility(View.VISIBLE);
        }
        // The cache is keyed only by position, so a position keeps the adapter built for the
        // images it held on its first bind.
        if (mAdapters.size() > 0) {
            if (mAdapters.get(position) != null) {
                ImageItemAdapter itemAdapter = mAdapters.get(position);
                gridView.setAdapter(itemAdapter);
            } else {
                ImageItemAdapter adapter = new ImageItemAdapter(mctx, mDatalist.get(position).getCommnentImages());
                mAdapters.put(position, adapter);
                gridView.setAdapter(adapter);
            }
        } else {
            ImageItemAdapter adapter = new ImageItemAdapter(mctx, mDatalist.get(position).getCommnentImages());
            mAdapters.put(position, adapter);
            gridView.setAdapter(adapter);
        }

        // The row position is captured as final, and the listener is replaced on each bind so that
        // it reports the current row along with the index of the tapped cell.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                if (mListener != null) {
                    mListener.onClickImg(position, position1);
                }
            }
        });
    }

    /**
     * Caches the row's child views once per inflated row, so rebinding needs no lookups.
     */
    private class ViewHolder {
        TextView goodTxt;
        ImageView userIcon;
        TextView userLevelTxt;
        ImageView userActor;
        ImageView isGoodImg;
        NoScrollGridView imgGrids;
        TextView name;
        TextView datetxt;
        TextView ratetxt;
        TextView contenttxt;
        RatingBar rbar;
        ImageView divider;
        TextView replyTex;
        StarView setGoodImg;
        TextView setGoodTxt;
        LinearLayout setGoodLayout;

        ViewHolder(View cview) {
            this.userIcon = (ImageView) cview.findViewById(R.id.img_user_icon);
            this.userLevelTxt = (TextView) cview.findViewById(R.id.txt_level);
            this.userActor = (ImageView) cview.findViewById(R.id.img_actor);
            this.isGoodImg = (ImageView) cview.findViewById(R.id.img_good);
            this.imgGrids = (NoScrollGridView) cview.findViewById(R.id.grid_comment);
            this.name = (TextView) cview.findViewById(R.id.name);
            this.datetxt = (TextView) cview.findViewById(R.id.datetxt);
            this.ratetxt = (TextView) cview.findViewById(R.id.ratetxt);
            this.contenttxt = (TextView) cview.findViewById(R.id.contenttxt);
            this.rbar = (RatingBar) cview.findViewById(R.id.user_ratingbar);
            this.divider = (ImageView) cview.findViewById(R.id.comment_item_divider);
            this.replyTex = (TextView) cview.findViewById(R.id.reply);
            this.setGoodImg = (StarView) cview.findViewById(R.id.img_good_action);
            this.setGoodTxt = (TextView) cview.findViewById(R.id.txt_good);
            this.setGoodLayout = (LinearLayout) cview.findViewById(R.id.layout_good);
        }
    }

    /**
     * Formats with String.valueOf and appends ".0" only when the text has no decimal point; e.g.
     * 4.5 stays "4.5".
     */
    private String convertIntToFloatString(float rate) {
        String labelRate = String.valueOf(rate);
        if (!labelRate.contains(".")) {
            labelRate += ".0";
        }
        return labelRate;
    }

    // 给点赞按钮设置点击监听
    public void setOnGoodListener(OnSetGoodListener listener) {
        this.mListener = listener;
    }

    /**
     * onSetGood gets the row position of a like tap on a comment that is not yet liked; onClickImg
     * gets the row position and the index of the tapped image within the grid.
     */
    public interface OnSetGoodListener {
        void onSetGood(int position);

        void onClickImg(int parentPsition, int position);
    }

}
