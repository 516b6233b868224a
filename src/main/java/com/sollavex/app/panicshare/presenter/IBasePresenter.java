/*
 * Lifecycle callbacks a presenter receives from the screen that owns it.
 */
package com.sollavex.app.panicshare.presenter;

public interface IBasePresenter {
	void onCreate();
	void onDestroy();
	void onPause();
}
