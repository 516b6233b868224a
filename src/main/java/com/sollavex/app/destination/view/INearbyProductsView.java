/*
 * View contract that the nearby-products presenter calls back into, on top of
 * IYCFBusinessViewBase. It covers list setup once the total is known, paged results, the empty and
 * location-error states, and begin, end and error events for reload, load-more and
 * pull-to-refresh.
 */
package com.sollavex.app.destination.view;

import com.sollavex.app.base.IYCFBusinessViewBase;
import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.List;

/**
 * 附近商品列表页View接口
 */
public interface INearbyProductsView extends IYCFBusinessViewBase {
    // 获取到符合条件的商品总数后，完成ListView相关初始化动作
    void onShowTotalResultCount(int totalResultCount, boolean isDistanceResult);

    // 显示一页结果
    void onShowResultPage(boolean isFirstPage, boolean isLastPage,
                          List<ProductInfo_V42.ProductData> datas);

    // 显示<无结果>提示
    void onShowNoneResult();

    // 显示<定位失败>状态
    void onShowLocationError();

    // 重新载入后的各个阶段的事件
    void onReloadBegin();

    /**
     * In CityNearbyProductsActivity_v1 this hides the loading view and re-enables the selector bar
     * that onReloadBegin disabled.
     */
    void onReloadEnd();

    void onReloadError(String errorMsg);

    // 翻页后的各个阶段的事件
    void onLoadMoreBegin();

    /**
     * Ends a load-more; the activity re-enables the selector here.
     */
    void onLoadMoreEnd();

    void onLoadMoreError(String errorMsg);

    // 下拉刷新后的各个阶段的事件
    void onRefreshBegin();

    /**
     * Ends a pull-to-refresh; the activity completes the refresh header here.
     */
    void onRefreshEnd();

    void onRefreshError(String msg);
}
