/*
 * Hosts the selector container layout as a RelativeLayout. Only the constructor that takes an
 * AttributeSet inflates the layout into this view; the Context-only constructor leaves it empty.
 * Once inflation completes, onFinishInflate hands off to initViews.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sollavex.app.R;

// Container Layout
public final class SelectorViewContainer extends RelativeLayout implements View.OnClickListener {

    public SelectorViewContainer(Context context) {
        super(context);
    }

    public SelectorViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflate selector container layout
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.selector_container_layout, this);
    }

    @Override
    public final void onFinishInflate() {
        // init views
        initViews();
    }

    private void initViews() {
    }

    @Override
    public void onClick(View arg0) {
    }
}
