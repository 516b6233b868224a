/*
 * Groups and filters city lists for an area picker. prepareList buckets cities under the letters A
 * to Z by the first letter of their pinyin and pushes each non-empty bucket into the adapter,
 * recording the letters in mLetters for getmLetters. complement pads the hot-city list with empty
 * Cities placeholders so it fills whole grid rows. The search and locate methods match cities by
 * name or pinyin prefix, and getLocCities also stores the located city's code in
 * CityInfoOperation.
 */
package com.sollavex.app.business.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sollavex.app.adapter.AreaLetterListAdapter;
import com.sollavex.app.common.YcfLog;
import com.sollavex.app.entity.AreaContentListElement;
import com.sollavex.app.entity.AreaListElement;
import com.sollavex.app.entity.areas.AreasInfo.Cities;
import com.sollavex.app.operation.CityInfoOperation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class AreaChoiceHandler {
	List<Cities> mHotCities = new ArrayList<Cities>();
	/**
	 * Letters that had at least one city in the last prepareList call, in A to Z order; it is
	 * cleared each call, but the adapter is not.
	 */
	List<String> mLetters = new ArrayList<String>();
	Gson mGson = new Gson();	
	public void prepareList(List<Cities> mCities, AreaLetterListAdapter mList_adpter) {
		List<Cities> oldcitylist = new ArrayList<Cities>();
		oldcitylist.addAll(mCities);
		
		mLetters.clear();
		for (int j = 0; j < 26; j++) {
			List<AreaListElement> strcs = new ArrayList<AreaListElement>();		
			
			// 65 is 'A', so j from 0 to 25 walks 'A' through 'Z'.
			String theletter = Character.toString((char) (65 + j));

			for (int i = 0; i < oldcitylist.size(); i++) {
				Cities mCity = oldcitylist.get(i);
				// Cities with a null pinyin, or one that starts with a non-letter, land in no
				// bucket and never reach the adapter.
				if (mCity.getPy() != null) {
					if (mCity.getPy().toUpperCase(Locale.CHINA)
							.startsWith(theletter)) {
						AreaContentListElement mEle = new AreaContentListElement();				
						mEle.setmCity(mCity);
						strcs.add(mEle);
						continue;
					} 					
				}
			}

			// Empty letters get no header, so the adapter and mLetters only hold letters that have
			// cities.
			if (strcs.size() != 0) {
				mLetters.add(theletter);
				mList_adpter.addSectionHeaderItem(Character.toString((char) (65 + j)));
				mList_adpter.addList(strcs);
			}
		}
	}

	public List<Cities> getmHotCities() {
		YcfLog.v(mHotCities.size() + "<----");
		return mHotCities;
	}

	public void setmHotCities(List<Cities> mHotCities) {
		this.mHotCities = mHotCities;
	}

	public List<String> getmLetters() {
		return mLetters;
	}

	public List<Cities> complement(List<Cities> mHotCities2,int rowssize) {
		List<Cities> newlist = null;
		
		// Only ArrayList and LinkedList inputs are padded; any other List type, like an empty
		// list, is returned as given.
		if (mHotCities2 instanceof ArrayList<?>) {
			newlist = new ArrayList<Cities>();	
		}else if(mHotCities2 instanceof LinkedList<?>) {
			newlist = new LinkedList<Cities>();
		}else {
			return mHotCities2;
		}
		
		if (mHotCities2.size()!=0) {
			int rawcnt = mHotCities2.size();
			int rowcnt = 0;
			int padCount = 0;
			
			rowcnt = (int) Math.ceil((double) rawcnt / rowssize);
			// Example with rowssize 3: 7 cities give rowcnt 3 and 9 % 7 = 2 placeholders (9
			// cells); 5 cities give 6 % 5 = 1.
			padCount = rowcnt*rowssize%rawcnt;
			
			// A single city gives 3 % 1 = 0, so the pad count is forced to 2.
			if (rawcnt == 1) {
				padCount = 2;
			}
			
			newlist.addAll(mHotCities2);
			
			for(int i=0;i<padCount;i++){
				Cities mcities = new Cities();
				
				newlist.add(mcities);
			}
			
			mHotCities2 = newlist;
		}else {
			return mHotCities2;
		}
		return mHotCities2;
	}

	/**
	 * A null or empty key returns an empty list; otherwise a city matches if the key prefixes its
	 * name, its upper-cased pinyin, or its pinyin initials.
	 */
	public List<Cities> searchCities(String key,List<Cities> mCitylist) {

		List<Cities> ret = new ArrayList<Cities>();		
		if (!TextUtils.isEmpty(key)) {
			
			int size = mCitylist.size();
			for (int i = 0; i < size; i++) {
				Cities content = mCitylist.get(i);
				String name = content.getName();
				String py = content.getPy();
				
				if (name!=null&&name.startsWith(key)) {
					ret.add(content);
					continue;
				} else if (py!=null&&py.toUpperCase(Locale.CHINA).startsWith(key)) {
					ret.add(content);
					continue;
				} else if (py!=null&&getUpperCase(py).startsWith(key)) {
					ret.add(content);
					continue;
				}

			}
		}
			
		return ret;
	}

	/**
	 * Keeps only upper-case letters, e.g. "BeiJing" gives "BJ", which lets initials such as "BJ"
	 * match.
	 */
	private String getUpperCase(String strKey) {

		StringBuffer buffer =   new StringBuffer();   
	      
	    for ( int  i =  0 , len = strKey.length(); i < len; i++)  {   
	      char  ch = strKey.charAt(i);   
	      if  (Character.isUpperCase(ch))   
	        buffer.append(ch);   
	    }  
		return  buffer.toString(); 
	}

	public Cities getLocCities(String loc,List<Cities> mCitylist){
		if(mCitylist!=null){
			for (Cities cities : mCitylist) {
				// Takes the first city whose name is a prefix of the located string, e.g. loc
				// "Xiamen City" matches name "Xiamen".
				if(loc!=null&&cities!=null&&cities.getName()!=null&&loc.startsWith(cities.getName())){
					saveLocatedCityCode(cities.getCityCode());
					return cities;
				}
			}
		}
		
		// With no match, returns an unsaved placeholder city named after the raw location.
		Cities city = new Cities();
		city.setName(loc);
		return city;
	}
	
	private void saveLocatedCityCode(String currentCityCode){
		CityInfoOperation.getInstance().setLocateCityCode(currentCityCode);
	}

	public boolean isDifferentToLocCity(String city, String currCity) {
		if (TextUtils.isEmpty(city) || TextUtils.isEmpty(currCity)) {
			return false;
		}
		
		// Names count as the same place when either contains the other; an empty name also yields
		// false.
		if (currCity.contains(city) || city.contains(currCity)) {
			return false;
		}
		return true;
	}
}
