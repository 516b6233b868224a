/*
 * Shows a list of Tran entries as rows of time, description and divider, with one row per list
 * element. getView reuses row views through a ViewHold tag. It hides the time when the date is
 * blank or the literal text "null". It colours any entry whose getNow is true in ycfgreen and the
 * others in grey tones, and hides the divider under the last row.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.Tran;

import java.util.List;

public class RefundTraceAdapter extends YcfBaseAdapter {

    private Context mContext;
    private List<Tran> mTrans;

    public RefundTraceAdapter(Context context, List<Tran> trans){
        this.mContext = context;
        this.mTrans = trans;
    }

    /**
     * Holds the three child views of a refundtraceitem row. It is stored as the row's tag, so a
     * recycled row needs no further lookups.
     */
    private static class ViewHold {
        TextView time;
        TextView status;
        ImageView divider;
        ViewHold(View convertView){
            time = (TextView) convertView.findViewById(R.id.refunditem_time);
            status = (TextView) convertView.findViewById(R.id.refunditem_status);
            divider = (ImageView) convertView.findViewById(R.id.refunditem_divider);
        }
    }

    @Override
    public int getCount() {
        return mTrans.size();
    }

    @Override
    public Object getItem(int position) {
        return mTrans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        Tran tran = mTrans.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.refundtraceitem, null);
            viewHold = new ViewHold(convertView);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // INVISIBLE rather than GONE keeps the time's space, so rows stay aligned whether or not a
        // date is shown. The "null" check also catches a date that arrived as that literal text.
        if (TextUtils.isEmpty(tran.getDate()) || "null".equals(tran.getDate())){
            viewHold.time.setVisibility(View.INVISIBLE);
        } else {
            viewHold.time.setVisibility(View.VISIBLE);
            viewHold.time.setText(tran.getDate());
        }
        viewHold.status.setText(tran.getDesc());
        // Each branch sets both colours, because a recycled row may still carry the other state's
        // colours.
        if(tran.getNow()){
            viewHold.status.setTextColor(mContext.getResources().getColor(R.color.ycfgreen));
            viewHold.time.setTextColor(mContext.getResources().getColor(R.color.ycfgreen));
        } else {
            viewHold.status.setTextColor(mContext.getResources().getColor(R.color.t2_50));
            viewHold.time.setTextColor(mContext.getResources().getColor(R.color.gray4));
        }
        // With 4 entries, position 3 gives 4 == 3 + 1, so only the last row loses its divider.
        if(getCount() == position + 1){
            viewHold.divider.setVisibility(View.INVISIBLE);
        } else {
            viewHold.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
