/*
 * Holds a search response's total count and its list of rows. Each row is a ProductData, which
 * adds nothing to ProductInfo_V42.ProductData except its own serialVersionUID.
 */
package com.sollavex.model.entity.search;

import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.List;

/**
 * 搜索结果（SearchResultEntity的data）
 */
public class SearchResult {
    private int total;
    private List<ProductData> rows;

    public int getTotal() {
        return total;
    }

    public List<ProductData> getRows() {
        return rows;
    }

    /**
     * 搜索结果中的产品，字段与 ProductInfo_V42.ProductData 相同
     */
    public static class ProductData extends ProductInfo_V42.ProductData {
        private static final long serialVersionUID = 1L;
    }
}
