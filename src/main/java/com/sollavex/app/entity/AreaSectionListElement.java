/*
 * Represents a section heading in the area list. It stores only a title, treats city setting as a
 * no-op, returns null for the city, and is never clickable. Each call inflates a fresh heading
 * view.
 */
package com.sollavex.app.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.areas.AreasInfo;

public class AreaSectionListElement implements AreaListElement{
	
	private String mTitle;

	@Override
	public void setmTitle(String title) {
		this.mTitle = title;
	}

	@Override
	public String getmTitle() {
		return mTitle;
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_section_list_element;
	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public View getViewForListElement(LayoutInflater layoutInflater,Context context,View view){
		// The passed-in view is ignored and a new one is inflated on each call, with no parent.
		View childView = layoutInflater.inflate(this.getLayoutId(), null); 
		
		((TextView)childView.findViewById(R.id.title)).setText(mTitle);
		return childView;
	}

	@Override
	public void setmCity(AreasInfo.Cities cities) {}

	@Override
	public AreasInfo.Cities getCity() {
		return null;
	}

}
