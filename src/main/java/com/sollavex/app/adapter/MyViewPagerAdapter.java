/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each view serves as its own page key, which
 * isViewFromObject compares by identity.
 */
package com.sollavex.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 固定视图列表的 ViewPager 适配器
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private List<View> mPages;

	public MyViewPagerAdapter(List<View> pages) {
		mPages = pages;
	}

	@Override
	public int getCount() {
		return mPages == null ? 0 : mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPages.get(position);
		// A view can have only one parent, so it is detached from any earlier container first;
		// without this, addView throws IllegalStateException.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
