package com.obladex.prometheus.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.userevent.UserEventManager;

/**
 * Shows a web page inside the app, such as the link of a campaign notification. The event named
 * in the intent is logged when the page is opened.
 */
public class WebActivity extends BaseFragmentActivity {

    private static final String EXTRA_URL = "com.obladex.prometheus.extra.URL";
    private static final String EXTRA_EVENT = "com.obladex.prometheus.extra.EVENT";

    public static Intent createIntent(Context context, String url, String event) {
        return new Intent(context, WebActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_EVENT, event);
    }

    public static Intent getNotificationIntent(Context context, String url, String event) {
        return createIntent(context, url, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        final ProgressBar loadingView = (ProgressBar) findViewById(R.id.web_loading);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
            }
        });
        String event = getIntent().getStringExtra(EXTRA_EVENT);
        if (!TextUtils.isEmpty(event)) {
            UserEventManager.sharedInstance().logEvent(event);
        }
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
