/*
 * Builds cache paths by plain string concatenation, so getRecommendPath() is AppContext.APP_PATH +
 * "cache" + "recommend.list" with no separators inserted.
 */
package com.sollavex.app.common;

import com.sollavex.app.AppContext;

public class PathUtils {
	
	public static final String CACHE = "cache";
	private static final String RECOMMEND = "recommend.list";

	private static String getBasePath() {
		return AppContext.APP_PATH + CACHE;
	}

	public static String getRecommendPath() {
		return getBasePath() + RECOMMEND;
	}
 }
