/*
 * Builds a list of ticket rows, one per presenter, each inflated from a layout and bound to its
 * presenter through an inner view holder. addItems creates a holder for each presenter. The
 * holder's constructor looks up the child views, sets up the quantity changer and registers itself
 * as the presenter's callback, so the presenter then updates the row through the ITicketItemView
 * methods. Taps on the quantity changer, the date group and the info group go back to the
 * presenter's click methods. The holder keeps the ItemSet from onShowItem because onSetCombo reads
 * it later.
 */
package com.sollavex.app.booking.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.booking.presenter.ITicketItemPresenter;
import com.sollavex.app.booking.view.ITicketItemView;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.widget.NumericalChanger;
import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemSet;
import com.sollavex.utils.YcfDateUtils;

import java.util.Calendar;
import java.util.List;

public final class TicketItemContainer extends LinearLayout {

    public TicketItemContainer(Context context) {
        super(context);
    }

    public TicketItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Appends one row per presenter after any existing children, because nothing is removed first.
     * Only the last row gets a bottom margin: with 3 presenters lastIdx is 2, so only the third
     * row gets the 6 dp gap. An empty list gives lastIdx -1, the loop never runs and nothing is
     * added.
     */
    public void addItems(List<ITicketItemPresenter> itemPresenterList) {

        int i = 0;
        int lastIdx = itemPresenterList.size() - 1;
        // UIHelper.dip2px converts 6 dp to pixels once, before the loop, and every row reuses that
        // value.
        int bottomMargin = UIHelper.dip2px(getContext(), 6);

        for (ITicketItemPresenter p : itemPresenterList) {
            // Each row gets its own params object, because setMargins on a shared one would also
            // change the margins of rows added earlier.
            LinearLayout.LayoutParams llp =
                    new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
            if (i == lastIdx)
                llp.setMargins(0, 0, 0, bottomMargin);
            addView(new TicketItemViewHolder(p).rootV, llp);
            ++i;
        }
    }

    private final class TicketItemViewHolder implements ITicketItemView {

        /**
         * Not final, and set only in onShowItem. onSetCombo(true) dereferences it, so the
         * presenter must call onShowItem before onSetCombo(true) on each holder.
         */
        ItemSet itemSet;
        final ITicketItemPresenter presenter;
        final ViewGroup rootV;

        final TextView tvName;
        final TextView tvDesc;
        final TextView tvMisc;
        final TextView tvDateDesc;
        final TextView tvComboTips;
        final ImageView ivSel;
        final NumericalChanger extendNumChanger;

        TicketItemViewHolder(ITicketItemPresenter p) {
            this.presenter = p;

            Context context = getContext();

            // Inflating with attachToRoot false lets the layout be measured against this container
            // without being added to it. addItems attaches it later with its own params.
            this.rootV = (ViewGroup) LayoutInflater.from(context)
                    .inflate(R.layout.widget_booking_item_ticket, TicketItemContainer.this, false);

            rootV.setBackgroundResource(R.drawable.nbook_reserve_item_bg);

            tvName = (TextView) rootV.findViewById(R.id.tv_name);
            tvDesc = (TextView) rootV.findViewById(R.id.tv_desc);
            tvMisc = (TextView) rootV.findViewById(R.id.tv_misc);
            tvDateDesc = (TextView) rootV.findViewById(R.id.tv_date_desc);
            tvComboTips = (TextView) rootV.findViewById(R.id.tv_combo_tips);
            ivSel = (ImageView) rootV.findViewById(R.id.iv_sel);
            extendNumChanger = (NumericalChanger) rootV.findViewById(R.id.extend_num_changer);
            // The count is limited to at least 1 and has no practical upper limit. Each plus or
            // minus tap is passed to the presenter's clickPlus or clickMinus, and that method's
            // boolean result is returned to the changer. The shown value is set through
            // onShowExtensionCount.
            extendNumChanger.setMaxValue(Integer.MAX_VALUE);
            extendNumChanger.setMinValue(1);
            extendNumChanger.setTitle("数量");
            extendNumChanger.setAutoChangeCurVal(false);
            extendNumChanger.setOnValueChangeListener(new NumericalChanger.OnValueChangeListener() {
                @Override
                public boolean onBeforeChange(int cur, int min, int max, boolean isAdd) {
                    return isAdd ? presenter.clickPlus() : presenter.clickMinus();
                }

                @Override
                public void onChanged(int valueAfterChanged) {

                }
            });

            // Registration comes last, so every view field is already assigned if the presenter
            // calls back at once.
            p.setCallback(this);
        }

        @Override
        public void onShowExtensionBar() {
            rootV.findViewById(R.id.group_extension).setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideExtensionBar() {
            rootV.findViewById(R.id.group_extension).setVisibility(View.GONE);
        }

        @Override
        public void onShowExtensionCount(int count) {
            extendNumChanger.setCurValue(count);
        }

        @Override
        public void onShowItem(ItemSet itemSet, Item item) {

            this.itemSet = itemSet;

            tvName.setText(item.getProductName());
            tvDesc.setText(item.getItemName());
        }

        @Override
        public void onShowDate(Calendar date) {

            rootV.findViewById(R.id.group_date).setVisibility(View.VISIBLE);

            if (null != date) {

                // Formats the date as yyyy-MM-dd, followed by the weekday name in parentheses.
                String dateDesc= YcfDateUtils.getCalendarString("yyyy-MM-dd",date)+"("+YcfDateUtils.getCalendarString("E",date)+")";
                tvDateDesc.setText(dateDesc);
            } else {
                // A null date keeps the date group visible and shows a prompt to pick a usage date
                // instead.
                tvDateDesc.setText("请选择使用日期");
            }
        }

        @Override
        public void onHideDate() {
            rootV.findViewById(R.id.group_date).setVisibility(View.GONE);
        }

        @Override
        public void onShowItemCount(int actualItemCount) {
            // The digits and the one-character unit suffix get different colours. For a count of
            // 12 the text is "12张": the span from 0 to 2 uses cm_50, and the span from 2 to 3 uses
            // t2_50.
            String countStr = String.valueOf(actualItemCount);

            SpannableStringBuilder count_sb = new SpannableStringBuilder(countStr + "张");

            int morgray = getResources().getColor(R.color.t2_50);
            int orgcolor = getResources().getColor(R.color.cm_50);
            count_sb.setSpan(new ForegroundColorSpan(orgcolor), 0, countStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            count_sb.setSpan(new ForegroundColorSpan(morgray), countStr.length(), count_sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvMisc.setText(count_sb);
        }

        @Override
        public void onShowPrice(String priceStr) {
            // Writes to the same tvMisc as onShowItemCount, so the text shows whichever of the two
            // was called last.
            tvMisc.setText("¥" + priceStr);
        }

        @Override
        public void onSetSelected(boolean isSelected) {
            ivSel.setSelected(isSelected);
        }

        @Override
        public void onSetSoldOut(boolean isSoldOut) {
            // Only makes the sold-out tip visible. A false value leaves its visibility as it was.
            if (isSoldOut) {
                rootV.findViewById(R.id.tv_soldout_tips).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSetAllowChangeDate(boolean isAllowChangeDate) {
            // Only a true value adds the arrow and the click handler. Each true call sets a new
            // listener that replaces the previous one.
            if (isAllowChangeDate) {
                rootV.findViewById(R.id.iv_change_date_arrow).setVisibility(View.VISIBLE);
                rootV.findViewById(R.id.group_date).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.clickDate();
                    }
                });
            }
        }

        @Override
        public void onSetCombo(boolean isCombo) {
            if (isCombo) {
                tvComboTips.setVisibility(View.VISIBLE);
                tvComboTips.setBackgroundResource(R.drawable.order_scenery_choose_sign);
                StringBuilder sb = new StringBuilder();
                // Shows the combo rule as total items, then 选, then the buy count. For example, 5
                // items with a buy count of 2 show "5选2".
                sb.append(itemSet.getItemSumCount()).append("选").append(itemSet.getBuyCount());
                tvComboTips.setText(sb.toString());
            }

        }

        @Override
        public void onSetAllowSelect(boolean isAllowSelect) {
            // Only a true value shows the selector and makes the info group clickable. Each tap is
            // passed to the presenter's clickItem.
            if (isAllowSelect) {
                ivSel.setVisibility(View.VISIBLE);
                rootV.findViewById(R.id.group_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.clickItem();
                    }
                });
            }
        }
    }
}
