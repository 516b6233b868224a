/*
 * Carries one ScenicIndexInfo in content; getContent returns null until content is assigned.
 */
package com.sollavex.model.entity;

/**
 * 包装类
 */
public class ScenicIndexInfoWrap extends BaseEntity {
    private ScenicIndexInfo content;

    public ScenicIndexInfo getContent() {
        return content;
    }

    public void setContent(ScenicIndexInfo content) {
        this.content = content;
    }
}
