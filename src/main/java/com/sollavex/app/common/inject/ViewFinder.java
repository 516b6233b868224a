/*
 * Looks up views either in an Activity or under a root View, whichever constructor was used.
 */
package com.sollavex.app.common.inject;

import android.app.Activity;
import android.view.View;

/**
 * 在根View或Activity中查找控件
 */
public class ViewFinder {
    private View mView;
    private Activity mActivity;

    public ViewFinder(View view) {
        mView = view;
    }

    public ViewFinder(Activity activity) {
        mActivity = activity;
    }

    public View findViewById(int id) {
        return mActivity == null ? mView.findViewById(id) : mActivity.findViewById(id);
    }

    /**
     * parentId > 0 时先找到父控件，再在其中查找
     */
    public View findViewById(int id, int parentId) {
        View parent = null;
        if (parentId > 0) {
            parent = findViewById(parentId);
        }
        // When parentId is not positive or the parent is not found, the search falls back to the
        // whole root.
        return parent != null ? parent.findViewById(id) : findViewById(id);
    }
}
