// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.algorithm.heartrate.util;

import android.util.Log;

/**
 * Logging of the heart-rate detector, handed on to android.util.Log.
 */
public class PLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
