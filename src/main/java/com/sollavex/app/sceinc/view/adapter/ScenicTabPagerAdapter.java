/*
 * Serves a fixed list of tab fragments to a ViewPager and asks an UpdateListener to load data once
 * for each page. instantiateItem queues each position not yet notified, and finishUpdate or
 * setUpdateListener flushes the queue. The mNotified set keeps a position from being reported
 * twice.
 */
package com.sollavex.app.sceinc.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.sollavex.app.sceinc.view.fragment.ScenicTabFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 景区页各 Tab 的 Fragment 适配器；每个页面的 Fragment 创建完成后通知一次 UpdateListener 去填充数据
 */
public class ScenicTabPagerAdapter extends FragmentPagerAdapter {

    public interface UpdateListener {
        void onGetData(int position);
    }

    private ArrayList<ScenicTabFragment> mFragments;
    private UpdateListener mUpdateListener;
    //已创建、等待通知的页面
    private Set<Integer> mPending = new HashSet<Integer>();
    //已通知过的页面
    private Set<Integer> mNotified = new HashSet<Integer>();

    public ScenicTabPagerAdapter(FragmentManager fm, ArrayList<ScenicTabFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    public void setUpdateListener(UpdateListener listener) {
        mUpdateListener = listener;
        // Flushes the pages that were created before any listener existed, so none of them misses
        // its notification.
        notifyPending();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter first creates the fragment or reattaches an existing one.
        Object item = super.instantiateItem(container, position);
        // Positions that were already notified are not queued again, so reattaching a fragment
        // does not trigger a second data load.
        if (!mNotified.contains(position)) {
            mPending.add(position);
        }
        return item;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // Runs after super has committed the fragment transaction for this batch of
        // instantiateItem calls, so the queued fragments are attached when notified.
        notifyPending();
    }

    private void notifyPending() {
        if (mUpdateListener == null || mPending.isEmpty()) {
            return;
        }
        // Copies the queue and then clears it, so positions queued during the callbacks wait for
        // the next flush. mNotified.add returns false for a repeat, which skips it.
        ArrayList<Integer> positions = new ArrayList<Integer>(mPending);
        mPending.clear();
        for (Integer position : positions) {
            if (mNotified.add(position)) {
                mUpdateListener.onGetData(position);
            }
        }
    }

}
