/*
 * Vertical list of ticket packages built from inflated rows rather than an adapter. The
 * constructor adds a title row first, and setList then appends one row per package. Each row is
 * tagged with its package, so the shared onClick can pass that package to the booking listener.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.entity.detial.AttractionsPackageInfo;

import java.util.List;

public class TicketListView extends LinearLayout implements View.OnClickListener {

    public interface onBookingListener {
        public void onBooking(AttractionsPackageInfo info);
    }

    private Context            mContext;
    private onBookingListener  mOnBookingListener;

    public TicketListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        setOrientation(LinearLayout.VERTICAL);
        // Clears any children before the title is added, so the title is the first child.
        removeAllViews();

        TextView view = (TextView) inflate(mContext, R.layout.ticket_title, null);
        addView(view);
    }

    public void setOnBookingListener(onBookingListener on) {
        mOnBookingListener = on;
    }

    /**
     * Does nothing for a null or empty list, and leaves the view's visibility unchanged in that
     * case. Otherwise rows are added after whatever children are already present.
     */
    public void setList(List<AttractionsPackageInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        this.setVisibility(VISIBLE);
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            View v = getItem(list.get(i), i, size);
            addView(v);
        }
    }

    private void onShowEmptyView() {

        TextView textView = (TextView) inflate(mContext, R.layout.ticket_list_empty, null);
        textView.setText(R.string.ticket_list_empty);
        addView(textView);
    }

    /**
     * Builds one row. Position and size only decide whether the divider is hidden, which happens
     * for the last row, for example position 2 of size 3.
     */
    private View getItem(AttractionsPackageInfo info, int position, int size) {
        View view = inflate(mContext, R.layout.ticket_item_layout, null);
        view.setTag(info);
        view.setOnClickListener(this);

        TextView nameView = (TextView) view.findViewById(R.id.name);
        nameView.setText(info.getPackageName());

        TextView priceView = (TextView) view.findViewById(R.id.price);
        // The price string is the resource format plus a one-character suffix. The spans below
        // colour that last character and set it to 12dp, and also shrink the first character to
        // 12dp. For a 6-character string, the spans cover indices 5 to 6 and 0 to 1.
        String price = mContext.getString(R.string.comfirm_price, StringUtils.floatToString(info.getMiniPrice()))
                + "起";
        SpannableStringBuilder sb = new SpannableStringBuilder(price);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.t2_50)),
                price.length() - 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb.setSpan(new AbsoluteSizeSpan(12, true), price.length() - 1, price.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(sb);

        if (info.getIsPreSale())
            priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ticket_sale, 0);

        if (position == size - 1) {
            view.findViewById(R.id.line).setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Passes on the package stored as the clicked row's tag; while no listener is set, the click
     * is ignored.
     */
    @Override
    public void onClick(View v) {
        AttractionsPackageInfo info = (AttractionsPackageInfo) v.getTag();
        if (mOnBookingListener != null) {
            mOnBookingListener.onBooking(info);
        }
    }
}
