/*
 * Describes one recommendation tab: a request key, a tab name and a city, plus a total and the
 * list of ProductData shown under that tab.
 */
package com.sollavex.model.entity.home;

import java.util.List;

public class RecommendTab {

    /**
     * A boxed Long, so it is null when unset rather than 0.
     */
    private Long requestKey;
    private String tabName;
    private String city;
    /**
     * Stored separately from content and never derived from its size, so the two can differ.
     */
    private int total;
    private List<ProductInfo_V42.ProductData> content;

    public RecommendTab() {

    }

    /**
     * Sets only the identifying fields. total stays 0 and content stays null until their setters
     * run.
     */
    public RecommendTab(Long requestKey, String tabName, String city) {
        this.requestKey = requestKey;
        this.tabName = tabName;
        this.city = city;
    }

    public Long getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(Long requestKey) {
        this.requestKey = requestKey;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ProductInfo_V42.ProductData> getContent() {
        return content;
    }

    public void setContent(List<ProductInfo_V42.ProductData> content) {
        this.content = content;
    }
}
