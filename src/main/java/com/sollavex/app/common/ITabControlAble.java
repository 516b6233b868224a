/*
 * Lets a host scroll a nested list to its top and ask whether it needs refreshing.
 */
package com.sollavex.app.common;

/**
 * 将ScrollView中嵌套的listView拉到顶端
 *
 */
public interface ITabControlAble {
    void setListViewToTop();

    boolean isNeedRefresh();
}
