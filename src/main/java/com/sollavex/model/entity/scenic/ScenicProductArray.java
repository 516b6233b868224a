/*
 * Wraps a list of ScenicEntity.ProductEntity.ProductInfo items as content in a BaseEntity
 * subclass. The list is stored and returned by reference and is null until set.
 */
package com.sollavex.model.entity.scenic;

import com.sollavex.model.entity.BaseEntity;

import java.util.List;

/**
 *
 * 景点/线路/栏目的商品
 */
public class ScenicProductArray extends BaseEntity {

    private List<ScenicEntity.ProductEntity.ProductInfo> content;

    public List<ScenicEntity.ProductEntity.ProductInfo> getContent() {
        return content;
    }

    public void setContent(List<ScenicEntity.ProductEntity.ProductInfo> content) {
        this.content = content;
    }
}
