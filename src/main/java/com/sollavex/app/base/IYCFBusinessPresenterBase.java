/*
 * Contract for a presenter whose setup and teardown follow its host's lifecycle.
 */
package com.sollavex.app.base;

public interface IYCFBusinessPresenterBase {
    /**
     * Activity/Fragment生命周期
     */
    void onCreate();
    void onDestroy();
}
