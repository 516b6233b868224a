/*
 * Shows the guide pages in a ViewPager and records at once that the guide was shown. The back key
 * is disabled, so the pages' own button is the way out.
 */
package com.sollavex.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.sollavex.app.adapter.GuideAdapter;
import com.sollavex.app.dao.shrprefs.GeneralDao;

/**
 * 首次启动的引导页，最后一页的按钮进入选择城市或首页
 */
public class GuideActivity extends BaseFragmentActivity {

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        mViewPager = (ViewPager) findViewById(R.id.vp_guide);
        // 传入本页面，最后一页按钮通过WelcomePresenter.nextStep跳转并关闭本页
        mViewPager.setAdapter(new GuideAdapter(this));

        // The flag is stored when the screen opens, not when the last page is reached.
        new GeneralDao(this).setFlagIsGuideShow(true);
    }

    @Override
    public void onBackPressed() {
        // 引导页不可返回
    }
}
