/*
 * Shows the feedback web page in a WebView with JavaScript on and cache-first loading, with a
 * progress bar visible while each page loads. The first intercepted navigation URL is remembered,
 * and a later navigation to exactly that URL closes the activity. After every page finishes,
 * injected script zooms the page body so its scroll width fits the screen width in
 * density-independent pixels.
 */
package com.obladex.prometheus.ui.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.BaseFragmentActivity;

@SuppressLint("SetJavaScriptEnabled")
public class FeedbackActivity extends BaseFragmentActivity {

    protected static final String FEEDBACK_URL = "https://redirect.example/android_feedback";
    protected WebView feedbackWebView;
    protected ProgressBar loadingView;
    /**
     * The first URL passed to shouldOverrideUrlLoading. It is set once and never reset, and acts
     * as the exit trigger.
     */
    protected String redirectedUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        loadingView = (ProgressBar) findViewById(R.id.feedback_loading);

        feedbackWebView = (WebView) findViewById(R.id.feedback_webview);

        WebSettings feedbackSetting = feedbackWebView.getSettings();
        // A cached copy is used whenever one exists, even if expired; the network is used only on
        // a cache miss.
        feedbackSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        feedbackSetting.setBuiltInZoomControls(true);
        feedbackSetting.setJavaScriptEnabled(true);
        feedbackWebView.loadUrl(FEEDBACK_URL);

        feedbackWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Example: a redirect to B is loaded and records B; a later link to C loads while
                // B stays recorded; a navigation back to B finishes the activity. A null url skips
                // the exit check.
                if (redirectedUrl != null && url != null
                        && url.equals(redirectedUrl)) {

                    finishActivity();
                } else {

                    view.loadUrl(url);

                    if (redirectedUrl == null) {
                        redirectedUrl = url;
                    }
                }
                // Returning true stops the WebView's own handling; loading is done explicitly by
                // view.loadUrl above.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                WindowManager wm = (WindowManager) FeedbackActivity.this.getContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                // Converts the pixel width to dp. The compound assignment truncates back to int:
                // 1080 px at density 2.625 gives 411.
                metrics.widthPixels /= metrics.density;
                // The script sets body zoom to dpWidth / scrollWidth. For example, 360 / 720 gives
                // 0.5, shrinking a 720-wide page to fit.
                feedbackWebView.loadUrl("javascript:var scale = "
                        + metrics.widthPixels
                        + " / document.body.scrollWidth; "
                        + "document.body.style.zoom = scale;");
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void finishActivity() {
        finish();
    }

}
