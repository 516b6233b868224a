/*
 * Response whose content is a list of ProductInfo_V42.ProductData.
 */
package com.sollavex.model.entity.home;

import com.sollavex.model.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩点/精选产品列表
 */
public class ProductInfoEntity extends BaseEntity {
    private List<ProductInfo_V42.ProductData> content;

    public List<ProductInfo_V42.ProductData> getContent() {
        // Never returns null: a missing list is replaced by an empty one and stored, so later
        // calls return that same list.
        if (content == null) {
            content = new ArrayList<ProductInfo_V42.ProductData>();
        }
        return content;
    }
}
