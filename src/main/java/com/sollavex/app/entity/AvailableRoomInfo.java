/*
 * Represents one date's room availability, with a count and a price. parseJsonMulti turns a JSON
 * array text into a list of these entries, in array order.
 */
package com.sollavex.app.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvailableRoomInfo implements Serializable {

	private static final long serialVersionUID = 6652409603270892049L;

	public static final String NODE_DATE = "Date";
	public static final String NODE_COUNT = "Count";
	public static final String NODE_PRICE = "Price";

	private Date _date;
	private int count;
	private Double price;

	public Date get_date() {
		return _date;
	}

	public void set_date(Date _date) {
		this._date = _date;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	/**
	 * Returns a LinkedList that is never null. If a JSONException or ParseException occurs
	 * partway, the exception is printed and the entries parsed before it are returned. For
	 * example, an array whose third element lacks Price yields a list of two.
	 */
	public static List<AvailableRoomInfo> parseJsonMulti(String strResult) {
		List<AvailableRoomInfo> roomList = new LinkedList<AvailableRoomInfo>();
		JSONArray jsonObjs;
		try {
			jsonObjs = new JSONArray(strResult);

			int objsLen = jsonObjs.length();
			// One formatter is created per call and reused across elements. It parses in the
			// default time zone, so each date becomes local midnight.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			for (int index = 0; index < objsLen; index++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(index);
				AvailableRoomInfo roomInfo = new AvailableRoomInfo();
				// getInt, getDouble and getString throw JSONException when a key is missing or
				// unconvertible, which ends the loop.
				roomInfo.setCount(jsonObj.getInt(AvailableRoomInfo.NODE_COUNT));
				roomInfo.setPrice(jsonObj
						.getDouble(AvailableRoomInfo.NODE_PRICE));
				// 日期格式是“2012-02-16”，需要做处理
				Date _date = sdf.parse(jsonObj.getString(NODE_DATE));
				roomInfo.set_date(_date);
				// Added only after all three fields parsed, so a failing element never appears
				// half-filled.
				roomList.add(roomInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return roomList;
	}
}
