/*
 * Callback that receives a single string result, such as the body returned by PropertyManager's
 * HTTP task.
 */
package com.rallero.util.happysleep_english.managers;

public interface OnMethodCallback {
	void onComplete(String param);
}
