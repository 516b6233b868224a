/*
 * Typed content for a list of resource package addresses. getContent returns null when never set,
 * with no empty-list fallback.
 */
package com.sollavex.model.entity.resource;

import com.sollavex.model.entity.BaseEntity;

import java.util.List;

/**
 * 动画资源包地址列表
 */
public class ResourceEntity extends BaseEntity {
    private List<String> content;

    public List<String> getContent() {
        return content;
    }
}
