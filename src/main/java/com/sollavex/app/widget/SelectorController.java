/*
 * Drives a four-tab selector bar: sorting, destination city, scenic spot and filter. Checking a
 * tab shows its panel in a dropdown PopupWindow. Closing a panel copies its choice into the shared
 * SelectorBundle and calls the Callback only when a value changed. Construct the controller, then
 * call one initViews overload, which builds the popup and the panels; nortifyDataChanged pushes
 * the bundle into the panels again. mLastCheckedTabIdx, which is -1 when no tab is open, is shared
 * by the tab callback and closeSelectorView.
 */
package com.sollavex.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.sollavex.app.R;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.entity.SelectorBundle;
import com.sollavex.app.entity.SortingItem;

public final class SelectorController {

	private Context mContext;
	
	private final Activity mHost;
	private SelectorTabView mTabView;
	
	private SelectorViewSorting mSortingView;
	private SelectorViewCities mCitiesView;
	private SelectorViewSpot mSpotView;
	private SelectorViewFilter mFilterView;
	
	private PopupWindow mPopWindow;
	private SelectorViewContainer mSelectorViewContainer;
	/**
	 * The panel currently shown in the container, chosen by tab index in onTabChecked.
	 */
	private View mCurSelectorView;
	/**
	 * Index of the open tab, or -1 when none is open. closeSelectorView unchecks that tab and
	 * resets this to -1.
	 */
	private int mLastCheckedTabIdx = -1;
	
	
	public static final int FROM_TYPE_NEARBY = 0;
	public static final int FROM_TYPE_SEARCH = 1;
	/**
	 * Chooses the analytics event names and whether the sorting panel gets the near tab size
	 * during setup.
	 */
	private int mFromType;

	private final Callback mCallback;
	private final SelectorBundle mDataBundle;
	
	/**
	 * Slides a panel down from one panel height above its place. It runs only when the popup first
	 * opens, not when switching between tabs.
	 */
	private TranslateAnimation mShowAnimation = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, -1f,
			TranslateAnimation.RELATIVE_TO_SELF, -0.0f);
	
	/**
	 * Private and never reassigned, so the popup path is always taken.
	 */
	private boolean mUsePopWndStyle = true;
	
	/**
	 * Only stores its arguments; no view exists until initViews runs.
	 */
	public SelectorController(Activity host, SelectorBundle dataBundle, Callback cb, int fromType) {
		mHost = host;
		mDataBundle = dataBundle;
		mCallback = cb;
		mFromType = fromType;
	}
	
	/**
	 * hostView must contain R.id.sortTab, or initPopuWindow throws.
	 */
	public final void initViews(View hostView) {
		mContext = hostView.getContext();
		mTabView = (SelectorTabView) hostView.findViewById(R.id.sortTab);
		initPopuWindow();
	}
	
	public final void initViews(Context context, SelectorTabView tabView) {
		mContext = context;
		mTabView = tabView;
		initPopuWindow();
	}
	
	public final void initPopuWindow() {
		// Throws when the tab bar is missing, because every later step uses it.
		if (mTabView == null) {
			throw new IllegalStateException("sortTab layout is not included, include sortTab layout in your hostView layout first.");
		}
		mTabView.setCallback(mySortTabViewCallback);
		// Tab indices 0 to 3 must match the panel cases in onTabChecked.
		mTabView.setTabName(0, "默认排序");
		mTabView.setTabName(1, "目的城市");
		mTabView.setTabName(2, "景点");
		mTabView.setTabName(3, "筛选");
		
		if (mUsePopWndStyle) {
			mSelectorViewContainer = new SelectorViewContainer(mContext);

			// A full-size popup that is focusable and touchable outside, so a touch outside it or
			// the back key dismisses it; the dismiss listener then resets the tab state through
			// closeSelectorView.
			mPopWindow = new PopupWindow(mContext);
			mPopWindow.setWidth(LayoutParams.MATCH_PARENT);
			mPopWindow.setHeight(LayoutParams.MATCH_PARENT);
			mPopWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					closeSelectorView();
				}
			});
			mPopWindow.setOutsideTouchable(true);
			mPopWindow.setFocusable(true);
			mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#44000000")));
			mPopWindow.setAnimationStyle(R.style.dropDown);
			mPopWindow.setContentView(mSelectorViewContainer);
		}
		// A click on the container outside a panel closes the selector.
		mSelectorViewContainer.setOnClickListener(mySelectorViewContainerClickedListener);
		
		mSortingView = new SelectorViewSorting(mContext, mySelectorViewCallback);
		mSpotView = new SelectorViewSpot(mContext, mySelectorViewCallback);
		// The city panel gets the spot panel, so the spot list can follow the city choice.
		mCitiesView = new SelectorViewCities(mContext, mySelectorViewCallback, mSpotView);
		mFilterView = new SelectorViewFilter(mContext, mySelectorViewCallback);
		
		// Fills the panels before the near tab setup, which uses the bundle's popular tab size.
		nortifyDataChanged();
		if(mFromType == FROM_TYPE_NEARBY){
			int position = mDataBundle.getPopuTabSize();
			mSortingView.setNearTab(position);
		}
	}
	
	/**
	 * Call this after the bundle changes so that all four panels show the same data.
	 */
	public final void nortifyDataChanged() {
		mSortingView.setData(mDataBundle);
		mCitiesView.setData(mDataBundle);
		mSpotView.setData(mDataBundle);
		mFilterView.setData(mDataBundle);
	}
	
	public final SelectorTabView getTabView() {
		return mTabView;
	}
	
	/**
	 * Can be called repeatedly: a click handler calls it and then dismisses the popup, which calls
	 * it again; the second call finds -1 and only clears the container.
	 */
	private final void closeSelectorView() {
		if (mTabView == null || mSelectorViewContainer == null) {
			return;
		}
		
		if (mLastCheckedTabIdx != -1) {
			mTabView.setTabChecked(mLastCheckedTabIdx, false);
			mLastCheckedTabIdx = -1;
		}
		
		mSelectorViewContainer.removeAllViews();
		mSelectorViewContainer.setVisibility(View.GONE);
	}
	
	private void hideInputMethod() {
		// Hides the soft keyboard only when the activity has a focused view whose window token can
		// be passed.
		View focusView = mHost.getCurrentFocus();
		if (focusView != null) {
			InputMethodManager imm = (InputMethodManager) mHost.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Resets the bundle and the panels, restores the four default tab titles and clears the
	 * sorting tab's extra icon with -1, -1. It does not close the popup or call the Callback.
	 */
	public final void recoverDefaultTabView() {
		mDataBundle.resetData();
		nortifyDataChanged();
		mTabView.setTabName(0, "默认排序");
		mTabView.setTabAuxIcon(0, -1, -1);
		mTabView.setTabName(1, "目的城市");
		mTabView.setTabName(2, "景点");
		mTabView.setTabName(3, "筛选");
	}
	
	/**
	 * Clicks on the dimmed area outside a panel reset the tabs and dismiss the popup.
	 */
	private final View.OnClickListener mySelectorViewContainerClickedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closeSelectorView();
			
			if (mUsePopWndStyle) {
				mPopWindow.dismiss();
			}
		}
	};
	
	/**
	 * On check, the matching panel replaces the container's content and the popup is shown below
	 * the tab bar; switching from tab 0 to tab 1 skips the animation because a tab is already
	 * open. Checking the tab that is already open throws. On uncheck, the state is closed only
	 * when it is the open tab.
	 */
	private final SelectorTabView.Callback mySortTabViewCallback = new SelectorTabView.Callback() {
		@Override
		public void onTabChecked(int tabIdx, boolean isChecked) {
			
			// Logs the tab click first, even for an uncheck or before the container exists.
			umengEvent(tabIdx);
			
			if (mSelectorViewContainer == null) {
				return;
			}
			
			if (isChecked) {
				if (mLastCheckedTabIdx == tabIdx) {
					throw new IllegalStateException("Dumplicate selecting tab idx, LastCheckedTabIdx==idx.");
				}
				
				boolean justOpenPopuWindow = ( mLastCheckedTabIdx == -1 );
				mLastCheckedTabIdx = tabIdx;
				switch (tabIdx) {
				case 0:
				{
					mCurSelectorView = mSortingView;
					break;
				}
				case 1:
				{
					mCurSelectorView = mCitiesView;
					break;
				}
				case 2:
				{
					mCurSelectorView = mSpotView;
					break;
				}
				case 3:
				{
					mCurSelectorView = mFilterView;
					break;
				}
				default:
					throw new IllegalStateException("Unsupport tab function.");
				}
				
				if (mSelectorViewContainer.getVisibility() == View.GONE) {
					mSelectorViewContainer.setVisibility(View.VISIBLE);
				}
				
				mSelectorViewContainer.removeAllViews();
				mSelectorViewContainer.addView(mCurSelectorView);
				
				hideInputMethod();
				
				if (justOpenPopuWindow) {
					mCurSelectorView.startAnimation(mShowAnimation);
			    }
				
				if (mUsePopWndStyle) {
					// Shown again on every check, including a switch between tabs, anchored under
					// the tab bar.
					mPopWindow.showAsDropDown(mTabView, 0, 0);
					mPopWindow.setFocusable(true);
					mPopWindow.update();
				}
			} else {
				if (mLastCheckedTabIdx == tabIdx) {
					closeSelectorView();
				}
			}
		}
	};

	/**
	 * Runs when a panel finishes. It closes the popup, then compares the panel's values with the
	 * bundle.
	 */
	private final SelectorViewCallback mySelectorViewCallback = new SelectorViewCallback() {
		@Override
		public void onActiveClosed(View activeView) {
			closeSelectorView();
			
			if (mUsePopWndStyle) {
				mPopWindow.dismiss();
			}
			
			if (activeView == mSortingView) {
				int newSortingIdx = mSortingView.getSelIdx();
				// Example: bundle index 0 and panel index 2 give bundle index 2, a tab title and
				// icons from sortingItems[2], and a callback whose flag is true when either
				// sorting-mode getter returns one of the two codes checked.
				if (mDataBundle.sortingIdx != newSortingIdx ) {
					mDataBundle.sortingIdx = newSortingIdx;
					
					SortingItem item = mDataBundle.sortingItems.get(newSortingIdx);
					mTabView.setTabName(0, item.name);
					mTabView.setTabAuxIcon(0, item.auxIconId, item.auxIconIdSel);
					
					if (mCallback != null) {
						mCallback.onSortingModeChanged(
								("d".equals(mDataBundle.getSortingModeForAround()) || "6".equals(mDataBundle.getSortingModeForSearch())));
					}
				}
			} else if (activeView == mCitiesView) {
				// The spot index is copied even when the city is unchanged. Only a city change
				// retitles the tabs and calls onCityChanged.
				boolean needToLoadData = false;
				if (mDataBundle.cityIdx != mCitiesView.getCityIdx()) {
					needToLoadData = true;
				}
				mDataBundle.cityIdx = mCitiesView.getCityIdx();
				mDataBundle.sceniceIdxInCity = mSpotView.getSceniceIdx();
				
				if (needToLoadData) {
					String tabTitle = "目的城市";
					// Index 0 keeps the default title; any higher index shows the chosen city's
					// name.
					if (mDataBundle.cityIdx > 0) {
						tabTitle = mDataBundle.getCityName();
					}
					mTabView.setTabName(1, tabTitle);
					mTabView.setTabName(2, "景点");
					if (mCallback != null) {
						mCallback.onCityChanged();
					}
				}
			} else if (activeView == mSpotView) {
				boolean needToLoadData = false;

				// Index 0 keeps the default spot title; a change calls onSpotChanged.
				if (mDataBundle.sceniceIdxInCity != mSpotView.getSceniceIdx()) {
					needToLoadData = true;
				}
				mDataBundle.sceniceIdxInCity = mSpotView.getSceniceIdx();
				
				if (needToLoadData) {
					String tabTitle = "景点";
					if (mDataBundle.sceniceIdxInCity > 0) {
						tabTitle = mDataBundle.getSceniceNameInCity();
					}
					mTabView.setTabName(2, tabTitle);
					
					if (mCallback != null) {
						mCallback.onSpotChanged();
					}
				}
			} else if (activeView == mFilterView) {
				// All three filter values are copied before the check, so the bundle matches the
				// panel even when no callback fires.
				boolean flag = false;
				if (mDataBundle.tagFilterIdx != mFilterView.getTagIdx()) {
					flag = true;
				}
				mDataBundle.tagFilterIdx = mFilterView.getTagIdx();
				
				boolean priceNoChanged = true;
				if (mDataBundle.lowPrice != mFilterView.getLowPrice()) {
					priceNoChanged = false;
				}
				mDataBundle.lowPrice = mFilterView.getLowPrice();
				
				boolean highNoChanged = true;
				if (mDataBundle.highPrice != mFilterView.getHighPrice()) {
					highNoChanged = false;
				}
				mDataBundle.highPrice = mFilterView.getHighPrice();
				if (!flag && priceNoChanged && highNoChanged) {
					// nothing changed
					return;
				}
				if (mCallback != null) {
					mCallback.onFilterchanged();
				}
			}
		}
	};
	
	/**
	 * Change notices sent after a panel closes. The sorting flag reports whether the new sort mode
	 * is one of the two codes checked.
	 */
	public static interface Callback {
		public void onSortingModeChanged(boolean clearCurrentData);
		public void onSpotChanged();
		public void onCityChanged();
		public void onFilterchanged();
	}
	
	/**
	 * Maps the tab index and the entry page to an event name, then logs it with the login state.
	 * Tab 3 and other indices log nothing. For example, tab 1 from search logs
	 * clickSceneOfSearchResultPage.
	 */
	private final void umengEvent(int tabIdx) {
	    if (mHost != null) {
	        String flag = null;
	        
	        switch (tabIdx) {
            case 0:
                if (mFromType == FROM_TYPE_NEARBY) {
                    flag = "clickSortOfPeripheryPage";
                } else {
                    flag = "clickSortOfSearchResultPage";
                }
                break;
            case 1:
                if (mFromType == FROM_TYPE_NEARBY) {
                    flag = "clickCityTabOfAroundList";
                } else {
                    flag = "clickSceneOfSearchResultPage";
                }
                break;
            
            case 2:
                if (mFromType == FROM_TYPE_NEARBY) {
                    flag = "clickSpotTabOfAroundList";
                } else {
                    flag = "clickFilterOfSearchResultPage";
                }
                break;
            default:
                break;
            }
	        
	      if (!TextUtils.isEmpty(flag)) {
	          UmengUtils.onEventWithLoginState(mHost, flag);
	    }
	 }
	}
}
