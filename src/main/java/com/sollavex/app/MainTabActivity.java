/*
 * Hosts four bottom-tab fragments in one container. Each fragment is created the first time its
 * tab is chosen. After that, tabs switch by hide and show, so each fragment stays alive between
 * switches. The tab to show comes from the intent's boolean extras or from the host of its data
 * URI, both in onCreate and on each new intent. selectTab is the only method that changes
 * mCurrentTab, fills mFragments and updates the selected state of the tab buttons. Both presenters
 * are created in onCreate and released in onDestroy, and each ad id shown by showAdDialog is
 * passed back to MainTabPresenter.
 */
package com.sollavex.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.sollavex.app.common.FileDownloader;
import com.sollavex.app.common.ITabControlAble;
import com.sollavex.app.common.ProtocolUtils;
import com.sollavex.app.destination.DestinationFragmentV50;
import com.sollavex.app.fragment.MysFragment;
import com.sollavex.app.fragment.ThemeFragment;
import com.sollavex.app.home.view.HomeFragment;
import com.sollavex.app.maintab.presenter.MainTabPresenter;
import com.sollavex.app.maintab.presenter.SkinChangePresenter;
import com.sollavex.app.maintab.view.IMainTabView;

/**
 * 首页：底部四个标签（首页、周边、主题、我的）
 */
public class MainTabActivity extends BaseFragmentActivity implements IMainTabView, View.OnClickListener {

    /**
     * 标签页显示时回调
     */
    public interface ITabOnShowAble {
        /**
         * Called when a tab that already exists becomes visible again, from selectTab and
         * onResume, but not when the tab is first created.
         */
        void onShow();
    }

    /**
     * getTabFromIntent checks these extras in the order around, theme, my, then index or start, so
     * when several are true the earliest in that order wins.
     */
    public static final String EXTRA_INDEX = "indexpage";
    public static final String EXTRA_AROUND = "aroundpage";
    public static final String EXTRA_THEME = "theme";
    public static final String EXTRA_MY = "my";
    public static final String EXTRA_START = "start";

    /**
     * A button's array position is its tab index everywhere: in mFragments, in createFragment, in
     * the "tab"+index fragment tags and in the URI host mapping.
     */
    private static final int[] TAB_IDS = {R.id.item_index, R.id.item_around, R.id.item_theme, R.id.item_my};

    /**
     * One slot per tab, null until the tab is first selected or, after recreation, restored by
     * tag.
     */
    private Fragment[] mFragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab has been shown yet; getCurrentFragment then returns null and
     * getTabFromIntent falls back to tab 0.
     */
    private int mCurrentTab = -1;

    private MainTabPresenter mMainTabPresenter;
    private SkinChangePresenter mSkinChangePresenter;
    private Dialog mAdDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);

        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }

        mMainTabPresenter = new MainTabPresenter(this);
        mMainTabPresenter.onCreate();
        mSkinChangePresenter = new SkinChangePresenter(this);
        mSkinChangePresenter.onCreate();
        mSkinChangePresenter.requestSkinConfig(1);
        // 下载皮肤包、惊喜动画等资源文件（仅Wi-Fi）
        FileDownloader.startService(this);

        if (savedInstanceState != null) {
            // 重建时取回系统已恢复的标签页，先全部隐藏，再由selectTab显示
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < TAB_IDS.length; i++) {
                // These tags must match the ones selectTab adds with. If they didn't, a restored
                // fragment would not be found and selectTab would add a second copy over it.
                mFragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (mFragments[i] != null) {
                    ft.hide(mFragments[i]);
                }
            }
            ft.commitAllowingStateLoss();
        }

        // mCurrentTab is still -1 here, so selectTab never returns early on this first call; with
        // no extra and no known host, tab 0 is shown.
        selectTab(getTabFromIntent(getIntent()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest intent. When this intent names no tab,
        // getTabFromIntent returns mCurrentTab, and selectTab then does nothing.
        setIntent(intent);
        selectTab(getTabFromIntent(intent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMainTabPresenter.onResume();
        // 当前标签再次显示（启动、切换城市后回到首页等）
        Fragment current = getCurrentFragment();
        if (current instanceof ITabOnShowAble) {
            ((ITabOnShowAble) current).onShow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 惊喜动画（NewAnimateActivity，请求码21）结束后，礼物飞向入口时显示入口图标
        if (requestCode == 21 && resultCode == RESULT_OK && data != null && mFragments[0] instanceof HomeFragment) {
            ((HomeFragment) mFragments[0]).showGift(data.getBooleanExtra("isShow", false));
        }
    }

    @Override
    protected void onDestroy() {
        mMainTabPresenter.onDestory();
        mSkinChangePresenter.onDestroy();
        // A dialog still showing is dismissed so it is not left attached to the window of a
        // destroyed activity.
        if (mAdDialog != null && mAdDialog.isShowing()) {
            mAdDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 根据extra或推广链接(sollavex://main|around|features|my)决定显示的标签
     */
    private int getTabFromIntent(Intent intent) {
        // A null intent always selects tab 0.
        if (intent == null) {
            return 0;
        }
        if (intent.getBooleanExtra(EXTRA_AROUND, false)) {
            return 1;
        } else if (intent.getBooleanExtra(EXTRA_THEME, false)) {
            return 2;
        } else if (intent.getBooleanExtra(EXTRA_MY, false)) {
            return 3;
        } else if (intent.getBooleanExtra(EXTRA_INDEX, false) || intent.getBooleanExtra(EXTRA_START, false)) {
            return 0;
        }
        // The URI host is read only when no tab extra is set. For example, the theme extra set
        // together with host "my" gives tab 2.
        Uri data = intent.getData();
        if (data != null) {
            String host = data.getHost();
            if ("around".equals(host)) {
                return 1;
            } else if ("features".equals(host)) {
                return 2;
            } else if ("my".equals(host)) {
                return 3;
            } else if ("main".equals(host)) {
                return 0;
            }
        }
        // 无指定时保持当前标签
        return mCurrentTab < 0 ? 0 : mCurrentTab;
    }

    /**
     * Index 0, and any index outside 1–3, produces a HomeFragment; selectTab only passes 0 to 3.
     */
    private Fragment createFragment(int index) {
        switch (index) {
            case 1:
                return DestinationFragmentV50.getInstance();
            case 2:
                return ThemeFragment.newInstance();
            case 3:
                return new MysFragment();
            default:
                return HomeFragment.newInstance();
        }
    }

    /**
     * 当前显示的标签页
     */
    public Fragment getCurrentFragment() {
        return mCurrentTab < 0 ? null : mFragments[mCurrentTab];
    }

    private void selectTab(int index) {
        // Reselecting the current tab is a no-op, so onShow is not fired again.
        if (index == mCurrentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The previous tab is hidden in the same transaction that shows the new one, so only one
        // tab is visible after the commit.
        if (mCurrentTab >= 0 && mFragments[mCurrentTab] != null) {
            ft.hide(mFragments[mCurrentTab]);
        }
        Fragment fragment = mFragments[index];
        boolean isNew = fragment == null;
        if (isNew) {
            fragment = createFragment(index);
            mFragments[index] = fragment;
            // The "tab"+index tag lets onCreate find this fragment again after the activity is
            // recreated.
            ft.add(R.id.main_tab_content, fragment, "tab" + index);
        } else {
            ft.show(fragment);
        }
        // Allowing state loss keeps the commit from throwing when a tab is switched after the
        // state has been saved, for example from onNewIntent; the change may then not survive
        // recreation.
        ft.commitAllowingStateLoss();

        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        // mCurrentTab is updated only after the commit and the button states, so the early-return
        // check above compares against the previous tab.
        mCurrentTab = index;

        // 新建的标签页在创建时自行加载，已有的标签页再次显示时回调
        if (!isNew && fragment instanceof ITabOnShowAble) {
            ((ITabOnShowAble) fragment).onShow();
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched against TAB_IDS. A click on the tab already shown scrolls
        // its list to the top instead of reselecting it.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                if (i == mCurrentTab) {
                    // 再次点击当前标签，列表回到顶部
                    if (mFragments[i] instanceof ITabControlAble) {
                        ((ITabControlAble) mFragments[i]).setListViewToTop();
                    }
                } else {
                    selectTab(i);
                }
                return;
            }
        }
    }

    @Override
    public void showAdDialog(Bitmap adBitmap, final String appurl, final String titlle, long adId) {
        // When the activity is finishing or there is no bitmap, nothing is shown and the ad id is
        // not recorded.
        if (isFinishing() || adBitmap == null) {
            return;
        }
        // Only one ad dialog exists at a time: the previous one is dismissed and its reference
        // replaced.
        if (mAdDialog != null && mAdDialog.isShowing()) {
            mAdDialog.dismiss();
        }
        mAdDialog = new Dialog(this);
        mAdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAdDialog.setContentView(R.layout.dialog_main_ad);
        ImageView adImg = (ImageView) mAdDialog.findViewById(R.id.iv_main_ad);
        adImg.setImageBitmap(adBitmap);
        adImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog, then hands the ad's link and title to
                // ProtocolUtils.doProtocol.
                mAdDialog.dismiss();
                ProtocolUtils.doProtocol(MainTabActivity.this, appurl, titlle, true);
            }
        });
        mAdDialog.findViewById(R.id.iv_main_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdDialog.dismiss();
            }
        });
        mAdDialog.show();
        // The id is reported to the presenter only after show() has been called.
        mMainTabPresenter.addShowedBannerId(adId);
    }
}
