/*
 * Builds a vertical list of payment rows under a title and reports which row is selected.
 * bindPayListData rebuilds all child views and mItemViews from a PayType list, so the index of
 * each row matches its index in that list. The rows share this view as their click listener.
 * onClick marks one row as selected, clears the rest, and sends a statistics event for the new
 * index.
 */
package com.sollavex.app.booking.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.entity.PayType;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.PaymentItemView;

import java.util.ArrayList;
import java.util.List;

public class PayListView extends LinearLayout implements IPayListView, View.OnClickListener{

    /**
     * Holds only the payment rows, in list order, and excludes the title and separator lines. The
     * indices used by get and select depend on this.
     */
    private List<PaymentItemView> mItemViews = new ArrayList<>();
    
    public PayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void addTitle() {

        TextView tv_title = new TextView(getContext());
        tv_title.setText("选择支付方式");
        tv_title.setTextColor(getResources().getColor(R.color.t2_50));
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);

        int paddingHorizontal = UIHelper.dip2px(getContext(), 12.0f);
        int paddingVertical = UIHelper.dip2px(getContext(), 10.0f);
        tv_title.setPadding(paddingHorizontal,paddingVertical,0,0);

        addView(tv_title);
    }

    private void addLine(float topmargin, float bottommargin){

        int topmarginvalue = UIHelper.dip2px(getContext(),topmargin);
        int bottommarginvalue = UIHelper.dip2px(getContext(), bottommargin);

        // The separator is one pixel tall and spans the full width. Its margins are given in dp
        // and converted to pixels.
        LayoutParams layoutparam = new LayoutParams(LayoutParams.MATCH_PARENT,1);
        layoutparam.setMargins(0,topmarginvalue,0,bottommarginvalue);

        int speatorlinecolor = getContext().getResources().getColor(R.color.ftviewtxt);
        View speatorLine = new View(getContext());
        speatorLine.setBackgroundColor(speatorlinecolor);
        addView(speatorLine, layoutparam);
    }

    @Override
    public void bindPayListData(List<PayType> paylist) {

        // Both the row list and the child views are cleared so that binding again replaces the
        // rows instead of appending to them.
        mItemViews.clear();
        removeAllViews();

        int listsize = paylist.size();
        int pd_12_value = UIHelper.dip2px(getContext(), 12.0f);

        addTitle();

        addLine(10.0f, 10.0f);

        for(int i = 0; i < listsize; i++){

            PayType itembean = paylist.get(i);
            PaymentItemView itemview = new PaymentItemView(getContext(), itembean, this);
            mItemViews.add(itemview);
            itemview.setPadding(pd_12_value, 0, pd_12_value, 0);
            addView(itemview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            //添加分隔线
            if( i == listsize-1){
                addLine(10.0f, 0.0f);
            }
            else{
                addLine(10.0f, 10.0f);
            }
        }
    }

    @Override
    public int getSelectPayTypeIndex() {
        // Returns the index of the first selected row, or -1 when no row is selected or nothing is
        // bound.
        for (int i = 0, size = mItemViews.size(); i < size; i++) {
            PaymentItemView itemView = mItemViews.get(i);
            if (itemView.isPaySelected()) {
                return i;
            }
        }
        return -1;
    }

    public void selectPayTypeByIndex(int index) {
        // Indices outside 0..size-1 are ignored.
        if (index >= 0 && index <= mItemViews.size() - 1) {
            PaymentItemView itemView = mItemViews.get(index);
            // Simulates a tap on the row so the selection follows the same path as a user click.
            itemView.performClick();
        }
    }
    @Override
    public void onClick(View v) {
        // The tapped row is selected and every other row is cleared, so at most one row stays
        // selected.
        for (PaymentItemView itemView : mItemViews) {

            if (v == itemView) {
                if (itemView.isPaySelected()) {
                    //do nothing
                }else{
                    itemView.setPaySelected(true);
                }
            }
            else{
                itemView.setPaySelected(false);
            }
        }

        //添加支付方式统计
        String payType;
        // Index 0 and index 1 each map to a fixed label, and every other index, including -1, maps
        // to the third label.
        if(getSelectPayTypeIndex() == 0){
            payType = "支付宝支付";
        }else if (getSelectPayTypeIndex() == 1){
            payType = "银联支付";
        }else {
            payType = "微信支付";
        }
        StatisticsClient.getInstance().onEvent(31L, 12L, 124L, getSelectPayTypeIndex(), payType);
    }
}
