/*
 * Renders one selectable row from either a room item or a set item, inflating the same layout each
 * time and attaching the caller's listener to the date button. A row is in room mode when rsinfo
 * is set and in set mode otherwise. Set items flagged additional show a price and a minus/plus
 * selector that edits the item's additional count through changeCount. Other rows show a fixed
 * count that setCount scales. The date button text decides whether a row counts as chosen: while
 * it holds the label written by setDefDate, toString returns an empty string and getRecord returns
 * null.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.RoomItemInfo;
import com.sollavex.app.entity.SetItemInfo;
import com.sollavex.app.entity.SetRecord;

public class SetItem extends LinearLayout {
    private static final String SPLIT="_";
    public static int SETITEM=0;
    public static int ROOMITEM=1;
    private SetItemInfo sinfo;
    private RoomItemInfo rsinfo;
    private ViewHolder vh;
    private int type;
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    /**
     * Room-item row: shows the room item's count in the plain count message and hides the price
     * area and the selector.
     */
    public SetItem(Context context, RoomItemInfo rsi, View.OnClickListener listener) {
        super(context);
        rsinfo=rsi;
        View view = View.inflate(context, R.layout.itemlayout, null);
        setOrientation(LinearLayout.VERTICAL);
        vh = new ViewHolder(view);
        vh.name.setText(rsi.getName());
        vh.cout.setText(Integer.toString(rsi.getCount()));
        vh.date.setOnClickListener(listener);
        // INVISIBLE keeps the price area's layout space, while GONE removes the selector's space
        // entirely.
        vh.priceinfo.setVisibility(View.INVISIBLE);
        vh.countselector.setVisibility(View.GONE);
        vh.countmsg.setVisibility(View.VISIBLE);
        addView(view);
    }
    /**
     * Set-item row: non-additional items look like room rows, and additional items switch to the
     * priced selector.
     */
    public SetItem(Context context, SetItemInfo sii, OnClickListener listener) {
        super(context);
        sinfo=sii;
        View view=View.inflate(context,R.layout.itemlayout,null);
        vh=new ViewHolder(view);
        vh.name.setText(sii.getName());
        vh.cout.setText(Integer.toString(sii.getBoundCount()));
        vh.date.setOnClickListener(listener);
        if(sii.isAdditional()){
            AdditionalListener addlistener=new AdditionalListener();
            vh.priceinfo.setVisibility(View.VISIBLE);
            vh.price.setText("¥"+Float.toString(sii.getPrice()));
            vh.countselector.setVisibility(View.VISIBLE);
            vh.countmsg.setVisibility(View.GONE);
            // A delta of 0 leaves the additional count as it is but refreshes the selector text,
            // button states and date visibility. For example, a count of 0 disables minus and
            // hides the date button.
            changeCount(0);
            vh.cutbtn.setOnClickListener(addlistener);
            vh.addbtn.setOnClickListener(addlistener);
            
        }else{
            vh.priceinfo.setVisibility(View.INVISIBLE);
            vh.countselector.setVisibility(View.GONE);
            vh.countmsg.setVisibility(View.VISIBLE);
        }
        addView(view);
    }
    /**
     * Shows the per-unit count times count, for example 2 per unit and count 3 gives 6. Additional
     * set rows return unchanged because their quantity comes only from the selector. A constructor
     * always sets exactly one of rsinfo or sinfo, so per is always defined.
     */
    public void setCount(int count){
        int per;
        if(rsinfo==null){
            per=sinfo.getBoundCount();
            if(sinfo.isAdditional()){
                return;
            }
        }else{
            per=rsinfo.getCount();
        }
        int newcount=per*count;
    	vh.cout.setText(Integer.toString(newcount));
    }

    public void setDefDate(){
    	vh.date.setText("使用日期");
    }

    public boolean isAdditional(){
    	return sinfo!=null&&sinfo.isAdditional();
    }

    /**
     * Encodes the row as id, count and date joined by "_", or returns "" while no date is chosen.
     * For example, set item 5 with count 3 and date d gives "5_3_d". Additional rows take the
     * count from the item's additional count rather than from the displayed text.
     */
    @Override
    public String toString() {
        StringBuilder strbuilder = new StringBuilder();
        String datestr = vh.date.getText().toString();
        if (!"使用日期".equals(datestr)) {
            if(rsinfo==null){
                strbuilder.append(sinfo.getSetItemId());
                strbuilder.append(SPLIT);
                if(sinfo.isAdditional()){
                    strbuilder.append(Integer.toString(sinfo.getAdditionalcount()));   
                }else{
                    strbuilder.append(vh.cout.getText().toString()); 
                }
                strbuilder.append(SPLIT);
                strbuilder.append(datestr);
            }else{
                strbuilder.append(rsinfo.getRoomItemId());
                strbuilder.append(SPLIT);
                strbuilder.append(vh.cout.getText().toString());
                strbuilder.append(SPLIT);
                strbuilder.append(datestr);
            }
            return strbuilder.toString();
        }
        return "";
    }

    /**
     * Non-additional rows need a chosen date. Additional rows with a count of 0 pass without one,
     * and additional rows with a nonzero count need one.
     */
    public boolean haveDate() {
        if(sinfo==null||!sinfo.isAdditional()){
            if (vh.date.getText().toString().equals("使用日期")) {
                return false;    
            }
        }else{
            if(sinfo.getAdditionalcount()!=0){
                if (vh.date.getText().toString().equals("使用日期")) {
                    return false;    
                }
            }
        }
        return true;
    }
    /**
     * Returns null when no date is chosen, or when an additional item has a count of 0. Otherwise
     * it returns name, date and count, and it sets a price only for additional items.
     */
    public SetRecord getRecord(){
        SetRecord record = null;
        String datestr = vh.date.getText().toString();
        if (!"使用日期".equals(datestr)) {
            record=new SetRecord();
            record.setName(vh.name.getText().toString());
            record.setDate(datestr);
            if(sinfo!=null&&sinfo.isAdditional()){
                if(sinfo.getAdditionalcount()==0){
                    record=null;
                }else{
                    record.setPrice(sinfo.getPrice());
                    record.setCount( Integer.toString(sinfo.getAdditionalcount()));   
                }
            }else{
                record.setCount(vh.cout.getText().toString());
            }
        }
        return record;
    }
    /**
     * Holds the layout's views, looked up once per row by id.
     */
    private class ViewHolder {
    	TextView name;
        TextView cout;
        View countselector;
        View countmsg;
        View priceinfo;
        TextView countvalue;
        Button cutbtn, addbtn, date;
        TextView price;
        ViewHolder(View view) {
        	name=(TextView) view.findViewById(R.id.setname);
            cout = (TextView) view.findViewById(R.id.setcount);
            date=(Button) view.findViewById(R.id.setdate);
            price=(TextView)view.findViewById(R.id.price);
            countselector=view.findViewById(R.id.countseletor);
            countmsg=view.findViewById(R.id.countmsg);
            priceinfo=view.findViewById(R.id.priceinfo);
            countvalue=(TextView)view.findViewById(R.id.book_room_count);
            cutbtn=(Button) view.findViewById(R.id.book_room_minus);
            addbtn=(Button) view.findViewById(R.id.book_room_add);
        }
    }
    /**
     * Dispatches by the clicked view's id, so only the minus and add buttons change the count.
     */
    private class AdditionalListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.book_room_minus:
                changeCount(-1);
                break;

            case R.id.book_room_add:
                changeCount(1);
                break;
            }
            
        }
    }
    /**
     * Adds cvalue to the additional count, shows it with the "份" suffix, then sets the button
     * states. At 0, minus is disabled and the date button is hidden. At 99, plus is disabled.
     * These are equality checks, so the count stays within 0 to 99 only because the edge buttons
     * get disabled.
     */
    private void changeCount(int cvalue) {
        int addcount=sinfo.getAdditionalcount();
        sinfo.setAdditionalcount(addcount+cvalue);
        vh.countvalue.setText(Integer.toString(sinfo.getAdditionalcount())+"份");
        if(sinfo.getAdditionalcount()==0){
            vh.cutbtn.setEnabled(false);
            vh.addbtn.setEnabled(true);
            vh.date.setVisibility(View.INVISIBLE);
        }else if(sinfo.getAdditionalcount()==99){
            vh.cutbtn.setEnabled(true);
            vh.addbtn.setEnabled(false);
            vh.date.setVisibility(View.VISIBLE);
        }else{
            vh.cutbtn.setEnabled(true);
            vh.date.setVisibility(View.VISIBLE);
            vh.addbtn.setEnabled(true);
        }
    }
}
