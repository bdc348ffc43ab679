package com.obladex.prometheus.common.utils;

import android.util.Log;

import com.obladex.prometheus.app.PrometheusApplication;

import unnamed.Logger;

/**
 * The app's logger. Debug and info lines are written only while {@link #DEBUG} or developer
 * mode's {@link Logger#debugEnabled} is on; warnings and errors are always written.
 */
public class MLog {
    public static boolean DEBUG = false;

    private static final String NET_TAG = "Network";
    private static final String COM_TAG = "Communicate";

    /**
     * Developer mode turns {@link Logger#debugEnabled} on; its first value is the stored mode,
     * read through the app, so it is asked only once the app has started.
     */
    private static boolean debugEnabled() {
        return DEBUG || PrometheusApplication.instance != null && Logger.debugEnabled;
    }

    public static void d(String tag, String msg) {
        if (debugEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debugEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Object value) {
        d(tag, value == null ? msg : msg + " " + value);
    }

    public static void i(String tag, String msg, Object value) {
        i(tag, value == null ? msg : msg + " " + value);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg, String detail) {
        Log.e(tag, msg + ": " + detail);
    }

    public static void netReq(String url, String body) {
        d(NET_TAG, "request " + url + " " + body);
    }

    public static void netRes(String url, int statusCode, String body) {
        d(NET_TAG, "response " + statusCode + " " + url + " " + body);
    }

    public static void netErr(String url, Throwable error) {
        e(NET_TAG, "error " + url, error);
    }

    public static void com(String mode, String msg) {
        d(COM_TAG, mode + ": " + msg);
    }
}
