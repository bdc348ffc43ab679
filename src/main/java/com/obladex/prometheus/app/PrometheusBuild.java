/*
 * Collects device and app build facts into static fields once, when the class is first loaded, and
 * offers static checks for Bluetooth LE, API level and a stored developer-mode flag. The static
 * block fills the device fields from android.os.Build, reads the build-numbered version from an
 * asset, and then composes the user-agent string from fields set just before it. Loading the class
 * needs a non-null application context from PrometheusApplication, because the user-agent step
 * reads the app label through it. Developer mode is kept in shared preferences, and entering it
 * also switches on MLog and Volley debug logging.
 */
package com.obladex.prometheus.app;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyLog;
import com.evlaria.ble.setting.SDKSetting;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class PrometheusBuild {

    public static final String TAG = PrometheusBuild.class.getSimpleName();

    public static String PHONE_MODEL;
    public static String PHONE_MANUFACTURER;
    public static String ANDROID_VERSION;
    public static int ANDROID_VERSION_SDK;

    public static String APP_VERSION;
    public static String APP_VERSION_WITH_BUILD_NUMBER;
    public static String USER_AGENT_INFO;
    public static boolean DEBUG;

    static {
        try {
            // The UTF-8 String constructor declares UnsupportedEncodingException, so "unknown" is
            // set for that case.
            PHONE_MODEL = new String(android.os.Build.MODEL.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            PHONE_MODEL = "unknown";
        }
        PHONE_MANUFACTURER = android.os.Build.MANUFACTURER;
        ANDROID_VERSION = android.os.Build.VERSION.RELEASE;
        ANDROID_VERSION_SDK = android.os.Build.VERSION.SDK_INT;

        Context context = PrometheusApplication.getContext();
        APP_VERSION = "2.19.3";
        // Reads the first line of the version asset; a missing, unreadable or empty file gives
        // null, and then the plain version is used instead.
        APP_VERSION_WITH_BUILD_NUMBER = getAppVersionWithBuildVersion(context);
        if (TextUtils.isEmpty(APP_VERSION_WITH_BUILD_NUMBER)) {
            APP_VERSION_WITH_BUILD_NUMBER = APP_VERSION;
        }
        DEBUG = false;
        // Must run last, because the format reads APP_VERSION, PHONE_MODEL and ANDROID_VERSION,
        // and any of them still unset would print as "null".
        USER_AGENT_INFO = getUserAgentInfo(context);
    }

    /**
     * Returns the first line of assets/version.txt, or null when the file is missing, its first
     * line is empty, or any exception occurs; a failure is only logged at debug level.
     */
    private static String getAppVersionWithBuildVersion(Context context) {
        String appVersion = null;

        try {
            BufferedReader versionReader = new BufferedReader(new InputStreamReader(context.getAssets()
                    .open("version.txt"), "UTF-8"));
            String tempVersion = versionReader.readLine();
            if (!TextUtils.isEmpty(tempVersion)) {
                appVersion = tempVersion;
            }
            versionReader.close();
        } catch (Exception e) {
            Log.d(TAG, "Cannot load version file!");
        }

        return appVersion;
    }

    private static String getUserAgentInfo(Context context) {
        // Example: label "Fit", version 2.19.3, model "M1" and release "9" give
        // "Prometheus/Android##Fit;2.19.3;M1;Android 9".
        return String.format("Prometheus/Android##%s;%s;%s;Android %s", getApplicationName(context),
                APP_VERSION, PHONE_MODEL, ANDROID_VERSION);
    }

    private static String getApplicationName(Context context) {
        // Resolves the manifest label through the package manager; a null context throws here.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Support is checked first, so the default adapter is queried only on devices with BLE; each
     * negative outcome logs its reason and returns false.
     */
    public static boolean isBleSupportedAndOn(Context context) {
        boolean result = false;
        if (!isBleSupported(context)) {
            MLog.i(TAG, "BLE not supported, cancel to notify.");
        } else {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (!adapter.isEnabled()) {
                MLog.i(TAG, "Bluetooth not enabled, cancel to notify.");
            } else {
                result = true;
            }
        }
        return result;
    }

    public static boolean isBleSupported(Context context) {
        // Always passes the application context to the SDK, whatever context the caller supplies.
        return  SDKSetting.isBleSupported(context.getApplicationContext());
    }

    public static boolean isAppNotificationsSupported() {
        // True on API 18 (JELLY_BEAN_MR2) and later.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isDeveloperMode() {
        // Reads the key developer_mode from the preference file shared_ref, and returns false when
        // it was never set.
        return SharedPreferencesUtils.sharedInstance()
                                     .getBoolean(
                                             "shared_ref",
                                             "developer_mode", false);
    }

    public static void enterDeveloperMode() {
        SharedPreferencesUtils.sharedInstance()
                              .saveBoolean(
                                      "shared_ref",
                                      "developer_mode", true);
        // These flags change only the running process; the stored preference is what
        // isDeveloperMode reports later.
        MLog.DEBUG = true;
        VolleyLog.DEBUG = true;
        MLog.i(TAG, "Now you are a developer.");
    }

    public static boolean isTasteBuild() {
        // Compares two fixed literals that differ, so this returns false.
        return "normal".equals("Taste");
    }

    public static boolean isHidSupported() {
        // True on API 19 (KITKAT) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
