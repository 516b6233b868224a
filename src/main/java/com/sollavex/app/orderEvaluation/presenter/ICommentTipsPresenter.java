/*
 * Presenter contract for comment tips: it takes a view callback and a tips configuration, then the
 * length and photo count on each edit.
 */
package com.sollavex.app.orderEvaluation.presenter;

import com.sollavex.app.base.IYCFBusinessPresenterBase;
import com.sollavex.app.orderEvaluation.view.ICommentTipsView;
import com.sollavex.model.entity.GetConfigListEntity;

public interface ICommentTipsPresenter extends IYCFBusinessPresenterBase {

	void setCallback(ICommentTipsView callback);
	
	void setCommentTipsInfo(GetConfigListEntity.CommentTipsInfo info);
	
	void inputComment(int contentLen, int photoNum);
}
