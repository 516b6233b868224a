/*
 * Builds and refreshes the booking item rows of a form from a list of item sets. bingViewModel
 * replaces all children. An item set of type 3 in a common package container becomes one
 * NBookingItemView. Every other set becomes an NBookingGroupItemContainer holding one
 * NBookingItemView per model, with backgrounds chosen by set type, container mode and position.
 * The update methods walk the direct children and forward each call to the row or group. The
 * container mode flag is read only while binding, so it must be set before bingViewModel to take
 * effect.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.entity.booking.view.ViewModelItem;
import com.sollavex.app.entity.booking.view.ViewModelItemSet;

import java.util.Calendar;
import java.util.List;

public class NBookingItemsContainer extends LinearLayout{
	
	/**
	 * Set through setmIsCommonPackageContainer; changing it after binding does not alter rows
	 * already built.
	 */
	private boolean mIsCommonPackageContainer;
	
	public NBookingItemsContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NBookingItemsContainer(Context context) {
		super(context);
	}
	
	public void bingViewModel(List<ViewModelItemSet> viewModelList,NBookingItemView.ModifiyDateListener mdateListener){
		// Clears earlier rows so that a second call rebuilds rather than appends.
		this.removeAllViews();
		
		for (ViewModelItemSet item : viewModelList) {
			int itemSetType = item.getmDataItemSet().getItemSetType();
			
			if(3 == itemSetType && mIsCommonPackageContainer){
				// Only the first model of the set is shown in this case, so the set must hold at
				// least one model or the list's get throws.
				ViewModelItem itemmodel = item.getmViewModelItemList().get(0);
				NBookingItemView itemview = new NBookingItemView(this.getContext(),itemmodel,mdateListener);
				itemview.setBackgroundResource(R.drawable.nbook_reserve_item_bg);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				// Each block is separated by a 10 dp bottom margin, converted to pixels.
				llp.setMargins(0, 0, 0, UIHelper.dip2px(getContext(), 10));
				addView(itemview,llp);
			}else{
				List<ViewModelItem> itemModels = item.getmViewModelItemList();
				NBookingGroupItemContainer groupItemContainer = new NBookingGroupItemContainer(this.getContext(),item);
				int sum_count = itemModels.size();
				for (int i = 0; i < sum_count; i++) {
					ViewModelItem perItem = itemModels.get(i);
					NBookingItemView itemview = new NBookingItemView(this.getContext(),perItem,mdateListener);
					// Rows of type 1 sets, and of type 2 sets outside the common container, get
					// connected backgrounds. All other rows, including those of type 3 sets
					// outside the common container, get the plain item background.
					if((1 == itemSetType || (2 == itemSetType&&!mIsCommonPackageContainer))){
						if(1 == itemSetType){
							// Position picks the piece: with three models, index 0 gets the top, 1
							// the middle and 2 the bottom. A single model gets the top, since
							// index 0 is checked first.
							if(i==0){
								itemview.setBackgroundResource(R.drawable.reservation_hotel_connect_bg_top);
							}else if(i==sum_count-1){
								itemview.setBackgroundResource(R.drawable.reservation_hotel_connect_bg_bottom);
							}else{
								itemview.setBackgroundResource(R.drawable.reservation_hotel_connect_bg_mid);
							}
							// Type 1 rows get 12 dp of vertical padding, and their side padding is
							// set to 0.
							itemview.setPadding(0, UIHelper.dip2px(getContext(),12), 0, UIHelper.dip2px(getContext(),12));
						}else{
							itemview.setBackgroundResource(R.drawable.nbook_reserve_item_bottonline_bg);
						}
					}else{
						itemview.setBackgroundResource(R.drawable.nbook_reserve_item_bg);
					}
					groupItemContainer.addView(itemview);
				}
				
				// Uses the same condition as for the rows; groups of other types get no background
				// from this method.
				if((1 == itemSetType || (2 == itemSetType&&!mIsCommonPackageContainer))){
					groupItemContainer.setBackgroundResource(R.drawable.nbook_reserve_item_bg);
				}
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				llp.setMargins(0, 0, 0, UIHelper.dip2px(getContext(), 10));
				addView(groupItemContainer,llp);
			}
		}
	}
	
	public void verify() {
		
	}

	/**
	 * Assumes every child is either a row or a group, as bingViewModel builds them; any other
	 * child type makes the cast throw ClassCastException.
	 */
	public void updateUi() {
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = this.getChildAt(i);
			if(childView instanceof NBookingItemView){
				((NBookingItemView)childView).updateUI();
			}else{
				NBookingGroupItemContainer items = (NBookingGroupItemContainer)childView;
				items.updateUi();
			}
		}
	}
	
	/**
	 * Same dispatch as updateUi, forwarding the count refresh instead.
	 */
	public void updateCountUI() {
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = this.getChildAt(i);
			if(childView instanceof NBookingItemView){
				((NBookingItemView)childView).updateCountUI();
			}else{
				NBookingGroupItemContainer items = (NBookingGroupItemContainer)childView;
				items.updateCountUI();
			}
		}
	}

	/**
	 * Passes the same maximum date to every row and group.
	 */
	public void compareToTicketMaxDate(Calendar max) {
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = this.getChildAt(i);
			if(childView instanceof NBookingItemView){
				((NBookingItemView)childView).compareMaxDate(max);
			}else{
				NBookingGroupItemContainer items = (NBookingGroupItemContainer)childView;
				items.compareMaxDate(max);
			}
		}
	}

	/**
	 * Only groups from type 2 sets refresh their sold-out tips; single rows are skipped.
	 */
	public void updateSellOutTips() {
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = this.getChildAt(i);
			if(childView instanceof NBookingItemView){
				continue;
			}else{
				NBookingGroupItemContainer items = (NBookingGroupItemContainer)childView;
				if(2 == items.getmViewModelItemSet().getmDataItemSet().getItemSetType()){
					items.updateSellOutTips();
				}
			}
		}
	}

	public boolean ismIsCommonPackageContainer() {
		return mIsCommonPackageContainer;
	}

	/**
	 * Read by bingViewModel, so set it before binding.
	 */
	public void setmIsCommonPackageContainer(boolean mIsCommonPackageContainer) {
		this.mIsCommonPackageContainer = mIsCommonPackageContainer;
	}
}
