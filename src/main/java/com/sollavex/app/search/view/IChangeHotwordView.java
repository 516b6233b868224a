/*
 * Callbacks a hot-word change presenter uses to show a toast, a category's new page, and change
 * progress.
 */
package com.sollavex.app.search.view;

import com.sollavex.model.entity.search.SearchHotwords;

public interface IChangeHotwordView
{
	void onShowToast(String msg);
	void onShowItems(long catId, SearchHotwords info);
	void onChangeError();
	void onChangeBegin(long catId);
	void onChangeEnd(long catId);
}
