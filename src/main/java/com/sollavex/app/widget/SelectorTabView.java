/*
 * Shows four selectable tabs. Each tab is wrapped in a TabHolder that owns its label, a selection
 * icon and an optional auxiliary icon. The attribute constructor inflates the tab layout into this
 * view, and onFinishInflate then builds the holders, so the index-based setters work only after
 * inflation has finished. Every tab host sends its clicks to onClick. When clicking is enabled,
 * onClick toggles the clicked tab, unchecks the rest and tells the Callback the clicked tab's
 * index and new state. Tab indexes run from 0 to 3 and are not range-checked.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;

public final class SelectorTabView extends LinearLayout implements View.OnClickListener {
    /**
     * One holder per tab slot, in the order cbtab1 to cbtab4. A tab's array index is the position
     * the setters take and the one passed to Callback.
     */
    private TabHolder[] mTabs;
    private Callback mCallback;
    /**
     * Starts false, so every click is ignored until setEnableClick(true) is called.
     */
    private boolean mEnableClick;

    public SelectorTabView(Context context) {
        super(context);
    }

    public SelectorTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflate selector tab layout
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.selector_tab_layout, this);
    }

    @Override
    public final void onFinishInflate() {
        // init views
        initViews();
    }

    public final void setEnableClick(boolean enableClick) {
        mEnableClick = enableClick;
    }

    public final void setCallback(Callback cb) {
        mCallback = cb;
    }

    /**
     * Changes one tab's look without touching the other tabs and without notifying the Callback.
     * An index outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    public final void setTabChecked(int tab, boolean checked) {
        mTabs[tab].setChecked(checked);
    }

    public final void setTabName(int tab, String name) {
        mTabs[tab].setText(name);
    }

    /**
     * Pass -1 for either id to mean no auxiliary icon in that state; TabHolder.setAuxIcon applies
     * the choice at once.
     */
    public final void setTabAuxIcon(int tab, int icon, int iconChecked) {
        mTabs[tab].setAuxIcon(icon, iconChecked);
    }

    public final void setTabShowSelIcon(int tab, boolean show) {
        mTabs[tab].setShowSelIcon(show);
    }

    // init all views
    private void initViews() {
        // prepare the views
        mTabs = new TabHolder[4];
        mTabs[0] = new TabHolder((ViewGroup)findViewById(R.id.cbtab1));
        mTabs[1] = new TabHolder((ViewGroup)findViewById(R.id.cbtab2));
        mTabs[2] = new TabHolder((ViewGroup)findViewById(R.id.cbtab3));
        mTabs[3] = new TabHolder((ViewGroup)findViewById(R.id.cbtab4));
    }

    /**
     * Caches one tab's child views and its checked flag, and swaps text color and icons whenever
     * that flag changes.
     */
    private final class TabHolder {
        private final ImageView aicon;
        private final ImageView sicon;
        private final TextView tv;
        public final ViewGroup hostView;
        private static final int sTextColor = 0xFF7B7B7B;
        private static final int sTextColorChecked = 0xFFF8881A;
        public boolean isChecked;
        private static final int sIconId = R.drawable.selector_tab_around_down_icon;
        /**
         * -1 means no auxiliary icon for the unchecked state. In that case setChecked(false)
         * leaves the aicon image as it is.
         */
        private int aIconId = -1;
        private static final int sIconIdChecked = R.drawable.around_up_icon_current;
        private int aIconIdChecked = -1;

        public TabHolder(ViewGroup tabHostView) {
            hostView = tabHostView;
            tv = (TextView)tabHostView.findViewById(R.id.name);
            aicon = (ImageView)tabHostView.findViewById(R.id.aicon);
            sicon = (ImageView)tabHostView.findViewById(R.id.sicon);
            // All tabs share the outer view as their click listener, which tells them apart by
            // view id.
            tabHostView.setOnClickListener(SelectorTabView.this);
            // Starts every tab in the unchecked text color and selection icon.
            setChecked(false);
        }

        public void setShowSelIcon(boolean show) {
            if (show) {
                sicon.setVisibility(View.VISIBLE);
            } else {
                sicon.setVisibility(View.GONE);
            }
        }

        public void setText(String text) {
            tv.setText(text);
        }

        public void setAuxIcon(int icon, int iconChecked) {
            aIconId = icon;
            aIconIdChecked = iconChecked;

            // Shows the icon that matches the current state. For example, a checked tab given (A,
            // -1) hides aicon. After unchecking it still stays hidden, because setChecked swaps
            // only the image and never the visibility.
            int iconId = isChecked ? iconChecked : icon;
            if (iconId != -1) {
                aicon.setVisibility(View.VISIBLE);
                aicon.setImageResource(iconId);
            } else {
                aicon.setVisibility(View.GONE);
            }
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
            if (checked) {
                tv.setTextColor(sTextColorChecked);
                sicon.setImageResource(sIconIdChecked);

                // Visibility stays as setAuxIcon left it; only the image changes here.
                if (aIconIdChecked != -1)
                    aicon.setImageResource(aIconIdChecked);
            } else {
                tv.setTextColor(sTextColor);
                sicon.setImageResource(sIconId);
                if (aIconId != -1)
                    aicon.setImageResource(aIconId);
            }
        }
    }

    // when clicked, toggle the clicked tab and uncheck all others
    @Override
    public void onClick(View v) {
        if (!mEnableClick) return;

        // Tabs are matched by id, so each cbtab host needs its own id for a click to toggle
        // exactly one tab.
        int vid = v.getId();
        for (int i = 0; i < mTabs.length; ++i) {
            TabHolder th = mTabs[i];
            int tid = th.hostView.getId();
            if (tid == vid) {
                // Clicking a tab that is already checked unchecks it, so no tab may end up
                // checked. Clicking tab 2 twice reports (2, true) and then (2, false).
                final boolean newState = !th.isChecked;
                th.setChecked(newState);
                if (mCallback != null)
                    mCallback.onTabChecked(i, newState);
            } else {
                // The other tabs are unchecked silently; only the clicked tab is reported.
                th.setChecked(false);
            }
        }
    }

    /**
     * Receives the clicked tab's index and its state after the toggle.
     */
    public interface Callback {
        public abstract void onTabChecked(int position, boolean checked);
    }
}
