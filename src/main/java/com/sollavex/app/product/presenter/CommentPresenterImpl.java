/*
 * Pages through a product's comments for a comment view. getCommend raises pageIndex and starts a
 * REST request, and the reply comes back on the event bus under "get_comments_info_tag", where
 * onEvent sends it to the view as a first page, a later page, an empty result, an error or a
 * timeout. onCreate must run before getCommend, because it supplies the context and registers the
 * subscribers, and onDestory unregisters them. Liking a comment keeps its list position until the
 * "set_comment_good_tag" reply arrives. Replies reach the view only while showFlag is true, and it
 * starts false.
 */
package com.sollavex.app.product.presenter;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.sollavex.app.entity.product.CommentInfoEntity;
import com.sollavex.app.product.rest.ProductRest;
import com.sollavex.app.product.view.ICommentView;
import com.sollavex.model.entity.EmptyEntity;
import com.sollavex.model.entity.ErrorEntity;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.List;

public class CommentPresenterImpl implements ICommentPresenter {

    /**
     * Number of comments asked for in each page request.
     */
    private static final int PAGE_SIZE = 15;
    private Context context;
    private RequestHandle mRequestHandle;
    private ICommentView mCallbackView;
    private boolean showFlag = false;
    /**
     * Number of the last page requested; 0 means none yet, so the first getCommend asks for page
     * 1.
     */
    private int pageIndex = 0;
    /**
     * Makes the loading bar appear only on the first getCommend of this presenter's life; reset
     * does not set it back.
     */
    private boolean firstLoadFlag = true;
    private int mCommentType = 0;
    /**
     * Position of the comment whose like is in flight, or -1 when none is pending; only one is
     * held, so a second like before the reply overwrites it.
     */
    private int mCurrentGoodPosition = -1;
    /**
     * Set when a page request starts and cleared by either reply handler, so callers can poll it
     * to avoid firing overlapping page loads.
     */
    private boolean isLoading = false;

    public CommentPresenterImpl(ICommentView mCallbackView) {
        this.mCallbackView = mCallbackView;
    }

    @Override
    public void onCreate(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestory() {
        EventBus.getDefault().unregister(this);
        mCurrentGoodPosition = -1;
        mCommentType = 0;
        if (mRequestHandle != null) {
            mRequestHandle.cancel(true);
        }
    }

    @Override
    public void reset() {
        // Going back to 0 makes the next getCommend request page 1, whose reply then replaces the
        // list through setFirstPageInfo or clearInList.
        pageIndex = 0;
        if (mRequestHandle != null && !mRequestHandle.isFinished()) {
            mRequestHandle.cancel(true);
        }
    }

    @Override
    public void setCommentType(int type) {
        this.mCommentType = type;
    }

    @Override
    public int getCommentType() {
        return mCommentType;
    }

    @Override
    public void getCommend(long productId) {
        mCallbackView.clearFootView();
        if (firstLoadFlag) {
            mCallbackView.showLoadingBar();
            firstLoadFlag = false;
        }
        isLoading = true;
        // Incremented before the request, so the first call sends page 1 and the second sends page
        // 2; onEventFailed steps it back when a page fails.
        pageIndex++;
        mRequestHandle = ProductRest.getComments(context, productId, 0L, false, pageIndex, PAGE_SIZE, mCommentType);
    }

    @Override
    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    @Override
    public void setCommentGood(long commentId, int position) {
        mCurrentGoodPosition = position;
        ProductRest.setCommentGood(context, commentId);
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }


    @Subscriber(tag = "get_comments_info_tag")
    public void onEvent(CommentInfoEntity commentInfoEntity) {
        // The bar is hidden and isLoading cleared even when showFlag is false, so a hidden view
        // never keeps a spinner or a stuck loading state.
        mCallbackView.hideLoadingBar();
        isLoading = false;
        if (showFlag) {
            if (commentInfoEntity != null) {
                if (200 == commentInfoEntity.getStatusCode() && commentInfoEntity.getData() != null) {
                    List<CommentInfoEntity.CommentInfo.CommentInfosEntity> commentList = commentInfoEntity.getData().getCommentInfos();
                    if (commentList == null || commentList.isEmpty()) {
                        // An empty first page also clears the list, so entries from before a reset
                        // do not stay on screen; an empty later page leaves the loaded entries
                        // alone.
                        if (1 == pageIndex) {
                            mCallbackView.clearInList();
                        }
                        mCallbackView.setEmptyData();
                    } else {
                        // Page 1 goes to setFirstPageInfo and every later page to setCommentInfo,
                        // with the same data object and list in both cases.
                        if (1 == pageIndex) {
                            mCallbackView.setFirstPageInfo(commentInfoEntity.getData(), commentList);
                        } else {
                            mCallbackView.setCommentInfo(commentInfoEntity.getData(), commentList);
                        }
                    }
                } else {
                    mCallbackView.setNetworkErrorInfo();
                }
            } else {
                // A null reply is reported as a timeout, while a non-200 status or missing data
                // counts as a network error.
                mCallbackView.setTimeOutInfo();
            }
        }
    }

    @Subscriber(tag = "get_comments_info_tag")
    public void onEventFailed(ErrorEntity errorEntity) {
        // pageIndex is rolled back only while showFlag holds; for example, a failed page 3 sets it
        // back to 2, so the next getCommend asks for page 3 again.
        isLoading = false;
        if (showFlag) {
            mCallbackView.hideLoadingBar();
            mCallbackView.setNetworkErrorInfo();
            pageIndex--;
        }
    }


    @Subscriber(tag = "set_comment_good_tag")
    public void onGoodEvent(EmptyEntity entity) {
        if (entity != null) {
            if (200 == entity.getStatusCode()) {
                mCallbackView.setCommentGoodSuccess(mCurrentGoodPosition, entity.getMessage(), entity.isSuccess());
            } else {
                mCallbackView.setCommendGoodFailed(mCurrentGoodPosition, entity.getMessage());
            }
        }
        // The position is cleared after either outcome, including a null reply that produces no
        // view callback at all.
        mCurrentGoodPosition = -1;
    }

    @Subscriber(tag = "set_comment_good_tag")
    public void onGoodFailedEvent(ErrorEntity errorEntity) {
        // Reports the failure against the position stored by setCommentGood and then clears it.
        mCallbackView.setCommendGoodFailed(mCurrentGoodPosition, errorEntity.getMessage());
        mCurrentGoodPosition = -1;
    }
}
