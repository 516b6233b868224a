/*
 * Home-screen callbacks: two ways of delivering tab lists, a load error, an animation, and showing
 * or hiding a tab's entrance.
 */
package com.sollavex.app.home.view;

import com.sollavex.model.entity.home.RecommendTab;

import java.util.List;

public interface IHomeView {

    void setRecommendTabs(List<RecommendTab> tabs);
    void setRemoteTabs(List<RecommendTab> tabs);
    void onLoadError();

    void showAnimation(String checkedLayout,boolean isCheckLocal);

    void showEntrance(String tabType, String entrance, boolean isVisable);
}
