package com.seldetor;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrofen.android.R;

/** A promotion's page: its content, a web address or HTML, under its title. */
public class PromomtionWebActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promomtion_webview);
		Intent intent = getIntent();
		setTitleText(intent.getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webView_promomtion);
		// With a plain WebViewClient set, links open inside this WebView and are not passed to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		String content = intent.getStringExtra("content");
		if (content.startsWith("http://") || content.startsWith("https://")) {
			webView.loadUrl(content);
		} else {
			webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		}
	}
}
