package com.elvishew.okskin;

import android.util.Log;

public class OkSkinLog {

    /**
     * DEBUG is read once at class load from Log.isLoggable. Later log level changes take effect
     * only if DEBUG is set directly.
     */
    public static String TAG = "OkSkin";

    public static boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);

    /** Send a DEBUG log message. */
    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    /** Send a INFO log message. */
    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    /** Send a WARNING log message. */
    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    /** Send a ERROR log message. */
    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    /** Send a DEBUG log message. */
    public static void d(String tag, String msg, Object extra) {
        // Everything is logged under the single TAG. The caller's tag is placed at the start of
        // the message.
        if (DEBUG) Log.d(TAG, buildMessage(tag, msg, extra));
    }

    /** Send a INFO log message. */
    public static void i(String tag, String msg, Object extra) {
        if (DEBUG) Log.i(TAG, buildMessage(tag, msg, extra));
    }

    /** Send a WARNING log message. */
    public static void w(String tag, String msg, Object extra) {
        if (DEBUG) Log.w(TAG, buildMessage(tag, msg, extra));
    }

    /** Send a ERROR log message. */
    public static void e(String tag, String msg, Object extra) {
        if (DEBUG) Log.e(TAG, buildMessage(tag, msg, extra));
    }

    private static String buildMessage(String tag, String msg, Object extra) {
        // tag and msg must be non-null. The 30 extra chars cover " | " and a short extra, and the
        // builder grows if needed.
        StringBuilder builder = new StringBuilder(tag.length() + msg.length() + 30);
        String extraStr = "";
        if (extra != null) {
            if (extra instanceof Throwable) {
                extraStr = Log.getStackTraceString((Throwable) extra);
            } else {
                extraStr = extra.toString();
            }
        }
        // extra is appended with no separator. For example, tag "A", msg "b" and extra 5 give "A |
        // b5".
        builder.append(tag).append(" | ").append(msg).append(extraStr);
        return builder.toString();
    }
}
