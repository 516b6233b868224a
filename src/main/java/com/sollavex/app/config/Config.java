/*
 * Holds app-wide constants: an app id, an app key and a broadcast interval of 20000.
 */
package com.sollavex.app.config;

public class Config {
	
	public static final String APP_ID = "YOUR_APP_ID";

	public static final String APP_KEY = "YOUR_APP_KEY";

	public static final long BROADCAST_INTERVAL = 20000;
}
