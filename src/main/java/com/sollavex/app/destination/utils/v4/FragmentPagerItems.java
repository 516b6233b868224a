/*
 * A list of pager items that also carries the Context handed to each item's instantiate call.
 */
package com.sollavex.app.destination.utils.v4;

import android.content.Context;

import java.util.ArrayList;

/**
 * Tab 页列表，保存用于实例化 Fragment 的 Context
 */
public class FragmentPagerItems extends ArrayList<FragmentPagerItem> {

    private final Context mContext;

    public FragmentPagerItems(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

}
