/*
 * Help screen. The layout is set before the base onCreate runs, and initListener titles the screen
 * and points its WebView at the bundled help page.
 */
package com.rallero.util.happysleep_english.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.rallero.util.happysleep_english.R;

/**
 * Help screen: shows res/raw/help.html.
 */
public class WebViewActivity extends BackActivity {

	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.webview);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initListener() {
		super.initListener();

		setTitle("Help");

		mWebView = (WebView) findViewById(R.id.webView);
		// android_res file URLs let a WebView read the app's own resources.
		mWebView.loadUrl("file:///android_res/raw/help.html");
	}
}
