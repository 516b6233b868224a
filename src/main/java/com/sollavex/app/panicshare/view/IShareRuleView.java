/*
 * Callbacks for a share-rule screen: closing, loading, failure text, rule text and toasts.
 */
package com.sollavex.app.panicshare.view;

public interface IShareRuleView {

	void onFinish();

	void isShowLoading(boolean b);

	void createFailed(String failed);

	void showRule(String Rule);
	
	void showToast(String toast);
	

}
