/*
 * Hosts a web gallery page in a WebView and links it to native actions. onCreate first reads the
 * launching intent's data URI for the callback hosts openInSafari, launchThirdPartySDK and
 * appGellaryReload, then sets up the WebView. It then either posts the locale and auth token to
 * the gallery page or, when QQIntegrationHelper reports a login launch, loads the integration URL
 * with the token fields from the intent. Links the page opens with the shine or market scheme go
 * to other activities instead of loading in place, and a cancelled result from them posts the
 * gallery page again. externalLaunchFlag and finishOnResume carry state from the URI handling to
 * onResume.
 */
package com.obladex.prometheus.ui.profile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.common.utils.QQIntegrationHelper;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

import unnamed.AnalyticsTracker;
import unnamed.NetworkUtils;
import unnamed.Logger;
import unnamed.WeChatLogin;

public class AppGalleryActivity extends BaseActionBarActivity implements QQIntegrationHelper.QQLoginCompleteListener {
    public WebView webView;
    public ProgressBar progressBar;
    /**
     * Locale and auth token, passed as extra request headers when loadGalleryUrl loads the
     * integration page. They are built once in onCreate and reused by doQQLoginComplete.
     */
    public Map<String, String> authParams;
    /**
     * Set to 1 when the launching URI was one of the external-launch callbacks, so onResume hides
     * the progress bar.
     */
    public int externalLaunchFlag;
    /**
     * Set only on the wechat branch of handleIntentUri, so the activity closes the next time it
     * resumes.
     */
    public boolean finishOnResume;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset before handleIntentUri, which may set it to 1.
        externalLaunchFlag = 0;
        // Runs before the layout is set, so its branches use only the intent and helpers, not the
        // views. A branch that calls finish does not stop the rest of onCreate from running.
        handleIntentUri();
        setContentView(R.layout.activity_app_gallery);
        progressBar = (ProgressBar)findViewById(R.id.feedback_loading);
        webView = (WebView)findViewById(R.id.feedback_webview);
        configureWebView();
        initToolbar();
        String authToken = PrometheusApi.getInstance().getAuthorization();
        String language = PrometheusConfig.language;
        authParams = buildAuthParams(authToken, language);
        Intent intent = getIntent();
        // The listener is set on every creation, so a login that completes through the helper
        // calls doQQLoginComplete on this instance.
        QQIntegrationHelper.getInstance().setQQLoginCompleteListener(this);
        if (QQIntegrationHelper.isQQLaunchRequst(intent)) {
            String accessToken = intent.getStringExtra("accesstoken");
            String openId = intent.getStringExtra("openid");
            String expires = intent.getStringExtra("accesstokenexpiretime");
            Logger.logInfo("AppGalleryActivity", "expires=" + expires + " openId=" + openId);
            // A login launch passes isAuth true and takes the token values straight from the
            // intent extras instead of posting the gallery page.
            loadGalleryUrl(accessToken, true, expires, openId, authParams);
        } else {
            // Normal launch: the gallery page is requested by POST with the locale and token in
            // the body.
            postAuthenticatedUrl(authToken, language);
        }
        AnalyticsTracker.getInstance().trackAction("app_gallery");
    }
    
    public final Map<String, String> buildAuthParams(String authToken, String language) {
        // Both values are stored as given, and HashMap keeps a null token or locale as a null
        // value.
        Map<String, String> params = new HashMap<String, String>();
        params.put("locale", language);
        params.put("auth_token", authToken);
        return params;
    }

    public final void postAuthenticatedUrl(String authToken, String language) {
        // The body is form style with the locale first. Language en and token abc give
        // locale=en&auth_token=abc, which is turned into UTF-8 bytes for postUrl.
        String postData = String.format("locale=%s&auth_token=%s", language, authToken);
        webView.postUrl(PrometheusConfig.appGalleryUrl, EncodingUtils.getBytes(postData, "utf-8"));
    }

    public final void handleIntentUri() {
        Intent intent = getIntent();
        // Only a launch carrying a data URI is examined. A plain launch leaves both flags
        // untouched.
        Uri data = intent.getData();
        if (null != data) {
            Logger.logInfo("AppGalleryActivity", "uri data is " + data.toString());
            // The URI host selects the action. A missing host becomes an empty string, so every
            // indexOf check finds no match.
            String schema = data.getHost() != null ? data.getHost() : "";
            if (schema.indexOf("openInSafari") >= 0) {
                externalLaunchFlag = 1;
                // The target follows the first "::>" separator: head::>target splits into head and
                // target. A string without the separator yields an empty target, which isWebUrl
                // rejects.
                String[] urlParts = data.toString().split("::>");
                String url = urlParts.length > 1 ? urlParts[1] : "";
                if (isWebUrl(url)) {
                    NetworkUtils.openUrl(AppGalleryActivity.this, url);
                }
                // The activity closes whether or not a URL was opened.
                finish();
            } else if (schema.indexOf("launchThirdPartySDK") >= 0) {
                externalLaunchFlag = 1;
                String[] nameParts = data.toString().split("::>");
                String name = nameParts.length > 1 ? nameParts[1] : "";
                if (name.equals("mobileqq")) {
                    QQIntegrationHelper.getInstance().startQQLogin(AppGalleryActivity.this);
                } else if (name.equals("revokemyfitnesspaltoken")) {
                } else if (name.contains("wechat")) {
                    finishOnResume = true;
                    String query = data.getQuery();
                    if (query != null && query.contains("url:=")) {
                        // Drops the first five characters, the length of the "url:=" marker, so a
                        // query url:=target yields target.
                        String bizUrl = query.substring(5);
                        WeChatLogin.getInstance().jumpToBizProfile(bizUrl);
                    }
                }
            } else if (schema.indexOf("appGellaryReload") >= 0) {
                finish();
            }
        }
    }

    public final void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private static boolean isWebUrl(String url) {
        // Accepts only http or https, in any letter case. A URL without a scheme gives null, which
        // both equalsIgnoreCase calls reject.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void configureWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page's confirm prompts to reach onJsConfirm below.
        settings.setJavaScriptEnabled(true);
        // Pages are always fetched from the network, and onPageFinished also clears the cache
        // after each load.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUserAgentString(PrometheusBuild.USER_AGENT_INFO);
        // Mixed content mode exists only from API 21, hence the version check paired with the
        // TargetApi annotation.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
          }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                view.clearCache(true);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logInfo("AppGalleryActivity", "shouldOverrideUrlLoading " + url);
                try {
                    // Links are percent-decoded before matching, so encoded hosts and the "::>"
                    // separator can be found. If decoding fails, the raw URL is matched as is.
                    url = URLDecoder.decode(url, "utf-8");
                    Logger.logInfo("AppGalleryActivity", "decode url: " + url);
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                String schema = Uri.parse(url).getHost();
                // Only shine scheme links whose host contains openInSafari or launchThirdPartySDK
                // are taken out of the WebView and offered to any activity that views that URI.
                if (schema != null && "shine".equalsIgnoreCase(Uri.parse(url).getScheme())
                        && (schema.indexOf("openInSafari") >= 0 || schema.indexOf("launchThirdPartySDK") >= 0)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, 1);
                    } else {
                        // If nothing handles the shine link, the openInSafari prefix is stripped,
                        // and the rest is opened directly when it is an http or https URL.
                        // Otherwise the link is dropped.
                        String httpUrl = url.replace("shine://openInSafari::>", "");
                        if (isWebUrl(httpUrl)) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(httpUrl));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(intent, 1);
                            }
                        }
                    }
                    // Returning true keeps the WebView from loading the shine URL itself.
                    return true;
                } else if (Uri.parse(url).getScheme().equals("market")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    Activity host = (Activity) view.getContext();
                    try {
                        host.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // Any other link loads in the WebView as usual.
                    return false;
                }
            }
        });
        final AppGalleryActivity activity = this;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // A native dialog replaces the page's confirm prompt, and every way of closing it
                // resolves the JsResult. OK confirms, while Cancel or dismissing cancels.
                // Returning true tells the WebView the prompt is handled here.
                new AlertDialog.Builder(activity).setTitle(R.string.alert_title_warn).setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        }).create().show();
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Request code 1 is the one used for the external activities started from
        // shouldOverrideUrlLoading.
        case 1: {
            progressBar.setVisibility(View.GONE);
            switch (resultCode) {
            // Result code 0 is Activity.RESULT_CANCELED. The gallery page is then posted again
            // with the token and locale read anew.
            case 0: {
                String authToken = PrometheusApi.getInstance().getAuthorization();
                String language = PrometheusConfig.language;
                postAuthenticatedUrl(authToken, language);
                break;
            }
            // Result code 1 is Activity.RESULT_FIRST_USER and leaves the page as it is, as do any
            // other codes.
            case 1:
                break;
            }
            break;
        }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After an external-launch callback, the progress bar is hidden when the user comes back.
        if (externalLaunchFlag == 1) {
            progressBar.setVisibility(View.GONE);
        }
        if (finishOnResume) {
            finish();
        }
    }

    public final void loadGalleryUrl(String accessToken, boolean isAuth, String expires, String openId, Map<String, String> params) {
        String loginData = null;
        if (isAuth) {
            // The two branches differ only in the second argument to buildPostData: "true" for a
            // launch from the intent and "false" for a login completed through the helper.
            loginData = QQIntegrationHelper.buildPostData(accessToken, "true", expires, openId);
        } else {
            loginData = QQIntegrationHelper.buildPostData(accessToken, "false", expires, openId);
        }
        // The post data becomes the query string of the integration URL after a single "?", and
        // the auth params go along as extra request headers.
        String url = new StringBuilder(PrometheusConfig.appGalleryQQIntegration).append("?").append(loginData).toString();
        webView.loadUrl(url.toString(), params);
    }

    @Override
    public void doQQLoginComplete(String accessToken, String openId, String expires) {
        // A login finished through the helper loads the integration page with isAuth false,
        // reusing the headers built in onCreate.
        loadGalleryUrl(accessToken, false, expires, openId, authParams);
    }

}
