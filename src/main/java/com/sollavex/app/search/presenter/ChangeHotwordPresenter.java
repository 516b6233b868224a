/*
 * Pages through server hotword groups for each category and wraps back to the first page after the
 * last one. setFirstPage registers a category, and getNextPage requests the following page. The
 * EventBus subscribers are registered between onCreate and onDestroy. They advance that category's
 * page counter from the response and report the outcome to the view callback.
 */
package com.sollavex.app.search.presenter;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sollavex.app.base.IYCFBusinessPresenterBase;
import com.sollavex.app.net.UrlConfig;
import com.sollavex.app.search.view.IChangeHotwordView;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.search.SearchHotwords;
import com.sollavex.model.entity.search.SearchHotwordsEntity;
import com.sollavex.model.net.RestAction;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.HashMap;
import java.util.List;

public final class ChangeHotwordPresenter implements IYCFBusinessPresenterBase {

    private final Context mContext;
    private int type;
    private long positionId;

    private IChangeHotwordView callback;

    private final static String tag_changeHotwords = "changeHotwords";

    private final int PAGE_SIZE = 6;

    /**
     * Paging state per category id; categories without an entry are ignored by both the request
     * and the response handling.
     */
    private final HashMap<Long, CatParam> paramMap = new HashMap<Long, CatParam>();

    private static class CatParam {
        int curPageNo;
        boolean isLastPage;
    }

    private boolean isDestroyed;

    public ChangeHotwordPresenter(Context context, int posType, long posId) {
        mContext = context;
        type = posType;
        positionId = posId;

    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        isDestroyed = true;
    }

    /**
     * Page 1 counts as already shown, so the first getNextPage asks for page 2. Calling this again
     * resets the category.
     */
    public void setFirstPage(long catId) {
        CatParam param = new CatParam();
        param.curPageNo = 1;
        paramMap.put(catId, param);
    }

    public void setCallback(IChangeHotwordView cb) {
        callback = cb;
    }

    /**
     * callback must be set first because it is called without a null check. Example: after the
     * last page, curPageNo becomes 0 and the request asks for page 1 again.
     */
    public void getNextPage(long catId) {
        CatParam param = paramMap.get(catId);
        if (param != null) {

            if (param.isLastPage) {
                param.curPageNo = 0;
                param.isLastPage = false;
            }

            callback.onChangeBegin(catId);
            RequestParams reParams = new RequestParams();
            reParams.put("positionid", positionId);
            reParams.put("type", type);
            reParams.put("categoryid", catId);
            reParams.put("pageSize", PAGE_SIZE);
            // The counter advances only when a matching response arrives, so a failed request asks
            // for the same page next time.
            reParams.put("pageNum", (param.curPageNo + 1));
            RestAction.getInstance().getNet(mContext,
                    UrlConfig.get_j_url("ycf-search/solr/position/changehotwords"),
                    reParams,
                    RestAction.generateHandler(SearchHotwordsEntity.class, tag_changeHotwords));
        }
    }

    /**
     * The category comes from the response's first group, not from the request, so that group
     * decides which counter advances. A response with an empty item list is reported as an error.
     */
    @Subscriber(tag = tag_changeHotwords)
    private void onChangeHotwordsSuc(SearchHotwordsEntity obj) {
        if (isDestroyed || callback == null || obj == null) {
            return;
        }

        List<SearchHotwords> infos = obj.getData();
        if (obj.isSuccess() && infos != null && !infos.isEmpty()) {
            SearchHotwords info = infos.get(0);
            if (info != null && info.getItemList() != null && !info.getItemList().isEmpty()) {
                long catId = info.getGroupName().getCategoryid();
                CatParam param = paramMap.get(catId);
                if (param != null) {
                    param.curPageNo++;
                    param.isLastPage = info.isLastPage();
                    callback.onChangeEnd(catId);
                    callback.onShowItems(catId, info);
                }
            } else {
                callback.onChangeError();
            }
        } else {
            callback.onChangeError();
        }
    }

    @Subscriber(tag = tag_changeHotwords)
    private void onChangeHotwordsErr(ErrorEntity errorEntity) {
        if (isDestroyed || callback == null) {
            return;
        }
        callback.onChangeError();
        callback.onShowToast("网络好像有点问题，请稍后重试");
    }
}
