/*
 * Tab view that inflates its own text-and-icon layout and fills both from the TabItem styleable
 * attributes given in XML.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;

public class TabItem extends RelativeLayout {

    private TextView mTabText;

    private ImageView mTabIcon;

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_tabitem, this, true);

        mTabText = (TextView) findViewById(R.id.tabtxt);
        mTabIcon = (ImageView) findViewById(R.id.tabicon);

        // Attributes are read only when the view comes from XML. Text and drawable are null when
        // the attribute is absent.
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.TabItem, 0, 0);
            try {
                // index 0: tab text, index 1: tab icon
                String str = typedArray.getString(0);
                mTabText.setText(str);

                Drawable d = typedArray.getDrawable(1);
                mTabIcon.setImageDrawable(d);
            } finally {
                // The TypedArray must be recycled even if reading fails, hence the finally block.
                typedArray.recycle();
            }
        }
    }

}
