/*
 * Contract for a view that shows a loading state and then a purchase notice text.
 */
package com.sollavex.app.product.view;

public interface IBuyNoticeView {
    void showLoadingBar();
    void hideLoadingBar();
    void setBuyNotice(String notice);
}
