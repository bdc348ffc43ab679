/*
 * Asks the config API for the latest published app version and reports the outcome through
 * Callback. The request is asynchronous: one of the two listener methods runs later and calls
 * exactly one callback method. An error response, a missing feature or version record, or a
 * version that is not newer than "2.19.3" all end in onNewVersionDiscoverFailed. Only a newer
 * version reaches onNewVersionDiscovered. Each outcome is also logged.
 */
package com.obladex.prometheus.common.utils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.config.SupportedFeatureRequest;
import com.obladex.prometheus.model.SupportedFeature;

public class AppVersionChecker {
    private static final String TAG = AppVersionChecker.class.getSimpleName();

    public interface Callback {
        void onNewVersionDiscoverFailed();

        void onNewVersionDiscovered(String newestVersionNumber, String fixInfo);
    }

    public static void startCheckAppVersion(final Callback callback) {
        // Every listener path calls the callback, so a null callback returns at once and no
        // request is sent.
        if (callback == null) {
            return;
        }
        APIClient.ConfigAPI.getLatestAppVersionInfo(new RequestListener<SupportedFeatureRequest>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String errMsg = "get latest app version info failed!";
                // The server's meta message, when present, replaces the default text, but it is
                // only logged and never passed to the callback.
                ShineRequestError shineRequestError = (ShineRequestError) error;
                if (shineRequestError != null && shineRequestError.metaMessage != null) {
                    errMsg = shineRequestError.metaMessage.getMessage();
                }
                callback.onNewVersionDiscoverFailed();
                MLog.i(TAG, errMsg);
            }

            @Override
            public void onResponse(SupportedFeatureRequest response) {
                if (response.mSupportedFeature == null) {
                    callback.onNewVersionDiscoverFailed();
                    MLog.i(TAG, "app version info is not found!");
                    return;
                }
                SupportedFeature.AppVersionInfo appVersionInfo = response.mSupportedFeature.getAppVersionInfo();
                if (appVersionInfo == null) {
                    callback.onNewVersionDiscoverFailed();
                    MLog.i(TAG, "app version info is not found!");
                    return;
                }
                // The server's latestVersionNumber is compared against the version string written
                // here. The release message goes to the caller with it only when the comparator
                // reports it as newer.
                if (VersionComparator.getInstance().isNewVersion(appVersionInfo.latestVersionNumber,
                        "2.19.3")) {
                    // has newer version
                    String fixInfo = appVersionInfo.message;
                    String newestVersion = appVersionInfo.latestVersionNumber;

                    callback.onNewVersionDiscovered(newestVersion, fixInfo);
                    MLog.i(TAG, "has a newer version: " + newestVersion + ", what's new:" + fixInfo);
                } else {
                    // Being up to date reports the same way as a failed request, so callers cannot
                    // tell the two apart.
                    callback.onNewVersionDiscoverFailed();
                    MLog.i(TAG, "current app is update to date!");
                }
            }
        });
    }
}
