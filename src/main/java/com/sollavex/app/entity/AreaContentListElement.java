/*
 * Represents a city row in the area list. It stores only a city, ignores titles, reports itself as
 * not clickable, and builds its row view by inflating a fresh layout and writing the city name
 * into it.
 */
package com.sollavex.app.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.areas.AreasInfo;

public class AreaContentListElement implements AreaListElement{
	
	
	private AreasInfo.Cities mCity;

	@Override
	public void setmTitle(String title) {
		
	}

	@Override
	public String getmTitle() {
		return null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_content_list_element;
	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public View getViewForListElement(LayoutInflater layoutInflater,Context context,View view){
		// A new view is inflated on every call and the passed-in view is never reused. With a null
		// parent, the root's layout parameters from XML are not applied.
		View childView = layoutInflater.inflate(this.getLayoutId(), null); 

		// With no city set, the content text keeps whatever the layout defines.
		if(mCity!=null)
			((TextView)childView.findViewById(R.id.content)).setText(mCity.getName());
		return childView;
	}

	@Override
	public AreasInfo.Cities getCity() {
		return mCity;
	}

	@Override
	public void setmCity(AreasInfo.Cities cities) {
		mCity = cities;
	}

}
