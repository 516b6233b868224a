/*
 * Maps a weather JSON document in which c.c3 gives the city and f.f1 a list of daily forecasts,
 * each with day and night temperature and condition strings under fc, fd, fa and fb. Two static
 * lookup tables, filled once when the class is initialised, translate a two-digit condition code
 * into Chinese text (iconMap) or into a two-letter token (iconMap_). The tables share the same
 * keys, 00 to 31 plus 53 and 99, and are public mutable HashMaps shared by every caller.
 */
package com.sollavex.app.entity;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherInfo {
	public static class C{
		@SerializedName("c3")
		private String city;

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}
	}

	public static class F{
		@SerializedName("f1")
		private List<OneDayForcecast> forcecastList;

		public List<OneDayForcecast> getForcecastList() {
			return forcecastList;
		}

		public void setForcecastList(List<OneDayForcecast> forcecastList) {
			this.forcecastList = forcecastList;
		}
	}

	/**
	 * Temperatures and conditions stay as the strings received; nothing converts them to numbers,
	 * so any unit or sign is left to the caller.
	 */
	public static class OneDayForcecast{
		/**
		 * 白天气温
		 */
		@SerializedName("fc")
		private String dayTemp;
		/**
		 * 白天天气情况
		 */
		@SerializedName("fa")
		private String dayIcon;
		/**
		 * 夜间天气情况
		 */
		@SerializedName("fb")
		private String nightIcon;
		/**
		 * 夜间气温
		 */
		@SerializedName("fd")
		private String nightTemp;

		public String getDayTemp() {
			return dayTemp;
		}

		public void setDayTemp(String dayTemp) {
			this.dayTemp = dayTemp;
		}

		public String getDayIcon() {
			return dayIcon;
		}

		public void setDayIcon(String dayIcon) {
			this.dayIcon = dayIcon;
		}

		public String getNightIcon() {
			return nightIcon;
		}

		public void setNightIcon(String nightIcon) {
			this.nightIcon = nightIcon;
		}


		public String getNightTemp() {
			return nightTemp;
		}

		public void setNightTemp(String nightTemp) {
			this.nightTemp = nightTemp;
		}
	}

	@SerializedName("c")
	private C c;
	@SerializedName("f")
	private F f;

	public C getC() {
		return c;
	}

	public void setC(C c) {
		this.c = c;
	}

	public F getF() {
		return f;
	}

	public void setF(F f) {
		this.f = f;
	}
	
	/**
	 * Looking up a key absent from the table, such as "32" or "5" without its leading zero,
	 * returns null from HashMap.get, so callers need to pad the code to two digits and handle the
	 * miss.
	 */
	public static Map<String,String> iconMap=new HashMap<String,String>();
    static {
    	iconMap.put("00", "晴");
    	iconMap.put("01", "多云");
    	iconMap.put("02", "阴");
    	iconMap.put("03", "阵雨");
    	iconMap.put("04", "雷阵雨");
    	iconMap.put("05", "雷阵雨转冰雹");
    	iconMap.put("06", "雨夹雪");
    	iconMap.put("07", "小雨");
    	iconMap.put("08", "中雨");
    	iconMap.put("09", "大雨");
    	iconMap.put("10", "暴雨");
    	iconMap.put("11", "大暴雨");
    	iconMap.put("12", "特大暴雨");
    	iconMap.put("13", "阵雪");
    	iconMap.put("14", "小雪");
    	iconMap.put("15", "中雪");
    	iconMap.put("16", "大雪");
    	iconMap.put("17", "暴雪");
    	iconMap.put("18", "雾");
    	iconMap.put("19", "冻雨");
    	iconMap.put("20", "沙尘暴");
    	iconMap.put("21", "小到中雨");
    	iconMap.put("22", "中到大雨");
    	iconMap.put("23", "大到暴雨");
    	iconMap.put("24", "暴雨到大暴雨");
    	iconMap.put("25", "大暴雨到特大暴雨");
    	iconMap.put("26", "小到中雪");
    	iconMap.put("27", "中到大雪");
    	iconMap.put("28", "大到暴雪");
    	iconMap.put("29", "浮尘");
    	iconMap.put("30", "扬尘");
    	iconMap.put("31", "强沙尘暴");
    	iconMap.put("53", "霾");
    	iconMap.put("99", "无");

	}

	public static Map<String, String> getIconMap() {
		return iconMap;
	}

	/**
	 * Replaces the shared reference seen by every later getIconMap caller; iconMap_ is untouched,
	 * so the two tables can stop sharing keys after this call.
	 */
	public static void setIconMap(Map<String, String> iconMap) {
		WeatherInfo.iconMap = iconMap;
	}

	/**
	 * Keyed like iconMap; codes 30 and 31 both give bk, so a token from here cannot tell those two
	 * codes apart.
	 */
	public static Map<String,String> iconMap_=new HashMap<String,String>();
    static {
    	iconMap_.put("00", "aa");
    	iconMap_.put("01", "ab");
    	iconMap_.put("02", "ac");
    	iconMap_.put("03", "ad");
    	iconMap_.put("04", "ae");
    	iconMap_.put("05", "af");
    	iconMap_.put("06", "ag");
    	iconMap_.put("07", "ah");
    	iconMap_.put("08", "ai");
    	iconMap_.put("09", "aj");
    	iconMap_.put("10", "ak");
    	iconMap_.put("11", "al");
    	iconMap_.put("12", "am");
    	iconMap_.put("13", "an");
    	iconMap_.put("14", "ao");
    	iconMap_.put("15", "ap");
    	iconMap_.put("16", "aq");
    	iconMap_.put("17", "ar");
    	iconMap_.put("18", "as");
    	iconMap_.put("19", "at");
    	iconMap_.put("20", "ba");
    	iconMap_.put("21", "bb");
    	iconMap_.put("22", "bc");
    	iconMap_.put("23", "bd");
    	iconMap_.put("24", "be");
    	iconMap_.put("25", "bf");
    	iconMap_.put("26", "bg");
    	iconMap_.put("27", "bh");
    	iconMap_.put("28", "bi");
    	iconMap_.put("29", "bj");
    	iconMap_.put("30", "bk");
    	iconMap_.put("31", "bk");
    	iconMap_.put("53", "bl");
    	iconMap_.put("99", "bm");
	}

}
