/*
 * Shows a list of search suggestions in one of two containers. Up to ten entries are inflated and
 * bound once into a plain ViewGroup, and longer lists are handed to a RecyclerView. Both paths use
 * the one inner adapter, whose onCreateViewHolder maps each entry's style to a header, group or
 * product row. A flag set by header rows hides the separator of the next group or product row
 * bound, so binding order matters. Each row stores its entry as its view tag, and the shared click
 * and touch listeners read it back and report to the Callback.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.model.entity.search.SuggestInfo;
import com.sollavex.utils.ArithUtils;

import java.util.List;

public final class SuggestView extends LinearLayout {

    private final LayoutInflater    mLayoutInflater;
    private RecyclerView            mItemListViewLong;
    private ViewGroup               mItemListViewShort;
    private ItemAdapter             mItemAdapter;
    /**
     * Set when a header row is bound and cleared by the next group or product row, which hides its
     * separator; one flag is shared by all holders of both containers.
     */
    private boolean                 mDontDrawSpLine;
    /**
     * Keywords to colour in product titles; replaced on each update and may be null.
     */
    private List<String>            mHighLights;
    private Callback                mCallback;

    /**
     * Receives list events: onTouchList on each ACTION_DOWN over any row, and onItemClicked with
     * the row's tagged entry on click.
     */
    public interface Callback {
        void onTouchList();

        void onItemClicked(SuggestInfo i);
    }

    public SuggestView(Context context) {
        super(context);
        this.mLayoutInflater = LayoutInflater.from(context);

        // Inflates the layout into this view so initViews can find both list containers.
        mLayoutInflater.inflate(R.layout.suggest_view_layout, this);

        initViews();
    }

    private void initViews() {

        final Context context = getContext();
        mItemListViewLong = (RecyclerView) findViewById(R.id.item_list_view_long);
        mItemListViewLong.setLayoutManager(new LinearLayoutManager(context));
        mItemAdapter = new ItemAdapter();
        mItemListViewLong.setAdapter(mItemAdapter);

        mItemListViewShort = (ViewGroup) findViewById(R.id.item_list_view_short);
    }

    /**
     * Chooses the container by size: a list of 10 entries goes to the short container, and 11
     * entries go to the RecyclerView. The keywords are stored first because product rows read them
     * while being bound, here or later by the adapter. datas must not be null.
     */
    public void update(List<SuggestInfo> datas, List<String> lights) {

        mHighLights = lights;
        // Short lists are laid out directly; longer ones go through the RecyclerView
        if (datas.size() <= 10) {
            // Old rows are removed so that repeated updates do not pile up; null entries are
            // skipped.
            mItemListViewShort.removeAllViews();
            for (SuggestInfo data : datas) {
                if (data != null) {
                    // Builds a holder outside the RecyclerView by reusing the adapter's create and
                    // bind steps, so rows look the same in both containers.
                    RecyclerView.ViewHolder holder = mItemAdapter.createViewHolderByData(
                            mItemListViewShort, data);
                    mItemAdapter.bindViewHolderByData(holder, data);
                    mItemListViewShort.addView(holder.itemView);
                }
            }

            mItemListViewShort.setVisibility(View.VISIBLE);
            mItemListViewLong.setVisibility(View.GONE);
        } else {
            mItemAdapter.setDatas(datas);
            // Notifying the change redraws all rows, and scrolling to 0 shows the new list from
            // its top.
            mItemAdapter.notifyDataSetChanged();

            mItemListViewShort.setVisibility(View.GONE);
            mItemListViewLong.setVisibility(View.VISIBLE);
            mItemListViewLong.scrollToPosition(0);
        }
    }

    public void setCallback(Callback cb) {
        this.mCallback = cb;
    }

    private final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<SuggestInfo> mItems;

        public ItemAdapter() {
        }

        /**
         * Clears the previously held list before replacing it, so a list passed in an earlier call
         * is emptied. The new list is kept by reference.
         */
        public final void setDatas(List<SuggestInfo> items) {
            if (mItems != null) {
                mItems.clear();
                mItems = null;
            }
            mItems = items;
        }

        @Override
        public int getItemCount() {
            return mItems == null ? 0 : mItems.size();
        }

        /**
         * Uses the entry's style as the view type, or -1 for a null entry; onCreateViewHolder
         * turns -1 into a group row.
         */
        @Override
        public int getItemViewType(int position) {
            SuggestInfo item = mItems.get(position);
            return item == null ? -1 : item.getStyle();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolderByData(holder, mItems.get(position));
        }

        /**
         * Dispatches by holder class; any holder that is not a header or group holder is cast to a
         * product holder.
         */
        void bindViewHolderByData(RecyclerView.ViewHolder holder, SuggestInfo data) {
            if (holder instanceof HeaderItemViewHolder)
                ((HeaderItemViewHolder) holder).bindData(data);
            else if (holder instanceof GroupItemViewHolder)
                ((GroupItemViewHolder) holder).bindData(data);
            else
                ((ProductItemViewHolder) holder).bindData(data);
        }

        /**
         * Style 5 gives a product row and 4 a header row. Every other value, including -1, gives a
         * group row.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup rootV, int viewType) {

            // style 5: product, style 4: header, otherwise: group
            return (viewType == 5)
                    ? new ProductItemViewHolder(mLayoutInflater.inflate(
                            R.layout.suggest_view_item_product, rootV, false))
                    : (viewType == 4)
                            ? new HeaderItemViewHolder(mLayoutInflater.inflate(
                                    R.layout.suggest_view_item_header, rootV, false))
                            : new GroupItemViewHolder(mLayoutInflater.inflate(
                                    R.layout.suggest_view_item_group, rootV, false));
        }

        /**
         * Lets update build a holder straight from an entry; data must not be null.
         */
        RecyclerView.ViewHolder createViewHolderByData(ViewGroup rootV, SuggestInfo data) {

            return onCreateViewHolder(rootV, data.getStyle());
        }

        final class HeaderItemViewHolder extends RecyclerView.ViewHolder {

            TextView tvTitle, tvMisc;

            public HeaderItemViewHolder(View itemV) {
                super(itemV);
                tvTitle = (TextView) itemV.findViewById(R.id.tv_title);
                tvMisc = (TextView) itemV.findViewById(R.id.tv_misc);
                setClickLisenter(itemV);
            }

            /**
             * Shows the text and a count line built from getProductCount, then sets the flag so
             * that the next group or product row bound hides its separator.
             */
            public void bindData(SuggestInfo data) {

                if (data == null)
                    return;

                tvTitle.setText(data.getText());
                tvMisc.setText("约" + String.valueOf(data.getProductCount()) + "条");
                mDontDrawSpLine = true;

                itemView.setTag(data);
            }
        }

        final class GroupItemViewHolder extends RecyclerView.ViewHolder {

            TextView  tvTitle, tvMisc;
            ImageView imgSIcon;
            View      spl;

            public GroupItemViewHolder(View itemV) {
                super(itemV);
                tvTitle = (TextView) itemV.findViewById(R.id.tv_title);
                tvMisc = (TextView) itemV.findViewById(R.id.tv_misc);
                imgSIcon = (ImageView) itemV.findViewById(R.id.img_sicon);
                spl = itemV.findViewById(R.id.sp_line);
                setClickLisenter(itemV);
            }

            public void bindData(SuggestInfo data) {

                if (data == null)
                    return;

                tvTitle.setText(data.getText());
                tvMisc.setText("约" + String.valueOf(data.getProductCount()) + "条");
                // Picks the icon for styles 0 to 3; any other style leaves the icon as it was.
                switch (data.getStyle()) {
                    case 0:
                        imgSIcon.setImageResource(R.drawable.search_result_package_icon);
                        break;
                    case 1:
                        imgSIcon.setImageResource(R.drawable.search_result_hotel_icon);
                        break;
                    case 2:
                        imgSIcon.setImageResource(R.drawable.search_result_ticket_icon);
                        break;
                    case 3:
                        imgSIcon.setImageResource(R.drawable.search_result_restaurant_icon);
                        break;
                }

                // If a header was bound just before, this row hides its separator and clears the
                // flag, so only one row is affected.
                if (mDontDrawSpLine) {
                    spl.setVisibility(View.INVISIBLE);
                    mDontDrawSpLine = false;
                }

                itemView.setTag(data);
            }
        }

        final class ProductItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle, tvPrice;
            View     spl;

            public ProductItemViewHolder(View itemV) {

                super(itemV);
                tvTitle = (TextView) itemV.findViewById(R.id.tv_title);
                tvPrice = (TextView) itemV.findViewById(R.id.tv_price);
                spl = itemV.findViewById(R.id.sp_line);
                setClickLisenter(itemV);
            }

            public void bindData(SuggestInfo data) {

                if (data == null)
                    return;

                // The title goes through setHighLightText so the stored keywords are coloured.
                setHighLightText(tvTitle, data.getText());

                // The price is formatted by ArithUtils.priceToStr and placed between a currency
                // sign and a suffix.
                tvPrice.setText("¥" + ArithUtils.priceToStr(data.getPrice()) + "起");
                if (mDontDrawSpLine) {
                    spl.setVisibility(View.INVISIBLE);
                    mDontDrawSpLine = false;
                }

                itemView.setTag(data);
            }

        }

    }

    /**
     * Colours only the first match of each keyword in oriText with an opaque orange span, and
     * skips keywords that are absent from the text. For oriText "abcabc" and keyword "bc", only
     * indices 1 to 3 are coloured. With no keywords, the plain text is set.
     */
    private void setHighLightText(TextView tv, String oriText) {
        if (mHighLights != null && !mHighLights.isEmpty()) {

            SpannableStringBuilder pricesb = new SpannableStringBuilder(oriText);

            for (String s : mHighLights) {
                final int start_idx = oriText.indexOf(s);
                if (start_idx != -1) {
                    ForegroundColorSpan fcs = new ForegroundColorSpan(0xFFFF7800);
                    pricesb.setSpan(fcs, start_idx, s.length() + start_idx,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            tv.setText(pricesb);
        } else {
            tv.setText(oriText);
        }
    }

    /**
     * Attaches both listeners to a row. The click listener reads the entry from the row's tag at
     * click time, so a rebound row reports its current entry.
     */
    private void setClickLisenter(final View itemV) {
        itemV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SuggestInfo item = (SuggestInfo) itemV.getTag();
                if (mCallback != null && item != null)
                    mCallback.onItemClicked(item);
            }
        });

        itemV.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_DOWN) && (mCallback != null))
                    mCallback.onTouchList();
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });
    }

}
