package com.obladex.prometheus.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.ui.signinsignup.IntroActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DeviceSyncController;
import unnamed.RemoteLogger;
import unnamed.SystemInfo;

public class OauthActivity extends AppCompatActivity {
    public WebView webView;
    /**
     * Built in onCreate before the WebView can report anything; redirectWithError depends on it
     * being set.
     */
    public Uri redirectUri;

    public final void setupWebView() {
        WebSettings settings = webView.getSettings();
        // Caching is off, so every authorization page load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            // A loading indicator covers each page load; it is shown when the load starts and
            // hidden when it finishes.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DeviceSyncController.hideLoading(OauthActivity.this);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                DeviceSyncController.showLoading(OauthActivity.this, R.string.loading_message);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                RemoteLogger.logDebug("OauthActivity", String.format("onReceivedError(), code=%d ," + "url=%s", errorCode, failingUrl));
                // A load failure ends the flow, sending the WebView error code as text in the
                // error parameter.
                redirectWithError(String.valueOf(errorCode));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Navigation to any scheme starting with mfc- is not loaded. The URI, including
                // whatever the page added to it, goes back to the calling app and the activity
                // closes; other URLs load as usual.
                if (uri.getScheme().startsWith("mfc-")) {
                    openRedirectUri(uri);
                    finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back cancels the flow, so the caller receives error=cancel.
        redirectWithError("cancel");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauth);
        webView = (WebView) findViewById(R.id.webview);
        String appId = null;
        String secretHash = null;
        Uri uri = getIntent().getData();
        if (uri != null && "shine".equals(uri.getScheme()) && "authorize".equals(uri.getHost())) {
            appId = uri.getQueryParameter("app_id");
            secretHash = uri.getQueryParameter("secret_hash");
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(secretHash)) {
            RemoteLogger.logDebug("OauthActivity", "no oauth action data");
            finish();
            return;
        }

        Map<String, String> headers = new HashMap<>();
        User user = User.getCurrentUser();
        // Without a current user, the intro screen opens in place of the authorization page.
        if (user != null) {
            headers.put("auth_token", user.getAuthorization());
        } else {
            RemoteLogger.logDebug("OauthActivity", "Not logged in");
            startActivity(IntroActivity.createIntent(this));
            finish();
            return;
        }
        // For example, app_id AbC gives the scheme mfc-abc with the path authorize.
        redirectUri = new Uri.Builder().scheme("mfc-" + appId.toLowerCase()).path("authorize").build();

        setupWebView();

        // app_id and secret_hash are appended as encoded query parameters after
        // response_type=token.
        uri = Uri.parse("https://build.wearables.example/oauth/authorize?response_type=token").buildUpon().appendQueryParameter("app_id", appId).appendQueryParameter("secret_hash", secretHash).build();
        // The header names and the request URL are logged only in developer mode.
        if (SystemInfo.isDeveloperMode()) {
            StringBuilder headerLog = new StringBuilder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header values hold credentials, keep them out of the log
                headerLog.append(entry.getKey()).append("=").append("***").append(",");
            }
            RemoteLogger.logDebug("OauthActivity", "header:" + headerLog.toString());
            RemoteLogger.logDebug("OauthActivity", "load url=" + uri.toString());
        }
        webView.loadUrl(uri.toString(), headers);
    }

    public final void redirectWithError(String error) {
        // For example, reply scheme mfc-abc with error cancel becomes
        // mfc-abc:authorize?error=cancel.
        Uri uri = redirectUri.buildUpon().appendQueryParameter("error", String.valueOf(error)).build();
        openRedirectUri(uri);
    }

    public final void openRedirectUri(Uri uri) {
        //respond back
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The reply is started only if some activity resolves it. The activity finishes either
        // way, so when no app handles the reply, the caller gets nothing.
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        boolean isIntentSafe = activities.size() > 0;
        RemoteLogger.logDebug("OauthActivity", "isIntentSafe=" + isIntentSafe + "," + " respond scheme=" + uri.getScheme());
        if (isIntentSafe) {
            startActivity(intent);
        }
        finish();
    }
}
