/*
 * Carries a list of PromotionInfo objects in content; getContent returns null until content is
 * assigned.
 */
package com.sollavex.model.entity;

import java.util.List;

public class PromotionInfoWrap extends BaseEntity{
    private List<PromotionInfo> content;

    public List<PromotionInfo> getContent() {
        return content;
    }

    public void setContent(List<PromotionInfo> content) {
        this.content = content;
    }
}
