/*
 * Adds a typed content payload, a SkinInfo holding one url. getContent returns null when content
 * was never set.
 */
package com.sollavex.model.entity;

/**
 * 换肤包信息
 */
public class SkinData extends BaseEntity {
    private SkinInfo content;

    public SkinInfo getContent() {
        return content;
    }

    public static class SkinInfo {
        /** 换肤包下载地址 */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
