/*
 * Describes one pager page by title, fragment class and argument bundle, and builds a new fragment
 * from them on demand.
 */
package com.sollavex.app.destination.utils.v4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 一个 Tab 页：标题 + Fragment 类 + 参数
 */
public class FragmentPagerItem {

    private final CharSequence mTitle;
    private final Class<? extends Fragment> mClass;
    private final Bundle mArgs;

    protected FragmentPagerItem(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
        mTitle = title;
        mClass = clazz;
        mArgs = args;
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz) {
        // Supplies an empty Bundle, so fragments built from it get empty arguments instead of
        // none.
        return of(title, clazz, new Bundle());
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
        return new FragmentPagerItem(title, clazz, args);
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public Fragment instantiate(Context context, int position) {
        try {
            // Needs a public no-argument constructor; any reflection failure is rethrown as a
            // RuntimeException naming the class. Each call attaches the same Bundle instance.
            Fragment fragment = mClass.newInstance();
            if (mArgs != null) {
                fragment.setArguments(mArgs);
            }
            return fragment;
        } catch (Exception e) {
            throw new RuntimeException("Unable to instantiate fragment " + mClass.getName(), e);
        }
    }

}
