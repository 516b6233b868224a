/*
 * Drives a three-tab screen selector: tabs 0 and 1 open two combo lists and tab 2 opens a filter
 * panel, all inside one drop-down anchored under the tab view. Checking a tab installs that tab's
 * content in the drop-down and shows it. Unchecking it dismisses the drop-down. Picking an item or
 * confirming the filter renames and unchecks the tab, dismisses the drop-down, forwards the result
 * to the registered Callback and then logs statistics events. Tab clicks are disabled while the
 * drop-down animates, and lastSelTabIdx records which tab's content is currently installed.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.SelectorViewCombo_v1.ComboItem;
import com.sollavex.app.widget.SelectorViewFilter_v1.FilterSettings;

import java.util.ArrayList;

/**
 * 
 * 屏幕选择器3个控件的控制器.
 *
 */
public final class SelectorViewController_v1  {
	
	private final SelectorViewCombo_v1 sortingView, categoryView;
	private final SelectorViewFilter_v1 filterView;
	final SelectorTabView_v1 selectorTab;
	final DropDownWidgetHelper dropDownWidgetHelper;
	/**
	 * Stays -1 until a tab is first checked and is not reset on dismiss, so afterwards it names
	 * the most recently opened tab.
	 */
	private int lastSelTabIdx = -1;
	private Callback callback;
	
	public interface Callback {
		
		void onSortingItemSelected(int selIdx, ComboItem item);
		void onCategoryItemSelected(int selIdx, ComboItem item);
		void onFilterSettingsConfirmed(FilterSettings settings);
	}
	
	public SelectorViewController_v1(RelativeLayout rootV
			, int tabId, final long pageid) {
		
		final Context context = rootV.getContext();
		
		// 初始化控件
		sortingView = new SelectorViewCombo_v1(context);
		categoryView = new SelectorViewCombo_v1(context);
		filterView = new SelectorViewFilter_v1(context , pageid);
		selectorTab = (SelectorTabView_v1) rootV.findViewById(tabId);
		// Clicks start enabled; the drop-down callback turns them off for the length of each show
		// or dismiss animation.
		selectorTab.setEnableClick(true);
		
		// 筛选的tab名称不会更改，只需初始化即可
		selectorTab.setTabName(2, "筛选");
		dropDownWidgetHelper = new DropDownWidgetHelper(rootV);
		dropDownWidgetHelper.setAnchor(selectorTab);
		dropDownWidgetHelper.setCallback(new DropDownWidgetHelper.Callback() {
			@Override
			public void onAnimationStart() {
				selectorTab.setEnableClick(false);
			}
			@Override
			public void onAnimationEnd() {
				selectorTab.setEnableClick(true);
			}
			@Override
			public void onClickedOutside() {
				// Before any tab has been opened there is no checked tab to clear, so outside
				// clicks are ignored.
				if (lastSelTabIdx != -1) {
					selectorTab.setTabChecked(lastSelTabIdx, false);
					dropDownWidgetHelper.dismiss(true);
				}
			}
		});
		
		selectorTab.setCallback(new SelectorTabView_v1.Callback() {
			
			@Override
			public void onTabChecked(int idx, boolean isChecked) {
				
				if (isChecked) {
					// 选中
					if (idx != lastSelTabIdx) {
						lastSelTabIdx = idx;
						switch (idx) {
							case 0:{
								
								dropDownWidgetHelper.setContentView(sortingView);
								// 点击排序
								UmengUtils.onEvent(context, "ClickSortTab");
								
							}break;
							case 1:{
								
								dropDownWidgetHelper.setContentView(categoryView);
								// 点击分类
								UmengUtils.onEvent(context, "ClickClassificationTab");
								
							}break;
							case 2:{
								
								dropDownWidgetHelper.setContentView(filterView);
								// 点击选择
								UmengUtils.onEvent(context, "ClickChoiceTab");
							}break;
							default:
								break;
						}
					}
					// The filter view is refreshed on every opening of tab 2, including
					// re-openings of the same tab.
					if (idx == 2) {
						filterView.updateUI();
					}
					dropDownWidgetHelper.show(true);
				} else {
					// dismiss
					dropDownWidgetHelper.dismiss(true);
				}
			}
		});
		
		sortingView.setCallback(new SelectorViewCombo_v1.Callback() {
			@Override
			public void onItemSelected(int selIdx, ComboItem item) {
				
				// The tab title follows the picked item, so the tab shows the current sort choice.
				selectorTab.setTabName(0, item.itemName);
				selectorTab.setTabChecked(0, false);
				dropDownWidgetHelper.dismiss(true);
				// Both the forwarded result and the statistics below depend on a Callback being
				// set.
				if (callback != null) {
					callback.onSortingItemSelected(selIdx, item);
					// Indices 0 to 3 log values 1 to 4; for example selIdx 2 sends onEvent(8L,
					// pageid, 52L, 3L, "3") plus "ClickSortRange". Index 0 sends no UmengUtils
					// event, and higher indices log nothing.
					switch(selIdx){
					case 0:
						StatisticsClient.getInstance().onEvent(8L,
								pageid, 52L, 1L, "1");
						break;
					case 1:
						StatisticsClient.getInstance().onEvent(8L,
								pageid, 52L, 2L, "2");
                        UmengUtils.onEvent(context, "ClickSortSale");
						break;
					case 2:
						StatisticsClient.getInstance().onEvent(8L,
								pageid, 52L, 3L, "3");
                        UmengUtils.onEvent(context, "ClickSortRange");
						break;
					case 3:
						StatisticsClient.getInstance().onEvent(8L,
								pageid, 52L, 4L, "4");
                        UmengUtils.onEvent(context, "ClickSortPrice");
						break;
					}
				}
			}
			
		});
		
		categoryView.setCallback(new SelectorViewCombo_v1.Callback() {
			@Override
			public void onItemSelected(int selIdx, ComboItem item) {
				
				selectorTab.setTabName(1, item.itemName);
				selectorTab.setTabChecked(1, false);
				dropDownWidgetHelper.dismiss(true);
				if (callback != null) {
					callback.onCategoryItemSelected(selIdx, item);

					// Category statistics are keyed by the item's display name rather than its
					// index; any name not listed falls through to value 1.
					String name=item.itemName;
					if(name.equals("门票")) {
                        UmengUtils.onEvent(context, "ClickClassificationTicket");
						StatisticsClient.getInstance().onEvent(8L,
								pageid, 53L, 4L, "4");
					}else if(name.equals("酒店")){
                        UmengUtils.onEvent(context, "ClickClassificationHotel");
						StatisticsClient.getInstance().onEvent(8L,
								pageid, 53L, 3L, "3");
					}else if(name.equals("套餐")){
                        UmengUtils.onEvent(context, "ClickClassificationMeal");
						StatisticsClient.getInstance().onEvent(8L,
								pageid, 53L, 2L, "2");
					}else if(name.equals("餐饮")){
                        UmengUtils.onEvent(context, "ClickClassificationFood");
						StatisticsClient.getInstance().onEvent(8L,
								pageid, 53L, 5L, "5");
					}else{
						StatisticsClient.getInstance().onEvent(8L,
								pageid, 53L, 1L, "1");
					}
				}
			}
		});
		
		filterView.setCallback(new SelectorViewFilter_v1.Callback() {
			@Override
			public void onConfirm(FilterSettings settings) {
				// Unlike the combos, confirming does not rename the tab, because its label was
				// fixed once in the constructor.
				selectorTab.setTabChecked(2, false);
				dropDownWidgetHelper.dismiss(true);
				if (callback != null) {
					callback.onFilterSettingsConfirmed(settings);
				}
			}
		});
	}
	
	public void setCallback(Callback cb) {
		this.callback = cb;
	}
	
	/**
	 * selIdx must be a valid index into items, since items.get throws IndexOutOfBoundsException
	 * otherwise.
	 */
	public void setSortingData(ArrayList<ComboItem> items, int selIdx) {
		sortingView.setData(items, selIdx);
		selectorTab.setTabName(0, items.get(selIdx).itemName);
	}
	
	public void setCategoryData(ArrayList<ComboItem> items, int selIdx) {
		categoryView.setData(items, selIdx);
		selectorTab.setTabName(1, items.get(selIdx).itemName);
	}
	
	/**
	 * Restores all three selections at once. If getItem returns null for an index, that tab keeps
	 * its previous title. All three tabs are unchecked.
	 */
	public void reset(int sortingIdx, int catIdx, FilterSettings s) {
		
		sortingView.setSelIdx(sortingIdx);
		ComboItem it = sortingView.getItem(sortingIdx);
		if (it != null) {
			selectorTab.setTabName(0, it.itemName);
		}
		
		categoryView.setSelIdx(catIdx);
		it = categoryView.getItem(catIdx);
		if (it != null) {
			selectorTab.setTabName(1, it.itemName);
		}
		
		filterView.resetSettings(s);
		selectorTab.setTabChecked(0, false);
		selectorTab.setTabChecked(1, false);
		selectorTab.setTabChecked(2, false);
	}
	
	public int getSortingIdx() {
		return sortingView.getSelIdx();
	}
	
	public int getCategoryIdx() {
		return categoryView.getSelIdx();
	}
	
	public FilterSettings getFilterSettings() {
		return filterView.getCurSettings();
	}
	
	/** 当前是否是默认的筛选条件 **/
	public boolean isUsingDefaultFilters() {
		return filterView.isUsingDefaultSettings();
	}
	
	/** 是否允许点击，false的话点击屏幕时将不会回调，不会更改
	 * selector的隐藏状态。设置为true则正常。 **/
	public void setEnableClick(boolean on) {
		selectorTab.setEnableClick(on);
	}
	
	/** @return 原来是否为shown **/
	public boolean dismissIfShown(boolean ani) {
		
		// Returns true whenever the drop-down is not dismissed, even when no tab has been opened
		// and nothing is hidden.
		if (!dropDownWidgetHelper.isDismissed()) {
			if (lastSelTabIdx != -1) {
				selectorTab.setTabChecked(lastSelTabIdx, false);
				dropDownWidgetHelper.dismiss(ani);
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Detaches the drop-down's callback and anchor, so outside clicks and animations no longer
	 * reach the tab view.
	 */
	public void trash() {
		dropDownWidgetHelper.setCallback(null);
		dropDownWidgetHelper.setAnchor(null);
	}
}
