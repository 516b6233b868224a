/*
 * Static helpers for date parsing and formatting, temperature text, screen size, clipboard,
 * TextView text, WebView cookies, second-to-clock text and an HMAC-SHA1 request signature. The
 * patternDate overloads that take strings parse through transDate and then format, so empty or
 * unparsable input becomes the current time instead of null. The methods keep no shared state.
 */
package com.sollavex.utils;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Utilites {
	
	public interface AlertExcutor {
		public abstract void beSure();
	}
	/**
	 * Never returns null: empty or unparsable values fall back to the current time. Locale.CHINA
	 * is used for both parsing and formatting.
	 */
	public static Date transDate(String pattern, String value) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
		Date date = null;
		if (!TextUtils.isEmpty(value)) {
			try {
				date = f.parse(value);
				long mills = date.getTime();
				date.setTime(mills);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (null == date) {
			date = new Date();
		}
		return date;
	}

	public static String patternDate(String pattern, Date date) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
		return f.format(date);
	}

	/**
	 * Returns value unchanged when any argument is null; otherwise it reparses value with origin
	 * and rewrites it with target.
	 */
	public static String patternDate(String target, String origin,
			String value) {
		String out = value;
		if (value != null && origin != null && target != null) {
			Date origout = transDate(origin, value);
			out = patternDate(target, origout);
		}
		return out;
	}

	public static String patternDate(String target, String origin, int offsetD,
			String value) {
		Date origout = transDate(origin, value);
		long mills = origout.getTime();
		// The 24L literal makes the product long, so large day offsets do not overflow int;
		// offsetD 2 adds 172,800,000 ms and a negative offset moves back.
		mills += offsetD * 24L * 60 * 60 * 1000;
		origout.setTime(mills);
		return patternDate(target, origout);
	}

	public static String getToday(String pattern) {
		Date today = new Date();
		String todayDateString = "";
		// A null or empty pattern falls back to yyyy-MM-dd.
		if (TextUtils.isEmpty(pattern))
			todayDateString = patternDate("yyyy-MM-dd", today);
		else
			todayDateString = patternDate(pattern, today);
		return todayDateString;
	}

	public static String formatTemperature(String temp) {
		StringBuilder s = new StringBuilder();
		if (TextUtils.isEmpty(temp)) {
			return "";
		}
		// "15~25" gives "15/25". Input without "~" is returned as is, and more than two parts give
		// "". Because split drops trailing empties, "15~" yields one part and is returned
		// unchanged.
		String[] stemp = temp.split("~");
		if (stemp != null && stemp.length <= 2) {
			if (stemp.length == 2) {
				s.append(stemp[0].trim()).append("/").append(stemp[1].trim());
			} else {
				s.append(temp);
			}
			return s.toString();
		} else {
			return "";
		}
	}
	/**
	 * Returns 0 for a null context; otherwise the default display's width in pixels.
	 */
	public static int requestScreenWidth(Context ctx){
		if(ctx==null){
			return 0;
		}else{
			WindowManager manage=(WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
			Display display=manage.getDefaultDisplay();
			return display.getWidth();
		}
	}
	public static int requestScreenHeight(Context ctx){
		if(ctx==null){
			return 0;
		}else{
			WindowManager manage=(WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
			Display display=manage.getDefaultDisplay();
			return display.getHeight();
		}
	}
	
	public static void copyText(Activity activity,String str){
		ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
		cmb.setText(str.trim()); 
	}
	
	public static void setTextViewText(TextView tv,String text){
		// A null view or empty text leaves the view's current text untouched.
		if(tv!=null && !TextUtils.isEmpty(text)){
			tv.setText(text);
		}
	}
	public static void removeCookie(Context context) {
        // createInstance must run before CookieSyncManager.getInstance() below; sync then flushes
        // the removal to storage.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

    	CookieSyncManager.getInstance().sync();
}
	public static long hour2Second(int hour){
		// The multiplication is done in int and only then widened to long.
		return hour*60*60;
	}
	public static String timeFormat(long time){
		StringBuilder sb=new StringBuilder();
		// Pads only single digits, so 7 gives "07" and 123 stays "123".
		if(time<10){
			sb.append('0').append(time);
		}else{
			sb.append(time);
		}
		return sb.toString();
	}
	public static String secondFormat(long second){
		String time="";
		long hour,min,sec;
		if(second==0){
			time="00:00:00";
		}else{
			// For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, which becomes
			// "01:02:05".
			hour=second/3600;
			min=(second-hour*3600)/60;
			sec=second-hour*3600-min*60;
			time=timeFormat(hour)+":"+timeFormat(min)+":"+timeFormat(sec);
		}
		return time;
	}
	public static String hmac_sha1(String source,String areaid,String type,String data,String appid,String key) {
		// The parameters are appended in a fixed order, and the date parameter carries the data
		// argument.
		source=source+"?areaid="+areaid+"&type="+type+"&date="+data+"&appid="+appid;
		String signature = "";
		try{
	        // getBytes uses the platform default charset, here and for source below.
	        byte[] keyBytes=key.getBytes();     
	        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
	        Mac mac = Mac.getInstance("HmacSHA1");
	        mac.init(signingKey);
	        byte[] rawHmac = mac.doFinal(source.getBytes());
	        // Base64.DEFAULT appends a line break, which trim strips. Any exception leaves
	        // signature as the empty string.
	        signature=new String(Base64.encode(rawHmac, Base64.DEFAULT)).trim();  	
		}catch (Exception e) {
			
		}
	    return signature;
	}
}
