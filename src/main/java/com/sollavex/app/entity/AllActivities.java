/*
 * Maps the server's activity listing: a record count plus a list of Activities entries, each
 * carrying resort, price, sales and date fields.
 */
package com.sollavex.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A class to describe an activity from server.
 */
public class AllActivities implements Serializable {

	private static final long serialVersionUID = -2256621623247422931L;
	/**
	 * Initialized to 0 and to an empty list. Because Gson builds the object through the implicit
	 * no-arg constructor, these defaults remain whenever a key is absent.
	 */
	public int RecordCount = 0;
	public List<Activities> Activities = new ArrayList<Activities>();

	public static class Activities implements Serializable {

		private static final long serialVersionUID = -7738937588954619729L;

		@SerializedName("ResortName")
		public String resortName;

		public int CurrentPrice;

		public String EndDate;

		public String ImageUrl;

		public long ResortId;

		/**
		 * RemainCount arrives as a string, while SaledCount is an int.
		 */
		public String RemainCount;

		public int RetailPrice;

		public int SaledCount;

		public String StartDate;

		public String Type;

		@SerializedName("TitleContent")
		public String titleContent;
	}
}
