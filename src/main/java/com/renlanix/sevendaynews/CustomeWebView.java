/*
 * Fills the activity with a bare WebView and loads the URL in the "link" extra; menu items, read
 * more and type 2 notifications start it with that extra.
 */
package com.renlanix.sevendaynews;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page of the "link" extra.
 */
public class CustomeWebView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("link"));
	}
}
