/*
 * Shows consumption records as rows made of a time line and a message. When the message holds a
 * "#cost#" placeholder and the record has variable data, the placeholder is replaced with the
 * record's cost. The cost is wrapped in an HTML font tag whose colour comes from a colour
 * resource. The colour is read once, in the constructor.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.model.entity.privilege.ConsumeRecordEntity;

import java.util.List;

public class ConsumeRecordListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private List<ConsumeRecordEntity.ListEntity> dataSource;
    private String colorStr;

    public ConsumeRecordListAdapter(Context mContext, List<ConsumeRecordEntity.ListEntity> dataSource){
        this.mContext = mContext;
        inflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.dataSource = dataSource;

        // The mask drops the alpha byte, leaving the RGB part as hex for the font tag. For
        // example, 0xFF3A3A3A becomes 0x3A3A3A, which gives "3a3a3a".
        colorStr = Integer.toHexString(inflater.getContext().getResources().getColor(R.color.cm_50) & 0xFFFFFF);
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsumeRecordListViewHolder holder;
        // Child views are looked up only when a row is inflated. Recycled rows get them from the
        // holder.
        if(convertView == null){
            holder = new ConsumeRecordListViewHolder();
            convertView = inflater.inflate(R.layout.adapter_layout_consume_record_list,null);
            convertView.setTag(holder);
            holder.timeLine = (TextView)convertView.findViewById(R.id.adapter_consume_record_timeline);
            holder.title = (TextView)convertView.findViewById(R.id.adapter_consume_record_title);
        }else{
            holder = (ConsumeRecordListViewHolder)convertView.getTag();
        }

        ConsumeRecordEntity.ListEntity consumeRecordEntity = dataSource.get(position);
        holder.timeLine.setText(consumeRecordEntity.getCostTime());
        String message = consumeRecordEntity.getMessage();
        // Only the first "#cost#" is replaced. If there is no variable data, the raw message,
        // placeholder included, is set as plain text. Otherwise Html.fromHtml parses the whole
        // message as HTML.
        if(message.contains("#cost#") && consumeRecordEntity.getVariable() != null){
            Spanned spannedMessage = Html.fromHtml(message.replaceFirst("#cost#",
                    "<font color=\"#"+colorStr+"\">"+ consumeRecordEntity.getVariable().getCost()+"</font>"));
            holder.title.setText(spannedMessage);
        }else{
            holder.title.setText(message);
        }

        return convertView;
    }

    /**
     * Static holder for the two text views of a row, kept on the row through its tag.
     */
    static class ConsumeRecordListViewHolder{
        TextView timeLine;

        TextView title;


    }
}
