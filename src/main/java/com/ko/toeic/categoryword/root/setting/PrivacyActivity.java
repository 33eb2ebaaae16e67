/*
 * Shows the privacy policy by loading the address from AppConfig into the WebView of the inflated
 * layout. Setting a plain WebViewClient keeps link navigation inside this WebView instead of
 * passing it to another app.
 */
package com.ko.toeic.categoryword.root.setting;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;

import config.AppConfig;

public class PrivacyActivity extends TEActivity {

	@Override
	protected String navigationTitle() {
		return getString(R.string.settings_privacy);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		view = getLayoutInflater().inflate(R.layout.activity_privacy_policy, null);
		super.onCreate(savedInstanceState);
		WebView webView = (WebView) view.findViewById(R.id.webview);
		String url = AppConfig.INSTANCE.getPrivacyUrl();
		webView.setWebViewClient(new WebViewClient());	
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
