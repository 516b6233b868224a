/*
 * Shows a list of province entries as a grid of city buttons inside a full-screen popup, with at
 * most one cell highlighted. The inner adapter keeps a map from position to a highlighted flag,
 * and setSelected resets that map and redraws the grid. A tap on a cell closes the popup and then
 * passes the click to the registered ItemCallback. Every dismissal, however it happens, also calls
 * the callback's dismiss().
 */
package com.sollavex.app.destination.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.adapter.YcfBaseAdapter;
import com.sollavex.model.entity.destination.Province.ProvinceData;

import java.util.HashMap;
import java.util.List;

public class CityChooserPopupWindow extends PopupWindow{
	private Context mContext;
	private CityAdapter adapter;
	private GridView gridView;
	private ItemCallback itemCallback;
	@SuppressWarnings("unused")
	private List<ProvinceData> dataLs;
	public interface ItemCallback{
		   public void onItemClick(AdapterView<?> parent, View view, int position, long id);
		   public void dismiss();
	}


	@SuppressWarnings("deprecation")
	public CityChooserPopupWindow(Context ctx,List<ProvinceData> dataLs) {
		super(ctx);
		mContext = ctx;
		// The adapter is created and filled before initView attaches it to the grid, and mContext
		// must already be set because initView inflates with it.
		adapter = new CityAdapter();
		adapter.setData(dataLs);
		
		initView();
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// Focusable plus outside-touchable, with the non-null background set below, lets a tap
		// outside the window or the back key close the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		update();
		// Runs on every dismissal (item tap, outside touch or back key) and tells the callback the
		// popup has closed.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				itemCallback.dismiss();
				}
		});
	
	
	}
	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.destination_city_popup_window, null);
		gridView = (GridView)view.findViewById(R.id.destination_city_grid);
		gridView.setOnItemClickListener(new ItemListener());
		gridView.setAdapter(adapter);
		setContentView(view);
	}
	
	public void setSelected(int position) {
		if (adapter != null) {
			adapter.setSelected(position);
		}
	}
	
	/**
	 * dismiss() runs first, so the callback's dismiss() is triggered before its onItemClick for
	 * the same tap.
	 */
	private class ItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			dismiss();
			if (itemCallback != null) {
				itemCallback.onItemClick(parent, view, position, id);
			}
		}

	}
	public void setItemCallback(ItemCallback itemCallback){
		this.itemCallback = itemCallback;
	}
	public class CityAdapter extends YcfBaseAdapter<ProvinceData>{
		/**
		 * Holds one flag per position; setData rebuilds it with every entry false, so no cell
		 * starts highlighted.
		 */
		private HashMap<Integer, Boolean> mStatusMap;
		 public void setData(List<ProvinceData> dataLs){
			 super.setData(dataLs);
			 mStatusMap = new HashMap<Integer, Boolean>();
			for (int i = 0; i < getCount(); i++) {
				mStatusMap.put(i, false);
			}
		}
		 /**
		  * Clears every flag and then sets one, so only one cell is highlighted: setSelected(2)
		  * after setSelected(0) moves the highlight from cell 0 to cell 2.
		  */
		 public void setSelected(int position) {
				for (int i = 0; i < getCount(); i++) {
					mStatusMap.put(i, false);
				}
				mStatusMap.put(position, true);
				notifyDataSetChanged();
			}
		@Override
		public View getView(int position , View view, ViewGroup parent) {
			// A recycled cell carries its CityHolder as its tag, so findViewById runs only when a
			// cell is first inflated.
			CityHolder mHolder;
			if(view == null){
				mHolder = new CityHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_dest_city, null);
				mHolder.mCityTv = (TextView)view.findViewById(R.id.tv_dest_city);
				view.setTag(mHolder);
			} else {
				mHolder = (CityHolder)view.getTag();
			}
			if(mStatusMap.get(position)){
				mHolder.mCityTv.setBackgroundResource(R.drawable.destination_city_btn_current);
				mHolder.mCityTv.setTextColor(view.getResources().getColor(R.color.white));
			}else{
				mHolder.mCityTv.setBackgroundResource(R.drawable.destination_city_btn);
				mHolder.mCityTv.setTextColor(view.getResources().getColor(R.color.destination_city_color));
			}
			ProvinceData data = (ProvinceData) getItem(position);
			mHolder.mCityTv.setText(data.getName());
			return view;
		}
		
	}
	 static class CityHolder{
		private TextView mCityTv;
	}
}
