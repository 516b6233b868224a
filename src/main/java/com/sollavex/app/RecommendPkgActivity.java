/*
 * Lets the user edit a recommended package on a working copy of the shared booking model. onCreate
 * deep-copies the item sets held by WarpBookData, binds the copy to the item container, and shows
 * a starting price from the intent that changePrice then adjusts. Submitting checks that each set
 * has a selection and dates, then swaps the copy into the shared model and returns the price as
 * the result. Backing out discards the copy, asking first when selections or the price changed; an
 * open date widget is closed by the back key before any of this.
 */
package com.sollavex.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.entity.booking.WarpBookData;
import com.sollavex.app.entity.booking.view.ViewModelDate;
import com.sollavex.app.entity.booking.view.ViewModelItem;
import com.sollavex.app.entity.booking.view.ViewModelItemSet;
import com.sollavex.app.widget.BookModifyDateWidget;
import com.sollavex.app.widget.CustomDialog;
import com.sollavex.app.widget.NBookingItemView;
import com.sollavex.app.widget.NBookingItemsContainer;

import java.util.ArrayList;
import java.util.List;

public class RecommendPkgActivity extends BaseFragmentActivity 
	implements NBookingItemView.ModifiyDateListener,View.OnClickListener
{
	private TextView mTvPrice;
	private BookModifyDateWidget mModifyDateWidget;
	private NBookingItemsContainer mItemsContainer;
	/**
	 * Running total shown in mTvPrice. It starts at the intent's price and moves by each delta
	 * passed to changePrice.
	 */
	private float mPriceValue;
	/**
	 * Set by any changePrice call, even one with a zero delta. Once set, backing out asks for
	 * confirmation.
	 */
	private boolean mIsChange;
	public static final String INTENT_ARG_PRICE = "totalprice";
	/**
	 * Working copy edited on this screen. The shared model stays unchanged until submitAction
	 * swaps this list in.
	 */
	private List<ViewModelItemSet> mCopyViewModeSets;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendpkg);
		initViews();
		//选择的页面 做初始化
		//生成新副本的模型数据
		List<ViewModelItemSet> viewModeSet = WarpBookData.getWrapBookDataInstance().mReCommonViewModels;
		// The copy is made before binding so that selection changes land on the copy, not on the
		// shared list, if the user backs out.
		mCopyViewModeSets = copyViewModelItemSets(viewModeSet);
		//在模型数据初始化之前赋值.
		mPriceValue = getIntent().getFloatExtra(INTENT_ARG_PRICE, 0.0F);
		mTvPrice.setText(StringUtils.floatToString(mPriceValue));
		mItemsContainer.bingViewModel(mCopyViewModeSets,this);
		mItemsContainer.updateUi();
	}
	
	private void initViews()
	{
		mItemsContainer = (NBookingItemsContainer) findViewById(R.id.recommenitems);
		mItemsContainer.setmIsCommonPackageContainer(false);
		mModifyDateWidget = (BookModifyDateWidget) findViewById(R.id.modifydatewidget);
		mTvPrice = (TextView) findViewById(R.id.moneyvalue);
		mModifyDateWidget.initData(false);
		findViewById(R.id.next_to_pay).setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	@Override
	public void showWidget(ViewModelItem viewValue, NBookingItemView itemView)
	{
		// Loads month data starting from the item's start calendar, passing the tapped item view
		// along, then shows the widget; the back key hides it again.
		mModifyDateWidget.handlerMonthData(viewValue.getWrap_Count_Date().startCalendar, viewValue, itemView, null);
		mModifyDateWidget.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds a delta, possibly negative, to the running total; for example, 300.0 plus -50.0 shows
	 * 250.0, formatted by floatToString.
	 */
	public void changePrice(float price)
	{
		mIsChange = true;
		mPriceValue += price;
		mTvPrice.setText(StringUtils.floatToString(mPriceValue));
	}
	
	private void submitAction(){
		// Stops at the first set that fails either check and shows a toast, so nothing is saved
		// unless every set passes. On success the copy becomes the shared list, and the result
		// carries the running total under INTENT_ARG_PRICE.
		for(ViewModelItemSet itemset : mCopyViewModeSets){
			//选择了交换套餐
			if(!itemset.selectedCheckInReCommonPkg()){
				Toast.makeText(this, "\u9009\u62e9\u591a\u9009\u9879\u76ee", Toast.LENGTH_SHORT).show();
				return;
			}
			//交换套餐有日期项目
			if(!itemset.isDateListCheckInReCommonPkg()){
				Toast.makeText(this, "\u8bf7\u9009\u62e9\u65e5\u671f", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		//设置新数据给总数据
		WarpBookData.getWrapBookDataInstance().mReCommonViewModels = mCopyViewModeSets;
		Intent data_intent = new Intent();
		data_intent.putExtra(INTENT_ARG_PRICE, mPriceValue);
		setResult(Activity.RESULT_OK, data_intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			backAction();
			break;
		case R.id.next_to_pay:
			submitAction();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Walks the copy and the shared list by index and compares only each item's selected flag,
	 * returning true at the first difference. This depends on both lists having the same shape,
	 * which holds because the copy mirrors the shared list item for item.
	 */
	private boolean isChangeChose(){
		//取数据进行比较
		int set_size = mCopyViewModeSets.size();
		for(int i = 0; i < set_size ; i++){
			ViewModelItemSet citemset = mCopyViewModeSets.get(i);
			ViewModelItemSet oitemset = WarpBookData.getWrapBookDataInstance().mReCommonViewModels.get(i);
			List<ViewModelItem> cpitem_list = citemset.getmViewModelItemList();
			List<ViewModelItem> olditem_list = oitemset.getmViewModelItemList();
			int item_size = cpitem_list.size();
			for(int j = 0; j < item_size ; j++){
				if(cpitem_list.get(j).isSelected() != olditem_list.get(j).isSelected()){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Leaves with RESULT_CANCELED right away when nothing changed; otherwise asks whether to save.
	 */
	private void backAction(){
		if(isChangeChose() || mIsChange){
			showConfirmDialog();
		}else{
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
	
	/**
	 * The negative button discards the copy and cancels. The positive button runs submitAction,
	 * which can still stop on a failing check and leave the screen open.
	 */
	private void showConfirmDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("\u63d0\u793a\u4fe1\u606f");
		builder.setMessage("\u662f\u5426\u4fdd\u5b58\u4fee\u6539\u540e\u7684\u5957\u9910?");
		builder.setNegativeButton("\u4e0d\u4fdd\u5b58",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						RecommendPkgActivity.this.setResult(Activity.RESULT_CANCELED);
						RecommendPkgActivity.this.finish();
					}
				});
		builder.setPositiveButton("\u4fdd\u5b58",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						submitAction();
					}
				});
		builder.show();
	}
	
	/**
	 * Builds new set and item objects while reusing the data objects they point to.
	 * relationViewModelItems runs after the copied item list is set, so it works on the copies.
	 */
	private List<ViewModelItemSet> copyViewModelItemSets(List<ViewModelItemSet> viewModeSet){
		List<ViewModelItemSet> copyViewModeItemSetList = new ArrayList<ViewModelItemSet>(viewModeSet.size());
		for(ViewModelItemSet itemset : viewModeSet){
			ViewModelItemSet cp_itemset = new ViewModelItemSet();
			cp_itemset.setmDataItemSet(itemset.getmDataItemSet());
			cp_itemset.setmDataPackage(itemset.getmDataPackage());
			cp_itemset.setDateClash(itemset.isDateClash());
			cp_itemset.setEarliestDate(itemset.getEarliestDate());
			//copy viewitem
			cp_itemset.setmViewModelItemList(copyViewModeItems(itemset.getmViewModelItemList()));
			//关联父子
			cp_itemset.relationViewModelItems();
			copyViewModeItemSetList.add(cp_itemset);
		}
		return copyViewModeItemSetList;
	}
	
	/**
	 * First dates and date lists are copied into new Calendar and date objects rather than shared;
	 * a null first date or date list stays null in the copy.
	 */
	private List<ViewModelItem> copyViewModeItems(List<ViewModelItem> itemlist){
		List<ViewModelItem> copy_viewmode_items = new ArrayList<ViewModelItem>(itemlist.size());
		for(ViewModelItem item : itemlist){
			ViewModelItem cp_item = new ViewModelItem();
			cp_item.setmAloneItemOfPkgId(item.getmAloneItemOfPkgId());
			cp_item.setmDataItem(item.getmDataItem());
			cp_item.setmDataItemSet(item.getmDataItemSet());
			cp_item.setmDataPackage(item.getmDataPackage());
			cp_item.setWrap_Count_Date(item.getWrap_Count_Date());
			cp_item.setmPkgId(item.getmPkgId());
			cp_item.setmCount(item.getmCount());
			cp_item.setmDayCount(item.getmDayCount());
			cp_item.setmAdditionCount(item.getmAdditionCount());
			cp_item.setmAdditionPrice(item.getmAdditionPrice());
			//选择了
			cp_item.setSelected(item.isSelected());
			cp_item.setmIsCommonPkg(item.ismIsCommonPkg());
			if(item.getmFirstDate() != null){
				cp_item.setmFirstDate(YcfDateUtils.getCalendarInstance(item.getmFirstDate()));
			}
			if(item.getmDateList() != null){
				cp_item.setmDateList(copyViewModelDates(item.getmDateList()));
			}
			copy_viewmode_items.add(cp_item);
		}
		return copy_viewmode_items;
	}
	
	@Override
	public void onBackPressed()
	{
		// The back key closes an open date widget first. The back action runs only once the widget
		// is hidden.
		if(mModifyDateWidget != null && mModifyDateWidget.getVisibility() == View.VISIBLE){
			mModifyDateWidget.setVisibility(View.GONE);
		}else{
			backAction();
		}
	}
	
	/**
	 * Gives each date entry its own Calendar copy; a null calendar stays null.
	 */
	private List<ViewModelDate> copyViewModelDates(List<ViewModelDate> datelist){
		List<ViewModelDate> copy_mode_dates = new ArrayList<ViewModelDate>();
		for(ViewModelDate mode_date : datelist){
			ViewModelDate cp_date = new ViewModelDate();
			cp_date.setDateStr(mode_date.getDateStr());
			if(mode_date.getDateCalendar() != null){
				cp_date.setDateCalendar(YcfDateUtils.getCalendarInstance(mode_date.getDateCalendar()));
			}
			cp_date.setPrice(mode_date.getPrice());
			cp_date.setClash(mode_date.isClash());
			cp_date.setCanDelete(mode_date.isCanDelete());
			cp_date.setInclude(mode_date.isInclude());
			copy_mode_dates.add(cp_date);
		}
		return copy_mode_dates;
	}
}
