/*
 * Contract for a view that lists comments page by page. It covers loading, timeout and
 * network-failure states, first-page data versus later-page data, and an empty state. It also
 * reports like-toggle results per list position, with either a failure reason or a response and
 * liked flag.
 */
package com.sollavex.app.product.view;

import com.sollavex.app.entity.product.CommentInfoEntity;

import java.util.List;

public interface ICommentView {
    void showLoadingBar();
    void hideLoadingBar();
    void setTimeOutInfo();
    void setNetworkErrorInfo();
    void  setCommentInfo(CommentInfoEntity.CommentInfo commentInfo, List<CommentInfoEntity.CommentInfo.CommentInfosEntity> commentInfos);
    void setFirstPageInfo(CommentInfoEntity.CommentInfo commentInfo, List<CommentInfoEntity.CommentInfo.CommentInfosEntity> commentInfos);
    void setEmptyData();
    void clearFootView();
    void clearInList();
    void setCommendGoodFailed(int position,String failedReason);
    void setCommentGoodSuccess(int position,String response,boolean isLiked);
}
