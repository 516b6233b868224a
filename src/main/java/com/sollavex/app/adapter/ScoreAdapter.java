/*
 * Renders a timeline of credit entries, with position 0 shown as a fixed "积分明细" heading instead of
 * its own data. getView reuses the ViewHold tag but looks its views up again on each call. Both
 * branches set visibility, padding, colour and size, so a recycled row keeps nothing from its
 * earlier role. Dates go through calDate, which gives a "今日  HH:mm" time for today, a yyyy.MM.dd
 * day otherwise, and null for bad input.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.entity.Creditstrans;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ScoreAdapter extends BaseAdapter {

    private List<Creditstrans.Credits> scores;
    private Context mContext;

    public ScoreAdapter(Context ctx, List<Creditstrans.Credits> scores) {
        this.scores = scores;
        mContext = ctx;
    }

    @Override
    public int getCount() {
        return scores.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold vh = null;

        if (convertView == null) {
            vh = new ViewHold();

            convertView = View.inflate(mContext, R.layout.item_score, null);

            convertView.setTag(vh);
        } else {
            vh = (ViewHold) convertView.getTag();
        }
        vh.amount = (TextView) convertView.findViewById(R.id.amount);
        vh.detial = (TextView) convertView.findViewById(R.id.detial);
        vh.date = (TextView) convertView.findViewById(R.id.date);
        vh.topLineView = convertView.findViewById(R.id.icon_top_line);
        vh.bottomLineView = convertView.findViewById(R.id.icon_bottom_line);
        vh.root = (LinearLayout) convertView.findViewById(R.id.item_score_root);
        vh.content = (LinearLayout) convertView.findViewById(R.id.item_score_content);

        vh.circle = (ImageView) convertView
                .findViewById(R.id.iv_route_icon);

        Creditstrans.Credits score = scores.get(position);
        // The last row hides the line below its icon, so the timeline stops at the final entry.
        if (position == getCount() - 1) {
            vh.bottomLineView.setVisibility(View.GONE);
        } else {
            vh.bottomLineView.setVisibility(View.VISIBLE);
        }

        vh.detial.setText(score.getDetail());
        // Stays null when the date is empty or unparsable. The row then gets empty text instead of
        // keeping stale text from a recycled view.
        String date = null;
        if (!TextUtils.isEmpty(score.getDate())){
            date = calDate(score.getDate());
        }
        if (date != null) {
            vh.date.setText(date);
        } else {
            vh.date.setText("");
        }
        // Position 0 becomes the heading. Its amount view holds the fixed title in a smaller
        // style, the detail and date set above are blanked, and the line above the icon is hidden.
        // That entry's own amount, detail and date are therefore never shown.
        if (position == 0){
            vh.topLineView.setVisibility(View.INVISIBLE);
            vh.root.setPadding(0, UIHelper.dip2px(mContext,16),0, 0);
            vh.content.setPadding(UIHelper.dip2px(mContext,10),0,0,UIHelper.dip2px(mContext,8));
            vh.amount.setText("积分明细");
            vh.amount.setTextColor(mContext.getResources().getColor(R.color.t1_50));
            vh.amount.setTextSize(16);
            vh.date.setText("");
            vh.detial.setText("");
            vh.circle.setImageResource(R.drawable.integral_brace_head_icon);
        } else {
            vh.circle.setImageResource(R.drawable.integral_brace_head__icon);
            vh.topLineView.setVisibility(View.VISIBLE);
            vh.root.setPadding(0,0, 0, 0);
            vh.content.setPadding(UIHelper.dip2px(mContext,10),0,0,UIHelper.dip2px(mContext,25));
            // Only strictly positive amounts get a "+" prefix and cm_50. Zero and negatives print
            // as they are in cg_50, so 0 shows as "0" and -20 as "-20".
            if (score.getAmount() > 0){
                vh.amount.setTextColor(mContext.getResources().getColor(R.color.cm_50));
                vh.amount.setText("+" + String.valueOf(score.getAmount()));
            } else {
                vh.amount.setTextColor(mContext.getResources().getColor(R.color.cg_50));
                vh.amount.setText(String.valueOf(score.getAmount()));
            }

            // Size is set in both branches because the heading uses 16, and a recycled heading row
            // would otherwise keep it.
            vh.amount.setTextSize(18);
        }

        return convertView;
    }

    class ViewHold {
        View topLineView,bottomLineView;
        TextView amount, detial, date;
        LinearLayout root,content;
        ImageView circle;
    }

    /**
     * Compares only day, month and year with now. The current fields must be read before cal is
     * reused for the parsed time. For today, hour 14 and minute 30 give "今日  14:30". Any other
     * day, this year or not, is formatted yyyy.MM.dd. A ParseException prints its stack trace and
     * returns null.
     */
    private String calDate(String dateString) {
        Calendar cal = Calendar.getInstance();

        int now_day = cal.get(Calendar.DAY_OF_MONTH);
        int now_month = cal.get(Calendar.MONTH);
        int now_year = cal.get(Calendar.YEAR);
        String date = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA);
        SimpleDateFormat sdf1;
        try {

            cal.setTime(sdf.parse(dateString));

            int get_day = cal.get(Calendar.DAY_OF_MONTH);
            int get_month = cal.get(Calendar.MONTH);
            int get_year = cal.get(Calendar.YEAR);

            if (now_day == get_day && now_month == get_month
                    && now_year == get_year) {

                sdf1 = new SimpleDateFormat("今日  HH:mm", Locale.CHINA);
                date = sdf1.format(cal.getTime());

            } else if (now_year == get_year) {

                sdf1 = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
                date = sdf1.format(cal.getTime());

            } else {

                sdf1 = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
                date = sdf1.format(cal.getTime());
            }

        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }

        return date;
    }

}
