/*
 * WebViewClient that forwards SSL errors and URL loads to an optional listener. SSL errors go to
 * the listener when one is set and otherwise fall back to the platform's handling. URL loads only
 * notify the listener, and the override decision always comes from the base class. onPageLoad,
 * onReset and isHandled are empty hooks for subclasses.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class DelegatingWebViewClient extends WebViewClient {
    public WeiboAuthBase errorHandler;
    public WebViewEventListener listener;

    public DelegatingWebViewClient(WebViewEventListener listener, WeiboAuthBase errorHandler) {
        this.listener = listener;
        this.errorHandler = errorHandler;
    }


    public void onPageLoad(Activity act, String url) {
    }

    public void onReset() {
    }

    public boolean isHandled() {
        return false;
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (this.listener != null) {
            this.listener.handleSslError(view, handler, error);
        } else {
            // With no listener, the base WebViewClient behaviour applies, which cancels the load.
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * This overload receives a request object. Converting its URL to a string lets the listener
     * see the same form as the string overload, and the listener cannot change the return value.
     */
    @TargetApi(24)
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest url) {
        if (this.listener != null) {
            this.listener.onUrlLoading(webView, url.getUrl().toString());
        }

        return super.shouldOverrideUrlLoading(webView, url);
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (this.listener != null) {
            this.listener.onUrlLoading(webView, url);
        }

        return super.shouldOverrideUrlLoading(webView, url);
    }
}
