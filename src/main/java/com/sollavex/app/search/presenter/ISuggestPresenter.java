/*
 * Contract for a keyword-suggestion presenter: the view supplies input, optionally forced, and can
 * cancel.
 */
package com.sollavex.app.search.presenter;

import com.sollavex.app.base.IYCFBusinessPresenterBase;
import com.sollavex.app.search.view.ISuggestView;

public interface ISuggestPresenter extends IYCFBusinessPresenterBase {

    String getIdentity();

    void setCallback(ISuggestView callback);

    void input(String keyword, boolean force);
    void forceInput(String keyword);

    void cancel();
}
