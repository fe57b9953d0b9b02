/*
 * Shows a payment page in a WebView by splitting the shared OrderPay.uri at its first '?' and
 * posting the query part to the address part. The progress dialog opened at the end of onCreate is
 * closed by the WebViewClient when a page finishes loading. onDestroy hides and then destroys the
 * WebView.
 */
package com.seldetor;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ProgressDialogTool;

import com.welrofen.android.R;

import models.OrderPay;

import org.apache.http.util.EncodingUtils;

public class PayWebViewActivity extends Activity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_webview_activity);

        initViews();
        initData();
        initListeners();

        ProgressDialogTool.show(PayWebViewActivity.this, "正在加载，请稍后");
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.payWeb);
    }

    private void initData() {
    }

    private void initListeners() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the dialog shown at the end of onCreate, so the loading message stays up
                // until the posted page has finished loading.
                ProgressDialogTool.cancel();
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
        webView.getSettings().setJavaScriptEnabled (true);

        // OrderPay.uri must contain a '?', and it is split at the first one. For x/pay?a=1&b=2 the
        // address is x/pay and the body is a=1&b=2, with the '?' dropped by the +1.
        String url = OrderPay.uri.substring(0, OrderPay.uri.indexOf("?"));
        String postData = OrderPay.uri.substring(OrderPay.uri.indexOf("?")+1);

        Log.i("info", "完整：" + OrderPay.uri);
        Log.i("info", "前面：" + url);
        Log.i("info", "后面：" + postData);

        webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        webView.setVisibility(View.GONE);
        webView.destroy();
    }
}
