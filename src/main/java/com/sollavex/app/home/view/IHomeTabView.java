/*
 * Callbacks a presenter uses to push a recommendation tab's rows into its view: append a page,
 * replace all rows, or report a failed load.
 */
package com.sollavex.app.home.view;

import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.List;

public interface IHomeTabView {

    public void onFirstAppear();
    /**设置TAB内容*/
    public void onSetTabContent (List<ProductInfo_V42.ProductData> productInfos);
    /**更新TAB分类内容*/
    public void onUpdateTabContent(List<ProductInfo_V42.ProductData> products);
    /**处理网络或数据库错误*/
    public void onFailedLoadData();

}
