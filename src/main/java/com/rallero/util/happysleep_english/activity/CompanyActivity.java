/*
 * Developer information screen that shows its layout under the "Developer" title, with the
 * standard back button.
 */
package com.rallero.util.happysleep_english.activity;

import android.os.Bundle;

import com.rallero.util.happysleep_english.R;

public class CompanyActivity extends BackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_company);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initListener() {
		super.initListener();

		setTitle("Developer");
	}
}
