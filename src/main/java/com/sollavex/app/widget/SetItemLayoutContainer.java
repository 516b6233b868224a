/*
 * Stacks SetItem rows vertically for one room in a fixed order: room items, then set items, then
 * additional set items. It forwards count updates, date resets, validation and record export to
 * every child. toString walks the children with one running index against the three list sizes, so
 * the order and sizes from construction must still match the children. Additional items are reset
 * to a count of 0 and flagged additional before their rows are built.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.sollavex.app.entity.RoomInfo;
import com.sollavex.app.entity.RoomItemInfo;
import com.sollavex.app.entity.SetItemInfo;
import com.sollavex.app.entity.SetRecord;

import java.util.ArrayList;
import java.util.List;

public class SetItemLayoutContainer extends LinearLayout {
    private Context mctx;
    private RoomInfo mRoomInfo;
    private List<SetItemInfo> mAdditionalItems;

    public SetItemLayoutContainer(Context context, RoomInfo mr,
            List<SetItemInfo> additionalsetitems, View.OnClickListener listener) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        mctx = context;
        mRoomInfo = mr;
        mAdditionalItems = additionalsetitems;
        init(listener);
    }

    /**
     * Null lists are treated as empty by getListSize, so a room without set items simply adds no
     * such rows.
     */
    private void init(View.OnClickListener listener) {
        int itemsize = getListSize(mRoomInfo.getRoomItems());
        for (int i = 0; i < itemsize; i++) {
            addView(new SetItem(mctx, mRoomInfo.getRoomItems().get(i), listener));
        }
        itemsize = getListSize(mRoomInfo.getSetItems());
        for (int i = 0; i < itemsize; i++) {
            addView(new SetItem(mctx, mRoomInfo.getSetItems().get(i), listener));
        }
        itemsize = getListSize(mAdditionalItems);
        for (int i = 0; i < itemsize; i++) {
            SetItemInfo sii = mAdditionalItems.get(i);
            // These must be set before construction, because the SetItem constructor reads the
            // flag and the count to choose the selector layout.
            sii.setAdditionalcount(0);
            sii.setAdditional(true);
            addView(new SetItem(mctx, sii, listener));
        }
    }

    /**
     * Each child is cast to SetItem, so any other child view would throw ClassCastException here
     * and in the methods below.
     */
    public void setCount(int count) {
        int childcount = getChildCount();
        SetItem item;
        for (int i = 0; i < childcount; i++) {
            item = (SetItem) getChildAt(i);
            item.setCount(count);
        }
    }

    public void setDefDate() {
        int childcount = getChildCount();
        SetItem item;
        for (int i = 0; i < childcount; i++) {
            item = (SetItem) getChildAt(i);
            item.setDefDate();
        }
    }

    /**
     * Builds three sections separated by "#", each kept entry followed by "|". For example, one
     * dated room item and nothing else gives "1_2_d|##". Room and set rows are skipped when their
     * string is empty.
     */
    @Override
    public String toString() {
        StringBuilder strbuilder = new StringBuilder();
        int childviewindex = 0;
        int itemsize = getListSize(mRoomInfo.getRoomItems());
        for (int i = 0; i < itemsize; i++) {
            String itemstr = getChildAt(childviewindex).toString();
            if (!TextUtils.isEmpty(itemstr)) {
                strbuilder.append(itemstr);
                strbuilder.append("|");
            }
            childviewindex++;
        }
        strbuilder.append("#");
        itemsize = getListSize(mRoomInfo.getSetItems());
        for (int i = 0; i < itemsize; i++) {
            String itemstr = getChildAt(childviewindex).toString();
            if (!TextUtils.isEmpty(itemstr)) {
                strbuilder.append(getChildAt(childviewindex).toString());
                strbuilder.append("|");
            }
            childviewindex++;
        }
        strbuilder.append("#");
        itemsize = getListSize(mAdditionalItems);
        for (int i = 0; i < itemsize; i++) {
            // Additional rows are filtered by a nonzero count rather than by an empty string.
            if (mAdditionalItems.get(i).getAdditionalcount() != 0) {

                strbuilder.append(getChildAt(childviewindex).toString());
                strbuilder.append("|");
            }
            childviewindex++;
        }
        return strbuilder.toString();
    }
    /**
     * True when every additional row passes haveDate and, if any non-additional rows exist, at
     * least one of them has a date. For example, two free rows with one dated, plus an additional
     * row at count 0, gives true.
     */
    public boolean checkAllhavedate(){
        int viewcount=getChildCount();
        boolean freeitem=false;
        boolean addi=true;
        int freeitemcount=0;
        for(int i=0;i<viewcount;i++){
            SetItem setitem=(SetItem)getChildAt(i);
            if(setitem.isAdditional()){
                if(!setitem.haveDate()){
                    addi=false;    
                }
            }else{
                freeitemcount++;
                if(setitem.haveDate()){
                    freeitem=true;
                }
            }
        }
        if(freeitem||freeitemcount==0){
            return addi;
        }else{
            return false;
        }
    }
    /**
     * Collects records in child order, dropping rows whose getRecord returned null.
     */
    public List<SetRecord> getAllItemInfo(){
        List<SetRecord> records=new ArrayList<SetRecord>();
        int viewcount=getChildCount();
        for(int i=0;i<viewcount;i++){
            SetItem setitem=(SetItem)getChildAt(i);
            SetRecord se=setitem.getRecord();
            if(se!=null){
                records.add(se);   
            }
        }
        return records;
    }
    
    private int getListSize(@SuppressWarnings("rawtypes") List datalist) {
        return datalist == null ? 0 : datalist.size();
    }
}
