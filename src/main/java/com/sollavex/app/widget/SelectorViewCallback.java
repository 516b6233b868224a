/*
 * Lets a selector view ask its host to close it, passing itself as sender.
 */
package com.sollavex.app.widget;

import android.view.View;

public interface SelectorViewCallback {
    public abstract void onActiveClosed(View sender);
}
