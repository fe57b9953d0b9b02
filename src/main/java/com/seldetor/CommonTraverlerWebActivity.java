/*
 * Displays the page named by the intent's "url" extra in a WebView, with the "title" extra as its
 * header. Links followed inside the page load in the same WebView. The back key steps back through
 * that history and falls through to the default handling once no earlier page remains.
 */
package com.seldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welrofen.android.R;

public class CommonTraverlerWebActivity extends BaseActivity{

	private WebView webView;
	private TextView title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_link);
		    webView = (WebView) findViewById(R.id.common_web);
			title = (TextView) findViewById(R.id.title);
			Intent intent  = getIntent();
			String titleStr = intent.getStringExtra("title");
			title.setText(titleStr);
			String url = intent.getStringExtra("url");
			webView.setWebViewClient(new WebViewClient(){

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					webView.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}
				
			});
			webView.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		// Only the first, non-repeated back press goes back a page; the repeats from a held key go
		// to the default handler.
		if(webView.canGoBack() && 
				event.getKeyCode() == KeyEvent.KEYCODE_BACK 
				&& event.getRepeatCount() == 0) {
			webView.goBack();// 返回前一个页面
			handle = true;
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}
}
