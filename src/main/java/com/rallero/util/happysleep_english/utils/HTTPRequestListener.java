/*
 * Listener for HTTP request progress: start, end, and errors reported by an integer code.
 */
package com.rallero.util.happysleep_english.utils;

public interface HTTPRequestListener {
	void HTTPError(int errorCode);
	void requestStart();
	void requestEnd();
}
