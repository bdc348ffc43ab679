package com.obladex.prometheus.service;

import android.content.Context;

import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.common.utils.AppVersionChecker;
import com.obladex.prometheus.common.utils.MLog;

/**
 * Checks whether the phone can talk to a tracker, and asks the server whether a newer app version
 * is out.
 */
public class VersionCheckService {
    private static final String TAG = VersionCheckService.class.getSimpleName();
    private static final VersionCheckService sInstance = new VersionCheckService();

    public static VersionCheckService getInstance() {
        return sInstance;
    }

    /**
     * Bluetooth LE is needed to link and sync, and the system has it from API 18.
     */
    public static boolean hasBTLEAndOSSupport(Context context) {
        return PrometheusBuild.isBleSupported(context);
    }

    public void attemptCheckAppVersion() {
        AppVersionChecker.startCheckAppVersion(new AppVersionChecker.Callback() {
            @Override
            public void onNewVersionDiscoverFailed() {
                MLog.d(TAG, "no newer app version");
            }

            @Override
            public void onNewVersionDiscovered(String newestVersionNumber, String fixInfo) {
                MLog.i(TAG, "newer app version " + newestVersionNumber + ": " + fixInfo);
            }
        });
    }
}
