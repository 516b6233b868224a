/*
 * Shows a title and, when the count is positive, appends "(count份)", with spans giving the title,
 * the bracket, the number and the suffix their own colour and weight. Callers set the title and
 * count through init or the two setters, and each call rebuilds the whole span from scratch.
 * getText is overridden to return the plain title instead of the styled text.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sollavex.app.R;

public class SetItemTextView extends TextView {

    private Context mContext;
    private SpannableStringBuilder mSpan = new SpannableStringBuilder();
    private String mText;
    private int mCount;

    private int spilteT;// 标题的长度
    private int spilteN;// 份数的长度
    private int total;// 字符总长度

    public SetItemTextView(Context context) {
        super(context);
        mContext = context;
    }

    public SetItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * An empty or null title is ignored, leaving the previous text and count in place.
     */
    public void init(String text, int countNum) {
        if (!TextUtils.isEmpty(text)) {
            mText = text;
            mCount = countNum;
            setTextAndCount();
        }
    }

    /**
     * Rebuilds the span. For title "AB" and count 12: spilteT is 2, spilteN is 2 and total is 7
     * for "AB(12份)". The title spans 0 to 2, "(" spans 2 to 3, the number range spans 3 to 6, and
     * the last range spans 5 to 7. A count of 0 or less shows the title alone without spans.
     */
    private void setTextAndCount() {
        mSpan.clear();
        mSpan.append(mText);

        spilteT = mText.length();
        spilteN = String.valueOf(mCount).length();

        total = spilteT + spilteN;
        if (mCount > 0) {
            // The 3 accounts for "(", "份" and ")".
            total += 3;
            mSpan.append("(");
            mSpan.append(mCount + "");
            mSpan.append("份)");

            mSpan.setSpan(new ForegroundColorSpan(mContext.getResources()
                    .getColor(R.color.t1_50)), 0, spilteT,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, spilteT,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            mSpan.setSpan(new StyleSpan(Typeface.NORMAL), spilteT,
                    spilteT + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mSpan.setSpan(new ForegroundColorSpan(mContext.getResources()
                    .getColor(R.color.t3_50)), spilteT, spilteT + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            mSpan.setSpan(new StyleSpan(Typeface.BOLD), spilteT + 1, spilteT
                    + 1 + spilteN + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mSpan.setSpan(new ForegroundColorSpan(mContext.getResources()
                    .getColor(R.color.cm_50)), spilteT + 1, spilteT + 1
                    + spilteN + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            mSpan.setSpan(new StyleSpan(Typeface.NORMAL), total - 2,
                    total, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mSpan.setSpan(new ForegroundColorSpan(mContext.getResources()
                    .getColor(R.color.t3_50)), total - 2, total,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        setText(mSpan);
    }

    /**
     * Rebuilds immediately with the current count. Unlike init, it does not check for an empty
     * title.
     */
    public void setTextTitle(String text) {
        mText = text;
        setTextAndCount();
    }

    public void setTextCount(int count) {
        mCount = count;
        setTextAndCount();
    }

    /**
     * Returns the stored plain title, not the displayed span. It is null until a title has been
     * set.
     */
    @Override
    public String getText() {
        return mText;
    }

    public int getCount() {
        return mCount;
    }

}
