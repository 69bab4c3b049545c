/*
 * Inflates the setting layout into this view and turns four of its menu entries into launchers for
 * other screens. The constructor stores the context, inflates the layout, then wires the
 * listeners. Each click builds an explicit intent and starts its activity through the stored
 * context.
 */
package com.rallero.util.happysleep_english.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rallero.util.happysleep_english.R;
import com.rallero.util.happysleep_english.activity.AuthenticationActivity;
import com.rallero.util.happysleep_english.activity.CertificationActivity;
import com.rallero.util.happysleep_english.activity.CompanyActivity;
import com.rallero.util.happysleep_english.activity.WebViewActivity;

public final class SettingView extends LinearLayout {

	/**
	 * Kept from the constructor so the click listeners can build intents and start activities
	 * after construction.
	 */
	protected Context mContext;

	protected FrameLayout mMenuHelp;
	protected FrameLayout mMenuAuthenticate;
	protected FrameLayout mMenuCertification;
	protected FrameLayout mMenuCompany;


	public SettingView(Context context) {
		super(context);

		this.mContext = context;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Passing this with attachToRoot true adds the inflated children directly under this view,
		// which is what lets findViewById in initListener find the menu entries.
		inflater.inflate(R.layout.setting, this, true);

		// Must run after inflation; before it the lookups would return null and setting the
		// listeners would throw.
		initListener();
	}

	protected void initListener() {

		// The casts assume each id names a FrameLayout in the setting layout; another view type
		// there would fail with a ClassCastException.
		mMenuHelp = (FrameLayout) findViewById(R.id.setting_menu_help);
		mMenuAuthenticate = (FrameLayout) findViewById(R.id.setting_menu_authenticate);
		mMenuCertification = (FrameLayout) findViewById(R.id.setting_menu_cetification);
		mMenuCompany = (FrameLayout) findViewById(R.id.setting_menu_company);


		mMenuHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each listener follows this same pattern with a different target activity, and
				// none puts extras on the intent.
				Intent intent = new Intent(mContext, WebViewActivity.class);

				mContext.startActivity(intent);
			}
		});

		mMenuAuthenticate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AuthenticationActivity.class);

				mContext.startActivity(intent);
			}
		});

		mMenuCertification.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CertificationActivity.class);

				mContext.startActivity(intent);
			}
		});

		mMenuCompany.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CompanyActivity.class);

				mContext.startActivity(intent);
			}
		});


	}
}
