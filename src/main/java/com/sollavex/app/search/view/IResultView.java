/*
 * Callbacks a search result presenter drives: the total count with a flag to hide the map, a page
 * of products with cleanFirst and hasMore flags, an empty result, begin, end and error calls for
 * refresh, load-more and reload, and a location failure.
 */
package com.sollavex.app.search.view;

import com.sollavex.app.base.IYCFBusinessViewBase;
import com.sollavex.model.entity.search.SearchResult;

import java.util.ArrayList;

public interface IResultView extends IYCFBusinessViewBase
{
    void onShowTotalResultCount(String resultKey, int resultCount,boolean hideShowMap);
    void onShowResultPage(boolean cleanFirst, boolean hasMore, ArrayList<SearchResult.ProductData> products);
    void onShowNoneResult();
    void onRefreshBegin();
    void onRefreshEnd();
    void onRefreshError(String errorTips);
    void onLoadMoreBegin();
    void onLoadMoreEnd();
    void onLoadMoreError(String errorTips);
    void onReloadBegin();
    void onReloadEnd();
    void onReloadError(String errorTips);
    void onShowLocationError();
}
