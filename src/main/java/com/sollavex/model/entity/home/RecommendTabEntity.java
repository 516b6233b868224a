/*
 * Carries the list of RecommendTab entries as the content payload of a BaseEntity response.
 * setContent replaces the whole list rather than appending to it.
 */
package com.sollavex.model.entity.home;

import com.sollavex.model.entity.BaseEntity;

import java.util.List;

public class RecommendTabEntity extends BaseEntity {

    private List<RecommendTab> content;

    public List<RecommendTab> getContent() {
        return content;
    }

    public void setContent(List<RecommendTab> content) {
        this.content = content;
    }
}
