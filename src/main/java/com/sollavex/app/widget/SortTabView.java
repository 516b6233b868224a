/*
 * A horizontal sort bar built from a list of Sort entries. The first tabCounts-1 entries become
 * equally weighted CheckBox tabs with separators. The entry at tabCounts-1 becomes a control
 * CheckBox, and the remaining entries fill a list in a full-screen PopupWindow. Each view's id is
 * INDEX_ID plus its index, and the click handlers and state setters find views by that id. Tapping
 * a plain tab checks only that tab and reports it through onTabAction, tapping the control toggles
 * the popup, and picking a list item relabels the control and reports through onItemAction.
 * current holds the chosen Sort and tabControl the control's Sort; in TYPE_COMBIAN the control's
 * sort value is copied onto current before each report.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sollavex.app.BaseProductListActivity;
import com.sollavex.app.R;
import com.sollavex.app.adapter.SortPopuListAdapter;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.entity.Sort;

import java.util.ArrayList;
import java.util.List;

public class SortTabView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	
	/**
	 * Selects the control layout and behaviour: in TYPE_SINGLE a list pick replaces the tab
	 * selection, while in TYPE_COMBIAN a list pick is combined with the checked tab.
	 */
	public static final int TYPE_SINGLE = 0x0101;//列表显示类型（单选列表选择）
	public static final int TYPE_COMBIAN = 0x0102;//列表显示进行（单选排序,多选多项）
	
	/**
	 * The view built from entry i gets id INDEX_ID + i, so with four tabs the control's id is
	 * INDEX_ID + 3.
	 */
	public static final int INDEX_ID = 0x1234;//主要用于区分id，ID从INDEX_ID 递增
	
	public interface OnSortCheckChangeListener {
		
		public void onTabAction(int id, Sort group);// tab方式
		
		public void onItemAction(int id,Sort group);// popuwindow列表方式
	}

	private OnSortCheckChangeListener mOnSortCheckChangeListener;
	
	private int type;
	/**
	 * init only ever lowers this (to the entry count when that is smaller), so a later init with
	 * more entries keeps the smaller count.
	 */
	private int tabCounts=4; //tab个数->默认一个选择控件
	private List<Sort> items=new ArrayList<Sort>();//下拉列表数据
	private List<Sort> tabs=new ArrayList<Sort>();
	/**
	 * Zero width with weight 1 splits the row equally among the tabCounts buttons; separators are
	 * added without it and keep their fixed width.
	 */
	private LinearLayout.LayoutParams par;//计算tab宽度 剩余宽度分为tab个数份
	private boolean ifAround=false;//是否附近筛选列表
	

	public SortTabView(Context context) {
		super(context);
		initSelf();
	}

	public SortTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSelf();
	}

	public SortTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs);
		initSelf();
	}
	
	/**
	 * 初始化
	 */
	private void initSelf(){
		setOrientation(HORIZONTAL);
		par=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
		par.weight=1;
	}
	
	/**
	 * 初始化条目
	 * @param mSorts
	 * @param type
	 */
	public void init(List<Sort> mSorts, int type,BaseProductListActivity.ReqParams mReqParams,boolean ifAround){
		// ifAround is updated even when the list is empty and init returns early.
		this.ifAround=ifAround;
		if(mSorts == null || mSorts.size()==0)return ;
		// In single mode every entry is stamped with the request's propertyId and tagId.
		if(type == TYPE_SINGLE && mReqParams != null){
			for(Sort t:mSorts){
				t.setPropertyId(mReqParams.propertyId);
				t.setTabId(mReqParams.tagId);
			}
		}
		this.type=type;
		
		// For example, 6 entries give tabCounts 4: indexes 0–2 become tabs, 3 the control, and 4–5
		// list items. With 2 entries, index 0 is a tab, 1 is the control, and there are no list
		// items, so no popup.
		tabCounts=mSorts.size()<tabCounts?mSorts.size():tabCounts;
		setWeightSum(tabCounts);
		// Clears old views and lists so that init fully rebuilds the bar.
		removeAllViews();
		tabs.clear();
		items.clear();
		for(int i=0;i<mSorts.size();i++){
			if(i<tabCounts-1){//创建tab
				tabs.add(mSorts.get(i));
				CheckBox btn=(CheckBox)View.inflate(getContext() , R.layout.list_tab_item_type_1, null);
				if(ifAround){
					btn.setBackgroundResource(R.drawable.around_filter_icon_normal_no_2);
				}
				
				btn.setOnClickListener(this);
				btn.setId(i+INDEX_ID);
				btn.setText(tabs.get(i).getName());
				// The first tab starts checked, matching current being set to tabs.get(0) below.
				if(i==0) btn.setChecked(true);
				addView(btn,par);
				//创建分割线
				View v=new View(getContext());
				if(ifAround){
					// In around mode the separator has zero width, so tabs sit flush.
					v.setLayoutParams(new LinearLayout.LayoutParams(UIHelper.dip2px(getContext(), 0),LinearLayout.LayoutParams.MATCH_PARENT));
				} else {
					v.setLayoutParams(new LinearLayout.LayoutParams(UIHelper.dip2px(getContext(), 1),LinearLayout.LayoutParams.MATCH_PARENT));
				}
				addView(v);
			}else if(i==tabCounts-1){//创建tabcontrol
				tabControl=mSorts.get(i);
				CheckBox btn=null;
				switch (type) {
				case TYPE_SINGLE:
					View inflate;
					if(ifAround){
						inflate = View.inflate(getContext(), R.layout.tag_around, null);
						btn=(CheckBox)inflate;
					} else {
						btn=(CheckBox)View.inflate(getContext(), R.layout.list_tab_item_type_2, null);
					}
					break;
				case TYPE_COMBIAN:
					btn=(CheckBox)View.inflate(getContext(), R.layout.list_tab_item_type_3, null);
					break;
				default:
					break;
				}
				// An unknown type builds no control view and skips to the list-item entries.
				if(btn==null) continue;
				btn.setId(i+INDEX_ID);
				btn.setText(tabControl.getName());
				btn.setOnClickListener(this);
				addView(btn,par);
			}else{//条目数据
				items.add(mSorts.get(i));
			}
		}
		// Combined mode starts with the first list item marked as checked.
		if(type==TYPE_COMBIAN && items.size()>0){//默认选择第一个
			items.get(0).setCheck(true);
		}
		if(tabs.size()>0) 
			current=tabs.get(0);
		
		initPopupWindow();//初始化列表弹出窗口
	}
	
	/**
	 * 初始化popuwindow
	 */
	private PopupWindow window;
	private void initPopupWindow() {
		// With no list items the window stays null, and showPopupWindow returns without showing
		// anything.
		if(items.size()==0) return ;
		window =new PopupWindow(getContext());
		adapter=new SortPopuListAdapter(getContext(), items, ifAround);
		
		View v=View.inflate(getContext(), R.layout.sort_listview, null);
		// Taps on the popup content outside the list close it.
		v.setOnClickListener(new View.OnClickListener() {//点击popupwinde界面

			@Override
			public void onClick(View v) {
				hidePopupWindow();
			}
		});
		list=(ListView) v.findViewById(R.id.listV);
		
		if(ifAround){
			v.findViewById(R.id.sort_imgaround).setVisibility(VISIBLE);
		} 
		list.setVisibility(GONE);
		list.setAdapter(adapter);
		//初始第一项为默认选择项
		if(items.size()>0 ) 
		if(type==TYPE_COMBIAN)list.performItemClick(null, 0, 0);
		list.setOnItemClickListener(this);
		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.MATCH_PARENT);
		// When dismissed, combined mode unchecks the control, and around mode restores the icon on
		// the view with id INDEX_ID+3 (the fourth tab).
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				switch (type) {
				case TYPE_COMBIAN:
					setTabControlChoice(false);
					break;
				}
				
				if(ifAround){
					// 附近列表的第四个tab（排序控件）
					CheckBox checkButton = (CheckBox)findViewById(INDEX_ID+3);
					checkButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_bar_sequence_icon, 0);
				}
				
			}
		});
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		// A translucent dark background dims the content under the full-screen popup.
		window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#44000000")));
		window.setAnimationStyle(R.style.dropDown);
		window.setContentView(v);
		
	}
	
	public void showPopupWindow() {
		if(window==null) { 
			initPopupWindow();
		}
		if(window==null) return;
		if(ifAround){
			// Around mode shifts the popup upward by the top_around_y dimension; otherwise it
			// opens directly below the bar.
			window.showAsDropDown(this, 0, -UIHelper.dip2px(getContext(), getResources().getDimension(R.dimen.top_around_y)));//设置距离顶部高度 
		} else {
			window.showAsDropDown(this, 0,0);			
		}
		
		
		// The focus change takes effect on an already-shown window only after update().
		window.setFocusable(true);//可以取得焦点,确定在外点击回掉dismiss事件
		window.update();
		if(ifAround){
			CheckBox checkButton = (CheckBox)findViewById(INDEX_ID+3);
			checkButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_bar_sequence_icon, 0);
			window.setAnimationStyle(R.style.dropDown);
		}else {
			// Outside around mode the list plays scale_down as it appears.
			list.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale_down));
		}
		list.setVisibility(VISIBLE);
		// Combined mode keeps the control checked while the popup is open.
		switch (type) {
		case TYPE_COMBIAN:
			setTabControlChoice(true);
			break;
		}
		
	}
	
	public void hidePopupWindow() {
		// Outside around mode, dismissal waits for scale_up to end and is then posted, so it runs
		// after the animation callback returns; isShowing is checked again because the window may
		// already have closed from an outside touch.
		if (!ifAround && list != null){
			Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up);
			loadAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(android.view.animation.Animation animation) {
				}
				@Override
				public void onAnimationRepeat(android.view.animation.Animation animation) {
				}
				@Override
				public void onAnimationEnd(android.view.animation.Animation animation) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							if(window!=null && window.isShowing()) 
								window.dismiss();
						}
					});
				}
			});
			list.setAnimation(loadAnimation);
		}else {
			if(window!=null && window.isShowing()) 
				window.dismiss();
		}
		if(list!=null) list.setVisibility(GONE);
		switch (type) {
		case TYPE_COMBIAN:
			setTabControlChoice(false);
			break;
		}
		
	}
 
	private ListView list;
	
	public void setOnSortCheckChangeListener(OnSortCheckChangeListener listener) {
		mOnSortCheckChangeListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		
		// The id offset separates plain tabs from the control: with tabCounts 4, offsets 0–2 are
		// tabs and 3 is the control.
		if(v.getId()-INDEX_ID<tabCounts-1){
			singleChoiceTabs(v.getId());
			hidePopupWindow();
			setTabControlChoice(false);
		}else{
            switch (type) {
			case TYPE_SINGLE:
				// Single mode flips the control's check before toggling the popup; combined mode
				// leaves that to showPopupWindow and hidePopupWindow.
				setTabControlChoice(!getTabControlChoice());
				break;
			}
			if(window!=null && window.isShowing()){
                hidePopupWindow();
			}else{
                showPopupWindow();
            }
		}
	}
	
	private void singleChoiceTabs(int id){
		initTabsState();
		CheckBox cb=(CheckBox)findViewById(id);
		cb.setChecked(true);
		// Tab i has id INDEX_ID + i, so subtracting INDEX_ID gives its index in tabs.
		current=tabs.get(id-INDEX_ID);
		Sort group = getCallBackSort();// tab类型,回调group
		if (group != null && mOnSortCheckChangeListener != null)
			mOnSortCheckChangeListener.onTabAction(id, group);
	}
	
	private Sort current;
	
	private Sort tabControl;
	
	private void initTabsState(){
		for(int i=0;i<tabs.size();i++){
			CheckBox cb=(CheckBox)findViewById(i+INDEX_ID);
			cb.setChecked(false);
		}
	}
	
	
	
	/**
	 * 只针对最后一个可选tab
	 * @param isCheck
	 */
	public void setTabControlChoice(boolean isCheck){
		CheckBox cb=(CheckBox) findViewById(tabCounts+INDEX_ID-1);
		cb.setChecked(isCheck);
	}
	
	
	public boolean getTabControlChoice(){
		CheckBox cb=(CheckBox) findViewById(tabCounts+INDEX_ID-1);
		return cb.isChecked();
	}
	
	public void setTabControlText(String name){
		CheckBox cb=(CheckBox) findViewById(tabCounts+INDEX_ID-1);
		cb.setText(name);
	}
	
	private SortPopuListAdapter adapter;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Whatever the type, the picked item becomes tabControl, whose sort value getCallBackSort
		// uses in combined mode.
		tabControl=items.get(position);
		switch (type) {
		case TYPE_SINGLE:
			// In single mode the list item replaces the tab choice: all plain tabs are unchecked
			// and the control is shown as checked.
			current=items.get(position);
			initTabsState();
			setTabControlChoice(true);
			break;
		}
		Sort group = getCallBackSort();
		if (group != null && mOnSortCheckChangeListener != null)
			mOnSortCheckChangeListener.onItemAction(position, group);
		hidePopupWindow();
		// Runs after hidePopupWindow and relabels the control with the item's short name when it
		// is non-null, otherwise with its full name.
		setTabControlText(items.get(position).getShortName()!=null?items.get(position).getShortName():items.get(position).getName());
	}
	
	private Sort getCallBackSort() {
		switch (type) {
		case TYPE_COMBIAN:
			// The sort value is written into the current tab's own Sort object, so it persists
			// there. Before any list pick, tabControl is the control entry from init, so its sort
			// is the one copied.
			if (tabControl.getSort() != null) {
				current.setSort(tabControl.getSort()); // 取sort是因为在tabcontrol才有
			}
			break;
		}
		return current;
	}
	
	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		// Clickability is passed on to every plain tab and, when a control entry exists, to the
		// control view.
		for(int i=0;i<tabs.size();i++){
			findViewById(i+INDEX_ID).setClickable(clickable);
		}
		if(tabControl!=null)findViewById(tabCounts+INDEX_ID-1).setClickable(clickable);
	}
	
	
}
