/*
 * Displays one room, or one ticket entry, as a list row: its name, an optional description, a
 * whole-number price and a status badge, plus area, breakfast, bed and broadband lines unless it
 * is in ticket mode. The XML constructor makes a display-only row whose badge is hidden. The code
 * constructor takes pixel paddings, the ticket flag and a three-colour palette for the badge.
 * setData2View reads the ticket flag each time it runs, so set that flag through the constructor
 * or setmIsTicket before binding. position is only stored for the caller.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.RoomSetInfo;

/**
 * 酒店页面展示的房型列表
 */
public class RoomItemView extends LinearLayout{
    private TextView roomname;
    private TextView roomdesc;
    private TextView facilityleft;
    private TextView facilityright;
    private TextView price;
    private TextView selectflag;
    private View hoteldesc; //景点的展示不需要面积的信息
    /**
     * Badge text colours by index: 0 is the consult state, 1 is selected and 2 is selectable;
     * setData2View reads these indices whenever the row is not display-only, so the array needs at
     * least three entries.
     */
    private int[] colors;
    /**
     * Kept only for the caller through getPosition and setPosition; nothing in this class reads
     * it.
     */
    private int position;
    /**
     * Set to true only by the XML constructor; it makes setData2View hide the badge.
     */
    private boolean mIsDisplayOnly = false;
    
    /**
     * When true, setData2View hides the hoteldesc block instead of filling the facility text.
     */
    private boolean mIsTicket = false;

    public RoomItemView(Context context, AttributeSet attrs) {    //仅仅展示 一堆小的textview
        super(context, attrs);
        Resources res = this.getResources();
        // Converts dp to pixels, and the cast truncates: at density 2.0, 10.5dp gives 21px and
        // 30.5dp gives 61px.
        int paddvalue = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.5f, res.getDisplayMetrics());
        int paddleftvalue = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.5f, res.getDisplayMetrics());
        // The order of the colours must match the indices used in setData2View.
        int[] colors = new int[] {
                res.getColor(R.color.gary_bg_v3p4),
                res.getColor(R.color.white),
                res.getColor(R.color.orange_bg_v3p4)
        };
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.reserve_item_bg_btline);
        // With attachToRoot true, inflate returns this view itself, so the padding below is set on
        // this layout, the same as in the other constructor.
        View contentview = LayoutInflater.from(context).inflate(R.layout.roomitemofhotel, this, true);

        contentview.setPadding(paddleftvalue, paddvalue, paddvalue, paddvalue);

        roomname = (TextView) contentview.findViewById(R.id.roomname);
        roomdesc = (TextView) contentview.findViewById(R.id.roomdesc);
        facilityleft = (TextView) contentview.findViewById(R.id.facilityleft);
        facilityright = (TextView) contentview.findViewById(R.id.facilityright);
        price = (TextView) contentview.findViewById(R.id.price);
        selectflag = (TextView) contentview.findViewById(R.id.selectflag);
        hoteldesc = contentview.findViewById(R.id.hoteldesc);
        this.colors = colors;
        mIsDisplayOnly = true;
    }

    /**
     * The paddings are already in pixels; paddleftvalue is used only for the left edge.
     */
    public RoomItemView(Context context, boolean isTicket, int paddvalue, int paddleftvalue, int[] colors) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.reserve_item_bg_btline);
        this.setPadding(paddleftvalue, paddvalue, paddvalue, paddvalue);
        this.mIsTicket = isTicket;
        View contentview = LayoutInflater.from(context).inflate(R.layout.roomitemofhotel, this, true);
        roomname = (TextView) contentview.findViewById(R.id.roomname);
        roomdesc = (TextView) contentview.findViewById(R.id.roomdesc);
        facilityleft = (TextView) contentview.findViewById(R.id.facilityleft);
        facilityright = (TextView) contentview.findViewById(R.id.facilityright);
        price = (TextView) contentview.findViewById(R.id.price);
        selectflag = (TextView) contentview.findViewById(R.id.selectflag);
        hoteldesc = contentview.findViewById(R.id.hoteldesc);
        this.colors = colors;
    }

    /**
     * roominfo must not be null. All text is rebuilt on each call, so a recycled row shows only
     * the latest room.
     */
    public void setData2View(RoomSetInfo roominfo) {
        roomname.setText(roominfo.getRoomName());
        String desc = roominfo.getRoomDes();
        if (TextUtils.isEmpty(desc)) {
            roomdesc.setVisibility(View.GONE);
        } else {
            roomdesc.setText(desc);
            roomdesc.setVisibility(View.VISIBLE);
        }
        // The cast to int drops any fractional part of the price before the yuan sign is prefixed.
        price.setText("¥"+Integer.toString((int)roominfo.getPrice()));
        
        // INVISIBLE rather than GONE, so the badge keeps its space and display-only rows line up
        // with the others.
        if (mIsDisplayOnly) {
            selectflag.setVisibility(View.INVISIBLE);
        } else if (roominfo.getCount() > 0) {
            if (roominfo.isSelected()) {
                selectflag.setBackgroundResource(R.drawable.button_orange);
                selectflag.setTextColor(colors[1]);
                selectflag.setText("已选");
            } else {
                selectflag.setBackgroundResource(R.drawable.button_oranger);
                selectflag.setTextColor(colors[2]);
                selectflag.setText("选择");
            }
        } else {
            selectflag.setBackgroundResource(R.drawable.gary_button_no_soild);
            selectflag.setTextColor(colors[0]);
            selectflag.setText("咨询");
        }
        
        // Plain string concatenation turns a null field into the text "null".
        if (!mIsTicket) {
            int area = roominfo.getArea();
            String isBre = roominfo.getIsBre();
            facilityleft.setText("面积 : "+area+"平方米"+"\n"+"早餐 : "+isBre);
            String bedtype = roominfo.getBedType();
            String broadband = roominfo.getIN();
            facilityright.setText("床位 : "+bedtype+"\n"+"宽带 : "+broadband);
        } else {
            // No code in this class sets hoteldesc back to VISIBLE, so it stays hidden after a row
            // has been bound in ticket mode.
            hoteldesc.setVisibility(View.GONE);
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    
    /**
     * Takes effect only on the next setData2View call.
     */
    public void setmIsTicket(boolean isticket) {
        this.mIsTicket = isticket;
    }
    
}
