/*
 * Shared constants: the track index where expansion content begins, timing values, and the store
 * and server URLs.
 */
package com.rallero.util.happysleep_english.managers;

public class Globals {	
	public static final int EXPANSION_START = 10;
	public static final int LENGTH_PRELISTEN = 60;
	/**
	 * Not final, so any class may change it at run time.
	 */
	public static int STOP_PLAYING_MUSIC = 0;
	
	public static final int SPLASH_DELAY = 1000;

	public static final String MARKET_ADDRESS = "market://details?id=com.rallero.util.happysleep_english";
	public static final String HTTP_REQUEST_URL = "http://app.example/app/index.php?cmd=";
	/**
	 * The coupon.url system property can override the base URL. The three %s slots take the UUID,
	 * coupon number and country, in that order.
	 */
	public static final String AUTHENTICATE_URL = System.getProperty("coupon.url", "http://www.service.example/coupon/couponNo.php") + "?uuid=%s&couponno=%s&country=%s";
	
}
