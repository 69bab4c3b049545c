package com.rallero.util.happysleep_english.utils;

public class Utils {

	/**
	 * A coupon code is well formed only when it is not empty and holds ASCII letters and digits
	 * alone.
	 */
	public static boolean alphabet_check(String code) {
		// The whole string must match: one hyphen or an empty code fails, and null throws.
		return code.matches("[A-Za-z0-9]+");
	}
}
