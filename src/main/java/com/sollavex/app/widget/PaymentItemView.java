/*
 * Shows one payment-method row, built from a PayType, with an icon, a name, a description and a
 * check mark whose selected state records whether the row is chosen. It also keeps the numeric
 * type code, which the parent list uses to match and select rows.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.PayType;

public final class PaymentItemView extends RelativeLayout {
    private TextView mTVCheckbox;
    private TextView mTVName;
    private TextView mTVDesc;
    private ImageView mIVIcon;
    /**
     * Parsed from the PayType code; it stays 0 when the row is built without data.
     */
    private int mPayType;

    public PaymentItemView(Context context) {
        super(context);
        initview(context, null, null);
    }

    public PaymentItemView(Context context, PayType payInfo,
            View.OnClickListener listener) {
        super(context);
        initview(context, payInfo, listener);
    }

    private void initview(Context ctx, PayType payinfo,
            View.OnClickListener listener) {
        View contentview = LayoutInflater.from(ctx).inflate(
                R.layout.widget_payitem, PaymentItemView.this, true);
        mIVIcon = (ImageView) contentview.findViewById(R.id.pay_icon);
        mTVName = (TextView) contentview.findViewById(R.id.pay_name);
        mTVDesc = (TextView) contentview.findViewById(R.id.pay_desc);
        mTVCheckbox = (TextView) contentview.findViewById(R.id.pay_checkbox);
        if (payinfo != null) {
            setData(payinfo);
        }
        contentview.setOnClickListener(listener);
    }

    private void setData(PayType paytypeinfo) {
        setData(paytypeinfo, false);
    }

    private void setData(PayType paytypeinfo, boolean onlyDisplay) {
        // Integer.parseInt throws NumberFormatException for a code that is not a number, so the
        // constructor fails on such a code.
        mPayType = Integer.parseInt(paytypeinfo.getPayType());
        mIVIcon.setImageResource(getPayIconResId(mPayType));
        mTVName.setText(paytypeinfo.getName());
        mTVDesc.setText(paytypeinfo.getDesc());
        // Called with false from the one-argument overload, so rows built from a PayType always
        // show the check mark.
        setOnlyDisplay(onlyDisplay);
    }

    private void setOnlyDisplay(boolean onlyDisplay) {
        mTVCheckbox.setVisibility(onlyDisplay ? View.GONE : View.VISIBLE);
    }

    public int getPayType() {
        return mPayType;
    }

    public void setPaySelected(boolean isSelect) {
        // The selected flag on the check-mark TextView is the only place selection is stored;
        // isPaySelected reads it back.
        mTVCheckbox.setSelected(isSelect);
    }

    public boolean isPaySelected() {
        return mTVCheckbox.isSelected();
    }

    public String getPayName() {
        return mTVName.getText().toString();
    }

    /**
     * Any code without its own case, for example 999, falls back to the 112 icon.
     */
    private static int getPayIconResId(int payType) {
        int result;
        switch (payType) {
            case 112:
                result = R.drawable.zhifubao_icon;
                break;
            case 114:
            case 1142:
                result = R.drawable.pay_weixin_icon;
                break;
            case 117:
                result = R.drawable.order_submit_payment_unionpay_icon;
                break;
            case 116:
                result = R.drawable.daqian_icon;
                break;
            default:
                result = R.drawable.zhifubao_icon;
        }
        return result;
    }
}
