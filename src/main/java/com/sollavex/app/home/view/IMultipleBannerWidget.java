package com.sollavex.app.home.view;

import com.sollavex.app.index.view.ScenicCityWidget;
import com.sollavex.model.entity.AdInfo;
import com.sollavex.model.entity.PromotionInfo;
import com.sollavex.model.entity.ScenicIndexInfo;

import java.util.List;

/**
 * 首页轮播和列表数据
 */
public interface IMultipleBannerWidget {

    /**
     * 绑定轮播数据
     * @param title
     * @param mRoundBanners
     */
    void bindRoundBanner(String title,List<AdInfo.Ad> mRoundBanners,MultipleBannerWidget.OnBannerListener onBannerListener);

    /**
     * 绑定Scroll轮播数据
     * @param mScrollBannerList
     */
    void bindScrollBanner(List<AdInfo.Ad> mScrollBannerList,MultipleBannerWidget.onScrollBannerClickListener onScrollBannerClickListener);


    /**
     * 绑定方形广告数据
     * @param mSquareBanners
     * @param onBannerListener
     */
    void bindSquareBanner(List< AdInfo.Ad> mSquareBanners,MultipleBannerWidget.OnBannerListener onBannerListener);

    /**
     * 绑定热门景区和目的地数据
     * @param cityName
     * @param mScenic
     * @param onScenicCityClickListener
     */
    void bindScenicAndCity(String cityName , ScenicIndexInfo mScenic, ScenicCityWidget.onClickListener onScenicCityClickListener);

    /**
     * 绑定促销广告数据
     * @param promotionBannerList
     * @param onPromotionClickListener
     */
    void bindPromotionInfo(List<PromotionInfo.AdInfo> promotionBannerList, MultipleBannerWidget.OnPromotionClickListener onPromotionClickListener);

    /**
     * 开启促销倒计时
     */
    void promotionCountDown();

    /**
     * 暂停scroll自动播放
     */
    void pauseScroolBannerPlay();

    /**
     * 继续scroll自动播放
     */
    void resumeScroolBannerPlay();

    /**
     * 销毁MultipleBannerWidget中一些资源
     */
    void onDestory();
}
