/*
 * Vertical container for one group's booking rows, tied to the ViewModelItemSet given at
 * construction. Each update method walks the current children and forwards the same call to every
 * child that is an NBookingItemView, skipping other children. Clash detection is sent to the item
 * set instead of the rows.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.sollavex.app.entity.booking.view.ViewModelItemSet;

import java.util.Calendar;

/**
 * 预订页中一组（同一 ItemSet）的预订条目容器，操作转发给每个 NBookingItemView
 */
public class NBookingGroupItemContainer extends LinearLayout {

	private ViewModelItemSet mViewModelItemSet;

	public NBookingGroupItemContainer(Context context, ViewModelItemSet item) {
		super(context);
		setOrientation(VERTICAL);
		mViewModelItemSet = item;
	}

	public ViewModelItemSet getmViewModelItemSet() {
		return mViewModelItemSet;
	}

	public void updateUi() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof NBookingItemView) {
				((NBookingItemView) child).updateUI();
			}
		}
	}

	public void updateCountUI() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof NBookingItemView) {
				((NBookingItemView) child).updateCountUI();
			}
		}
	}

	/**
	 * Every row receives the same Calendar instance and does its own comparison.
	 */
	public void compareMaxDate(Calendar max) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof NBookingItemView) {
				((NBookingItemView) child).compareMaxDate(max);
			}
		}
	}

	public void updateSellOutTips() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof NBookingItemView) {
				((NBookingItemView) child).updateSellOutTipView();
			}
		}
	}

	/** 标记组内日期冲突的条目 */
	public void findAllItemClash() {
		// Without an item set this does nothing; it does not touch the child views.
		if (mViewModelItemSet != null) {
			mViewModelItemSet.findAllItemClash();
		}
	}

}
