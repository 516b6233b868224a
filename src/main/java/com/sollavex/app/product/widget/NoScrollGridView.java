/*
 * Adds no behaviour of its own; both constructors pass straight through to OrderSetGridView.
 */
package com.sollavex.app.product.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sollavex.app.widget.OrderSetGridView;

/**
 * 不滚动、按内容全高显示的 GridView（同 OrderSetGridView）
 */
public class NoScrollGridView extends OrderSetGridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
