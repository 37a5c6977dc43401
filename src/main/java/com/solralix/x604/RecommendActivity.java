/*
 * Shows the page at the "url" extra in a full-screen WebView, titled by the "title" extra;
 * NewsRecommend.startApplyPage passes only "url".
 */
package com.solralix.x604;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class RecommendActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		WebView webView=new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
