/*
 * Comment-list presenter contract: lifecycle calls, loading by product id, liking a comment, a
 * comment-type filter, reset, a show flag and a loading check.
 */
package com.sollavex.app.product.presenter;

import android.content.Context;

public interface ICommentPresenter {

	public void onCreate(Context ctx);

	public void onResume();

	public void onPause();

	public void onDestory();

	public void setCommentGood(long commentId, int position);

	public void getCommend(long productId);

	public int getCommentType();

	public void setCommentType(int commentType);
	
	public void reset();
	
	public void setShowFlag(boolean flag);
	
	public boolean isLoading();
	

}
