/*
 * Carries a list of AdInfo slots in content; getContent returns null until content is assigned.
 */
package com.sollavex.model.entity;

import java.util.List;

/**
 * 广告封装实体
 */
public class AdInfoWrap extends BaseEntity {
    private List<AdInfo> content;

    public List<AdInfo> getContent() {
        return content;
    }

    public void setContent(List<AdInfo> content) {
        this.content = content;
    }
}
