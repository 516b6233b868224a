/*
 * Loads the first comments of a product for a preview area. getFirstComment shows a loading dialog
 * and starts a REST call, and the reply arrives on the event bus under
 * "get_first_comments_info_tag". While showFlag is true, onEvent turns the reply into an empty,
 * filled or timeout state. onResume sets showFlag to true, and only setShowFlag ever clears it.
 * onCreate must run first, because it stores the context and registers the subscribers.
 */
package com.sollavex.app.product.presenter;

import android.content.Context;

import com.sollavex.app.entity.product.CommentInfoEntity;
import com.sollavex.app.product.rest.ProductRest;
import com.sollavex.app.product.view.IFirstCommentView;
import com.sollavex.model.entity.ErrorEntity;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.List;

public class FirstCommentPresenterImpl implements IFirstCommentPresenter {

    private boolean showFlag = false;
    private IFirstCommentView mViewCallback;
    private Context mContext;

    public FirstCommentPresenterImpl(IFirstCommentView callback) {
        this.mViewCallback = callback;
    }

    @Override
    public void onCreate(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        // Turns on result delivery each time the screen resumes; onPause leaves it unchanged.
        showFlag = true;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestory() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    @Override
    public void getFirstComment(long productId) {
        mViewCallback.showCommentLoadingDialog();
        // No request handle is kept, so onDestory cannot cancel this call; it only unregisters
        // from the bus.
        ProductRest.getFirstComment(mContext, productId);
    }

    @Subscriber(tag = "get_first_comments_info_tag")
    public void onEvent(CommentInfoEntity commentInfoEntity) {
        // Hidden before the showFlag check, so the dialog closes on a success reply even when the
        // result is not shown.
        mViewCallback.hideCommentLoadingDialog();
        if (showFlag) {
            if (commentInfoEntity != null) {
                if (200 == commentInfoEntity.getStatusCode() && commentInfoEntity.getData() != null) {
                    List<CommentInfoEntity.CommentInfo.CommentInfosEntity> commentList = commentInfoEntity.getData().getCommentInfos();
                    if (commentList == null || commentList.isEmpty()) {
                        mViewCallback.setEmptyComment();
                    } else {
                        mViewCallback.setFirstComment(commentInfoEntity.getData());
                    }
                } else {
                    // A non-200 status or missing data is shown the same way as a null reply, as a
                    // timeout.
                    mViewCallback.setCommentTimeOut();
                }
            } else {
                mViewCallback.setCommentTimeOut();
            }
        }
    }

    @Subscriber(tag = "get_first_comments_info_tag")
    public void onEventFailed(ErrorEntity errorEntity) {
        // Unlike onEvent, this hides the dialog only while showFlag holds.
        if (showFlag) {
            mViewCallback.hideCommentLoadingDialog();
            mViewCallback.setCommentTimeOut();
        }
    }
}
