/*
 * Contract for a view that shows a single leading comment, with empty, timeout and loading-dialog
 * states.
 */
package com.sollavex.app.product.view;

import com.sollavex.app.entity.product.CommentInfoEntity;

public interface IFirstCommentView {
    void setFirstComment(CommentInfoEntity.CommentInfo commentInfo);

    void setEmptyComment();

    void setCommentTimeOut();

    void showCommentLoadingDialog();

    void hideCommentLoadingDialog();
}
