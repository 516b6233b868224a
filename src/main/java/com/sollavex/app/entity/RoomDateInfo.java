/*
 * Parses a product's calendar JSON into a RoomDateInfo. ProductType chooses hotel or ticket mode
 * and, for hotel types, the night count. Each Calendar element becomes a CalendarInfo holding its
 * date, count and price. parseJsonMulti is the entry point and calls calculateNightCount for types
 * that contain the hotel tag.
 */
package com.sollavex.app.entity;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomDateInfo implements Serializable {

	private static final long serialVersionUID = -2800099166317816498L;

	/**
	 * Type codes stored in type. HOTEL_DATE is 0, so type also holds it when ProductType matches
	 * none of the tags.
	 */
	public final static int HOTEL_DATE = 0;

	public final static int TICKET_DATE = 1;

	public final static String HOTEL_TYPE_TAG = "hotel";

	public final static String OTHER_HOTEL_TYPE_TAG = "fjiap";

	public final static String NIGHT_COUNT_TAG = "night-count";

	public final static String TICKET_TYPE_TAG = "ticket";

	public final static String NODE_LIST_NAME = "Calendar";

	public final static String NODE_DATE = "Date";

	public final static String NODE_COUNT = "Count";

	public final static String NODE_PRICE = "Price";

	public final static String NODE_PRODUCT_TYPE = "ProductType";// 产品类型

	private int type;

	private int nightCount;

	private List<CalendarInfo> listDate;

	private String productType;

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public List<CalendarInfo> getListDate() {
		return listDate;
	}

	public void setListDate(List<CalendarInfo> listDate) {
		this.listDate = listDate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getNightCount() {
		return nightCount;
	}

	public void setNightCount(int nightCount) {
		this.nightCount = nightCount;
	}

	/**
	 * 计算晚间天数
	 */
	public static int calculateNightCount(String productType) {
		int maxNightCount = 1;
		int pIndex = RoomDateInfo.HOTEL_TYPE_TAG.length();
		int maxLength = productType.length();
		// Everything after the first five characters, the length of "hotel", is read as the night
		// count. "hotel3" gives 3. "hotel" is not longer than 5 and keeps 1. "hotel0" parses to 0
		// and is raised to 1. productType must not be null, the cut assumes the tag starts the
		// string, and a suffix that is not an int makes Integer.parseInt throw
		// NumberFormatException.
		if (maxLength > pIndex) {
			String nightCountStr = productType.substring(pIndex, maxLength);
			maxNightCount = Integer.parseInt(nightCountStr);
			if (maxNightCount == 0) {
				maxNightCount = 1;
			}
		}
		return maxNightCount;
	}
	
	/**
	 * 解析Json数据
	 */
	@SuppressLint("SimpleDateFormat")
	public static RoomDateInfo parseJsonMulti(String strResult) {
		// On a JSONException or ParseException the stack trace is printed and this partly filled
		// object is still returned. listDate stays null if the failure happens before the loop
		// finishes.
		RoomDateInfo roomInfo = new RoomDateInfo();
		List<CalendarInfo> listDate = new LinkedList<CalendarInfo>();
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			String productType = jsonObj.getString(RoomDateInfo.NODE_PRODUCT_TYPE);
			// The hotel check uses contains, while the ticket and other-hotel checks need an exact
			// match, so a type such as "hotel2" takes the first branch.
			if (productType.contains(RoomDateInfo.HOTEL_TYPE_TAG)) {
				roomInfo.setType(RoomDateInfo.HOTEL_DATE);
				int nightCount = calculateNightCount(productType);
				roomInfo.setNightCount(nightCount);
			} else if (productType.equals(RoomDateInfo.TICKET_TYPE_TAG)) {
				roomInfo.setType(RoomDateInfo.TICKET_DATE);
			} else if (productType.equals(RoomDateInfo.OTHER_HOTEL_TYPE_TAG)) {
				roomInfo.setType(RoomDateInfo.HOTEL_DATE);
				roomInfo.setNightCount(1);
			}
			JSONArray jsonObjs = jsonObj.getJSONArray(RoomDateInfo.NODE_LIST_NAME);
			int objLen = jsonObjs.length();
			for (int index = 0; index < objLen; index++) {
				CalendarInfo dateInfo = new CalendarInfo();
				JSONObject jsonObj1 = (JSONObject) jsonObjs.opt(index);
				// A new formatter is made for each element. Dates must be in yyyy-MM-dd form, or
				// parse throws ParseException and the result keeps listDate null.
				DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
				dateInfo.setDate(fmt.parse(jsonObj1.getString(RoomDateInfo.NODE_DATE)));
				dateInfo.setCount(jsonObj1.getInt(RoomDateInfo.NODE_COUNT));
				dateInfo.setPrice(jsonObj1.getInt(RoomDateInfo.NODE_PRICE));
				listDate.add(dateInfo);
			}
			roomInfo.setListDate(listDate);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return roomInfo;
	}
}
