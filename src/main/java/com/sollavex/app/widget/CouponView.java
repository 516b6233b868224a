/*
 * Displays a row of offers in which the first entry is always visible and the others are inflated
 * up front but hidden until the view is tapped. Tapping toggles between two states and flips the
 * arrow icon: collapsed keeps the first message on one line, and expanded wraps that message and
 * shows every other offer. With a single offer, the arrow appears only if its message needs more
 * than one line, which is measured after the first layout. Two static helpers normalize full-width
 * punctuation and characters in strings.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42.OfferInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CouponView extends LinearLayout implements View.OnClickListener {

    private boolean mIsExpand = false;
    private LinearLayout mContainer;
    private TextView mFirstMsg;
    private ImageView mImageView;
    private Context mContext;
    /**
     * Title backgrounds cycled over the extra offers by their list index.
     */
    private int[] res = new int[]{R.drawable.offeritem_bg_a,
            R.drawable.offeritem_bg_b, R.drawable.offeritem_bg_c,
            R.drawable.offeritem_bg_d};
    private List<View> mRemainderList;

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.setOrientation(HORIZONTAL);
    }

    public void setList(List<OfferInfo> list) {
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
        } else {
            onInitView();
            mContainer.addView(getFirstCouponView(list.get(0)));
            // With several offers, the arrow is shown at once and the first message is collapsed
            // to one line without measuring.
            if (list.size() > 1) {
                mFirstMsg.setSingleLine(true);
                mImageView.setVisibility(VISIBLE);
                onInitRemainderCouponView(list);
            } else {
                onRegisterListener();
            }
        }
    }

    private void onInitView() {
        View view = inflate(mContext, R.layout.coupon_layout, null);
        mContainer = (LinearLayout) view.findViewById(R.id.offers_container);
        mImageView = (ImageView) view.findViewById(R.id.arrow);
        addView(view);
        setOnClickListener(this);
    }

    private void onInitRemainderCouponView(List<OfferInfo> list) {
        mRemainderList = new ArrayList<View>();
        // Starts at 1 because the first offer is already in the container.
        for (int i = 1; i < list.size(); i++) {
            View view = getRemainderCouponView(i, list.get(i));
            view.setVisibility(GONE);
            mContainer.addView(view);
            mRemainderList.add(view);
        }

    }

    private View getFirstCouponView(OfferInfo couponInfo) {
        LinearLayout linearLayout = (LinearLayout) inflate(mContext,
                R.layout.offers_item_layout, null);
        TextView title = (TextView) linearLayout.findViewById(R.id.offer_title);
        title.setText(couponInfo.getFlagTitle());
        mFirstMsg = (TextView) linearLayout.findViewById(R.id.offer_msg);
        mFirstMsg.setText(couponInfo.getFlagMsg());
        return linearLayout;
    }

    private View getRemainderCouponView(int position, OfferInfo couponInfo) {
        LinearLayout linearLayout = (LinearLayout) inflate(mContext,
                R.layout.offers_item_layout, null);
        TextView title = (TextView) linearLayout.findViewById(R.id.offer_title);
        title.setText(couponInfo.getFlagTitle());
        // position % 4 cycles the four backgrounds: index 1 gets offeritem_bg_b, index 3 gets d,
        // and index 4 wraps to a. The first offer's title keeps the layout's own background.
        title.setBackgroundResource(res[position % 4]);
        TextView msg = (TextView) linearLayout.findViewById(R.id.offer_msg);
        msg.setText(couponInfo.getFlagMsg());
        return linearLayout;
    }

    // with a single offer, show the arrow only if its message wraps
    private void onRegisterListener() {
        ViewTreeObserver vto = mFirstMsg.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = mFirstMsg.getViewTreeObserver();
                // Removed on the first callback so the line count check runs only once.
                obs.removeGlobalOnLayoutListener(this);
                int lineCount = mFirstMsg.getLineCount();
                if (lineCount > 1) {
                    mImageView.setVisibility(VISIBLE);
                    mFirstMsg.setSingleLine(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (mIsExpand) {
            mFirstMsg.setSingleLine(true);
            // mRemainderList is null when only one offer was set, hence the guard.
            if (mRemainderList != null && !mRemainderList.isEmpty()) {
                for (int i = 0; i < mRemainderList.size(); i++) {
                    mRemainderList.get(i).setVisibility(GONE);
                }
            }
            mImageView.setImageResource(R.drawable.around_down_icon);
        } else {
            mFirstMsg.setSingleLine(false);
            if (mRemainderList != null && !mRemainderList.isEmpty()) {
                for (int i = 0; i < mRemainderList.size(); i++) {
                    mRemainderList.get(i).setVisibility(VISIBLE);
                }
            }
            mImageView.setImageResource(R.drawable.around_up_icon);

        }
        mIsExpand = !mIsExpand;
    }


    /**
     * Maps the full-width brackets, exclamation mark, colon and comma to ASCII, deletes 『 and 』,
     * then trims; str must not be null.
     */
    public static String stringFilter(String str) {
        String tmp = str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!").replaceAll("：", ":").replaceAll("，", ",");
        String regEx = "[『』]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(tmp);
        return m.replaceAll("").trim();
    }

    // converts full-width characters to their half-width forms
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space U+3000, mapped to an ASCII space.
            if (c[i] == 12288) {
                c[i] = (char) 32;

            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
