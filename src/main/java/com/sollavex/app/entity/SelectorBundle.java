/*
 * Holds the state of a spot-selector bar: a fixed list of sort modes, a price range, a city list
 * built from JSON with per-city spots, and deduplicated tag filters, each with a current index.
 * setDataFromAround parses a raw response and passes the provinces array to setData, which
 * rebuilds cities and tags with a "全部" entry at index 0. The name getters then resolve the chosen
 * indices back to province, city, spot and tag strings, returning empty strings for index 0 or
 * below. The indices are public fields set by callers and are not checked against list sizes.
 */
package com.sollavex.app.entity;

import android.text.TextUtils;

import com.sollavex.app.R;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点栏选择数据
 */
public final class SelectorBundle {
	
	/**
	 * Filled by the constructor through initSortingData and kept by resetData, so entry 0 stays
	 * the default mode.
	 */
	public final ArrayList<SortingItem> sortingItems = new ArrayList<SortingItem>(8);
	public int sortingIdx = 0;
	/**
	 * -1 is the unset value, and resetData restores it.
	 */
	public int lowPrice = -1,highPrice = -1;
	private ArrayList<City> cityList = new ArrayList<City>(6);
	/**
	 * -1 before any data, 0 for the "全部" pseudo-city after setData, above 0 for a real city.
	 */
	public int cityIdx = -1;
	/**
	 * Index into the chosen city's scenices list; the getters treat 0 or less as no specific spot.
	 */
	public int sceniceIdxInCity = -1;
	
	private ArrayList<String> tagFilterList = new ArrayList<String>(12);
	public int tagFilterIdx = -1;
	
	public SelectorBundle() {
		initSortingData();
	}
	
	/**
	 * Returns size minus one, or 0 when empty; with the six items from initSortingData this gives
	 * 5.
	 */
	public int getPopuTabSize() {
		return sortingItems.isEmpty() ? 0 : (sortingItems.size() - 1);
	}
	
	/**
	 * Clears the selection and the city and tag data but keeps sortingItems and mDataIsNull.
	 * Afterwards cityIdx is -1, so every name getter returns an empty string until setData runs
	 * again.
	 */
	public final void resetData() {
		sortingIdx = 0;
		cityList.clear();
		cityIdx = -1;
		sceniceIdxInCity = -1;
		tagFilterList.clear();
		tagFilterIdx = -1;
		lowPrice = -1;
		highPrice = -1;
	}
	
	public final ArrayList<String> getTagFilterList() {
		return  tagFilterList;
	}
	
	public final int getTagFilterIdx() {
		return tagFilterIdx;
	}

	/**
	 * 从周边接口返回的原始JSON中提取景点列表数据
	 */
	public final boolean setDataFromAround(String rawJsonResponse) {
		JSONObject root;
		boolean result = false;
		try {
			root = new JSONObject(rawJsonResponse);
			boolean suc = root.getBoolean("success");
			if (suc) {
				JSONObject jsonData = root.getJSONObject("data");
				if (jsonData != null) {
					JSONArray PList = jsonData.getJSONArray("provinces");
					result = setData(PList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Set only by setData: true when it was given a null array, false otherwise; resetData leaves
	 * it unchanged.
	 */
	private boolean mDataIsNull =  false;
	
	public boolean ismDataIsNull() {
		return mDataIsNull;
	}

	/**
	 * Rebuilds both lists from scratch and resets both indices to 0, with index 0 of each list
	 * being "全部". Every spot is added to its city, its province and the all-city, so the all-city
	 * lists spots from every province. Each tag enters tagFilterList once, through tagSet, but is
	 * added to every city that lists it. An exception returns false and leaves the lists partly
	 * filled.
	 */
	public final boolean setData(JSONArray PList) {
		try {
			tagFilterList.clear();
			tagFilterList.add("全部");
			tagFilterIdx = 0;
			City allCity = new City("全部", "全部", null);
			cityList.clear();
			cityList.add(allCity);
			cityIdx = 0;
			sceniceIdxInCity = 0;
			// A null array still returns true, after the "全部" entries exist, so the bar has a
			// usable one-entry state.
			if(PList==null){
				mDataIsNull = true;
				return true;
			}else{
				mDataIsNull = false;
			}
			// 用于标签去重
			HashSet<String> tagSet = new HashSet<String>();
			for (int pidx = 0; pidx < PList.length(); ++pidx) {
				JSONObject jsonProvince = PList.getJSONObject(pidx);
				String provinceName = jsonProvince.getString("province");
				Province province = new Province(provinceName, "全部");
				JSONArray CList = jsonProvince.getJSONArray("cities");
				for (int cidx = 0; cidx < CList.length(); ++cidx) {
					JSONObject jsonCity = CList.getJSONObject(cidx);
					String cityName = jsonCity.getString("city");
					if (TextUtils.isEmpty(cityName)) {	// 空城市不要
						// Skipping here also drops that city's spots and tags, which are read only
						// below.
						continue;
					}
					City city = new City(cityName, "全部", province);
					JSONArray SList = jsonCity.getJSONArray("scenics");
					for (int sidx = 0; sidx < SList.length(); ++sidx) {
						JSONObject jsonScenice = SList.getJSONObject(sidx);
						String sceniceName = jsonScenice.getString("scenic");
						Scenice scenice = new Scenice(sceniceName, city);
						city.addScenice(scenice);
						province.addScenice(scenice);
						allCity.addScenice(scenice);
					}
					JSONArray TList = jsonCity.getJSONArray("tags");
					for (int tidx = 0; tidx < TList.length(); ++tidx) {
						JSONObject jsonTag = TList.getJSONObject(tidx);
						String tagName = jsonTag.getString("tag");
						if (!tagSet.contains(tagName)) {
							tagFilterList.add(tagName);
							tagSet.add(tagName);
						}
						city.addTag(tagName);
					}
					// Each city is added after its spots and tags, so cityList follows the JSON
					// province-then-city order, after "全部".
					province.addCity(city);
					cityList.add(city);
				}
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public final int getLowPrice() {
		return lowPrice;
	}
	
	public final int getHighPrice() {
		return highPrice;
	}
	
	/**
	 * Each sort item carries two mode codes, one read here and one by getSortingModeForSearch; for
	 * example, the low-to-high price entry has "pa" and "4". The call throws if sortingIdx is
	 * outside the list.
	 */
	public final String getSortingModeForAround() {
		return sortingItems.get(sortingIdx).modeValForAround;
	}
	
	public final String getSortingModeForSearch() {
		return sortingItems.get(sortingIdx).modeValForSearch;
	}
	
	public final ArrayList<City> getCityList() {
		return cityList;
	}
	
	public final int getCityIdx() {
		return cityIdx;
	}
	
	public final int getSceniceIdxInCity() {
		return sceniceIdxInCity;
	}
	
	/**
	 * True when no specific city or spot is chosen, including the -1 state before setData.
	 */
	public final boolean isUsingAllDefaultSpot() {
		return (cityIdx <= 0 && sceniceIdxInCity <= 0);
	}
	
	/**
	 * With a spot chosen, the province comes from that spot's own ownerCity. This matters under
	 * the "全部" city, which holds spots from every city; for example, cityIdx 0 with
	 * sceniceIdxInCity 3 gives the province of spot 3's city.
	 */
	public final String getProvinceName() {
		String name;
		if (sceniceIdxInCity > 0) {
			City city = cityList.get(cityIdx);
			City realCity = city.scenices.get(sceniceIdxInCity).ownerCity;
			name = realCity.ownerProvince.name;
		} else {
			// The cityIdx > 0 test keeps the "全部" city, built with a null province, out of this
			// path.
			name = cityIdx > 0 ? cityList.get(cityIdx).ownerProvince.name : "";
		}
		return name;
	}

	/**
	 * 未指定景点时返回空串
	 * @return
	 */
	public final String getSceniceNameInCity() {
		String name;
		if (sceniceIdxInCity > 0) {
			City c = cityList.get(cityIdx);
			name = c.scenices.get(sceniceIdxInCity).name;
		} else {
			name = "";
		}
		return name;
	}
	
	/**
	 * Like getProvinceName, takes the name from the chosen spot's owner city, so under "全部" the
	 * real city name is returned.
	 */
	public final String getCityName() {
		String name;
		if (sceniceIdxInCity > 0) {
			City city = cityList.get(cityIdx);
			name = city.scenices.get(sceniceIdxInCity).ownerCity.name;
		} else {
			name = cityIdx > 0 ? cityList.get(cityIdx).name : "";
		}
		return name;
	}
	
	/**
	 * Index 0 ("全部") and -1 (unset) both mean no tag filter and give an empty string.
	 */
	public final String getTagFilter() {
		return tagFilterIdx <= 0 ? "" : tagFilterList.get(tagFilterIdx);
	}
	
  	/**
	 * 第一个为默认
	 */
	private void initSortingData() {
		// Order matters, because index 0 is the default restored by resetData. Each item gets a
		// label, a sub-label (only the two price entries), and two mode codes. The price entries
		// also get normal and selected arrow icons.
		sortingIdx = 0;
		sortingItems.add(new SortingItem("默认排序", "n","1"));
		SortingItem item =new SortingItem("价格", "价格由低至高","pa","4");
		item.auxIconId = R.drawable.around_up_price;
		item.auxIconIdSel = R.drawable.around_up_price_current;
		sortingItems.add(item);
		item = new SortingItem("价格", "价格由高至低","pd","3");
		item.auxIconId = R.drawable.around_down_price;
		item.auxIconIdSel = R.drawable.around_down_price_current;
		sortingItems.add(item);
		sortingItems.add(new SortingItem("销量优先", "s","7"));
		sortingItems.add(new SortingItem("新品优先", "xp","5"));
		sortingItems.add(new SortingItem("离我最近", "d","6"));
	}

}
