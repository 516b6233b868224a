/*
 * Callbacks for a suggestion view that is shown or updated with suggestions and history keys,
 * dismissed, and asked whether it is dismissed.
 */
package com.sollavex.app.search.view;

import com.sollavex.model.entity.search.SuggestInfo;

import java.util.List;

public interface ISuggestView
{
    boolean isDismissed();
    void onDismiss(boolean clearSuggestData);
    void onShow(List<SuggestInfo> suggests, List<String> historys);
    void onUpdate(List<SuggestInfo> suggests, List<String> historys);
}
