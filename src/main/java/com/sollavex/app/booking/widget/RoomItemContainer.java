/*
 * Builds a vertical list of room-item cards for the booking screen, each card grouping one batch
 * of items handed in by addItems. Each item gets an inner view holder that inflates its row, wires
 * the row's date extender back to its presenter and registers itself as that presenter's view.
 * After that the presenter drives the row by calling the IRoomItemView methods, and user actions
 * flow back through presenter.addExtension, removeLastExtension, clickDate and clickItem. The
 * holder keeps the item and item set from onShowItem, which later calls such as onShowDate and
 * onSetCombo read.
 */
package com.sollavex.app.booking.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.booking.model.ItemExtendInfo;
import com.sollavex.app.booking.presenter.IRoomItemPresenter;
import com.sollavex.app.booking.view.IRoomItemView;
import com.sollavex.app.common.UIHelper;
import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemSet;

import java.util.Calendar;
import java.util.List;

public final class RoomItemContainer extends LinearLayout {

    public RoomItemContainer(Context context) {
        super(context);
    }

    public RoomItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call appends one new white card to this container, so repeated calls stack cards in
     * call order; an empty list still adds an empty white card with its margin.
     */
    public void addItems(List<IRoomItemPresenter> itemPresenterList) {
        final float SPACING_AFTER_CARD_DP = 6.0F;
        // The 6dp gap below each card is converted to pixels by UIHelper.dip2px so the spacing
        // follows screen density.
        int bottomMargin = UIHelper.dip2px(getContext(), SPACING_AFTER_CARD_DP);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, bottomMargin);

        ViewGroup patchGroup =  new LinearLayout(getContext());
        ((LinearLayout)patchGroup).setOrientation(VERTICAL);
        patchGroup.setBackgroundColor(Color.WHITE);
        addView(patchGroup, lp);

        // Position and batch size go to each holder so it can choose a top, middle or bottom
        // background when the batch is drawn as one connected block.
        int idx = 0; int patchSize = itemPresenterList.size();
        for (IRoomItemPresenter p : itemPresenterList) {
            LayoutParams itemLp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            RoomItemViewHolder vh = new RoomItemViewHolder(p, idx++, patchSize);
            patchGroup.addView(vh.rootV, itemLp);
        }
    }

    private final class RoomItemViewHolder implements IRoomItemView {
        final RoomItemDateView dateExtender;
        final TextView tvName;
        final TextView tvDesc;
        final TextView tvMisc;
        final TextView tvComboTips;
        final ImageView ivSel;

        /**
         * Inflated with attachToRoot false, so it belongs to no parent until addItems adds it to
         * the card.
         */
        final ViewGroup rootV;
        final IRoomItemPresenter presenter;

        /**
         * Zero-based position of this row within its card.
         */
        final int idx;
        final int patchSize;

        /**
         * Both stay null until onShowItem runs; onShowDate reads item and onSetCombo reads
         * itemSet, so the presenter must call onShowItem before either.
         */
        Item item;
        ItemSet itemSet;

        RoomItemViewHolder(IRoomItemPresenter p, int idx, int patchSize) {
            this.idx = idx;
            this.patchSize = patchSize;
            this.presenter = p;

            Context context = getContext();
            // The container is passed only to derive layout params; the row is added to the card
            // later, not to the container itself.
            rootV = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_booking_item_room,
                    RoomItemContainer.this, false);

            tvName = (TextView) rootV.findViewById(R.id.tv_name);
            tvDesc = (TextView) rootV.findViewById(R.id.tv_desc);
            tvMisc = (TextView) rootV.findViewById(R.id.tv_misc);
            tvComboTips = (TextView) rootV.findViewById(R.id.tv_combo_tips);
            ivSel = (ImageView) rootV.findViewById(R.id.iv_sel);
            dateExtender = (RoomItemDateView) rootV.findViewById(R.id.date_extender);
            // Date actions in the extender are forwarded unchanged to the presenter, which decides
            // what happens next.
            dateExtender.setCallback(new RoomItemDateView.Callback() {
                @Override
                public void onAddExtension() {
                    presenter.addExtension();
                }

                @Override
                public void onRemoveLastExtension() {
                    presenter.removeLastExtension();
                }

                @Override
                public void onChangeDate() {
                    presenter.clickDate();
                }
            });

            // Registered only after every view field is assigned, so any callback the presenter
            // makes can already use them.
            p.setCallback(this);
        }

        @Override
        public void onShowItem(ItemSet itemSet, Item item) {
            this.itemSet = itemSet;
            this.item = item;

            tvName.setText(item.getProductName());
            tvDesc.setText(item.getItemName());

            // Example: a continuous set of 3 rows gives idx 0 the top background, idx 1 the middle
            // and idx 2 the bottom; a batch of one, or a non-continuous set, uses the plain item
            // background.
            if (itemSet.isContinuous()) {
                if (patchSize > 1) {
                    int lastIdx = patchSize - 1;
                    if (idx == 0) {
                        rootV.setBackgroundResource(R.drawable.reservation_hotel_connect_bg_top);
                    }else if (idx == lastIdx){
                        rootV.setBackgroundResource(R.drawable.reservation_hotel_connect_bg_bottom);
                    }else{
                        rootV.setBackgroundResource(R.drawable.reservation_hotel_connect_bg_mid);
                    }
                } else {
                    rootV.setBackgroundResource(R.drawable.nbook_reserve_item_bg);
                }
            } else {
                rootV.setBackgroundResource(R.drawable.nbook_reserve_item_bg);
            }
        }

        @Override
        public void onShowDate(Calendar date) {
            rootV.findViewById(R.id.group_date).setVisibility(VISIBLE);
            // The continuous day count of the item shown by onShowItem goes along with the start
            // date so the extender can lay out the stay.
            dateExtender.setStartDate(date, item.getContinuouslyDayCount());
        }

        @Override
        public void onHideDate() {
            rootV.findViewById(R.id.group_date).setVisibility(GONE);
        }

        @Override
        public void onShowPrice(String priceStr) {
        }

        @Override
        public void onShowItemCount(int actualItemCount) {
            String countStr = String.valueOf(actualItemCount);

            // Example: a count of 2 yields "2间"; the digit span 0 to 1 gets the cm_50 color and
            // the suffix span 1 to 2 gets t2_50.
            SpannableStringBuilder count_sb = new SpannableStringBuilder(countStr + "间");
            int morgray = getResources().getColor(R.color.t2_50);
            int orgcolor = getResources().getColor(R.color.cm_50);
            count_sb.setSpan(new ForegroundColorSpan(orgcolor), 0, countStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            count_sb.setSpan(new ForegroundColorSpan(morgray), countStr.length(), count_sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvMisc.setText(count_sb);
        }

        @Override
        public void onSetSelected(boolean isSelected) {
            ivSel.setSelected(isSelected);
        }

        @Override
        public void onSetSoldOut(boolean isSoldOut) {
            rootV.findViewById(R.id.tv_soldout_tips).setVisibility(isSoldOut ? VISIBLE : GONE);
        }

        @Override
        public void onSetAllowChangeDate(boolean isAllowChangeDate) {
            // Only a true value changes anything; false leaves the date view as it is.
            if (isAllowChangeDate) {
                dateExtender.showChangeDate();
            }
        }

        @Override
        public void onSetCombo(boolean isCombo) {
            // False does nothing, so the tip keeps whatever visibility the layout gave it.
            if (isCombo) {
                tvComboTips.setVisibility(VISIBLE);
                tvComboTips.setBackgroundResource(R.drawable.order_city_choose_sign);
                // Text is the set's total item count, the literal "选", then the buy count; for
                // example 5 and 2 give "5选2".
                tvComboTips.setText(new StringBuilder().append(itemSet.getItemSumCount())
                        .append("选").append(itemSet.getBuyCount()).toString());
            }
        }

        @Override
        public void onSetAllowSelect(boolean isAllowSelect) {
            // The selection icon and the click handler on the info area are both set only when
            // selection is allowed; a tap then asks the presenter to handle the item click.
            if (isAllowSelect) {
                ivSel.setVisibility(VISIBLE);
                rootV.findViewById(R.id.group_info).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.clickItem();
                    }
                });
            }
        }

        @Override
        public void onShowAddExtension() {
            dateExtender.showAddExtension();
        }

        @Override
        public void onShowNewExtension(ItemExtendInfo info) {
            dateExtender.showNewExtension(info);
        }

        @Override
        public void onRemoveLastExtension() {
            dateExtender.removeLastExtension();
        }

        @Override
        public void onRemoveAllExtensions() {
            dateExtender.removeAllExtensions();
        }

        @Override
        public void onHideAddExtension() {
            dateExtender.hideAddExtension();
        }

        /**
         * Overloaded: this form switches the conflict state on or off, while the Calendar form
         * below passes the conflicting date to the extender.
         */
        @Override
        public void onSetDateConflict(boolean isDateConflict) {
            dateExtender.setDateConflict(isDateConflict);
        }

        @Override
        public void onSetDateConflict(Calendar date) {
            dateExtender.setDateConflict(date);
        }
    }
}
