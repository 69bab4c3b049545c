package com.rallero.util.happysleep_english.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The view flipper that activity_main inflates; MainActivity adds its three pages to it.
 */
public class CustomViewFlipper extends ViewFlipper {

	/**
	 * Layout inflation calls this two-argument constructor.
	 */
	public CustomViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
