/*
 * Presenter contract that loads a product's first comment, with lifecycle calls and a show flag.
 */
package com.sollavex.app.product.presenter;

import android.content.Context;

public interface IFirstCommentPresenter {
	
	public void onCreate(Context ctx);
	public void onResume();
	public void onPause();
	public void onDestory();
	
	public void getFirstComment(long productId);
	public void setShowFlag(boolean flag);
	
}
