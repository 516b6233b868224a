/*
 * Supplies exactly four coupon pages. Each page's fragment is created with its position on first
 * request and kept in a sparse array, so later calls for that position return the same instance.
 */
package com.sollavex.app.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.sollavex.app.fragment.CouponFragment;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private static final int NUM = 4;
	private SparseArray<CouponFragment> fragments = new SparseArray<CouponFragment>();

	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CouponFragment getItem(int position) {
		CouponFragment frag = fragments.get(position);
		if (frag == null) {
			CouponFragment fragment = CouponFragment.newInstance(position);
			fragments.put(position, fragment);
		}
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return NUM;
	}

}
