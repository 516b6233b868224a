/*
 * Presenter contract that adds share-content loading and gift-package generation to the
 * IBasePresenter lifecycle hooks.
 */
package com.sollavex.app.panicshare.presenter;

import com.loopj.android.http.RequestHandle;

public interface ISharePresenter extends IBasePresenter{
	RequestHandle requestShareContent(String actID,int type,String productID);
	void generateGiftPackage(String actID,String productID,int page_index,String sessionId);
}
