package com.sollavex.app.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sollavex.app.entity.areas.AreasInfo;

/**
 * An element of the area list, either a section title or a city row.
 */
public interface AreaListElement {
	
	public void setmTitle(String title);
	public void setmCity(AreasInfo.Cities cities);
	
	public String getmTitle();
	public AreasInfo.Cities getCity();
	
	public int getLayoutId();
	
	public boolean isClickable();
	
	/**
	 * view may be a previously built row; the shown implementations ignore it and inflate a new
	 * one.
	 */
	public View getViewForListElement(LayoutInflater layoutInflater,Context context,View view);
	
}
