package unnamed;

import android.util.Log;

/**
 * The app's static logger: tagged lines with optional data (a Throwable becomes its stack trace),
 * and the request, response and failure lines of the API requests. Debug lines are written only
 * while debugEnabled is set: in developer mode, read at class load and set by
 * SystemInfo.enableDeveloperMode.
 */
public class RemoteLogger {
    public static boolean debugEnabled = SystemInfo.isDeveloperMode();

    public static void initLogger() {
        Log.i("Prometheus", "logger started, debug " + debugEnabled);
    }

    public static void logInfo(String tag, String info) {
        logInfoWithData(tag, info, null);
    }

    public static void logWarning(String tag, String warning) {
        logWarningWithData(tag, warning, null);
    }

    public static void logDebug(String tag, String debug) {
        logDebugWithData(tag, debug, null);
    }

    public static void logErrorMessage(String tag, String message) {
        logError(tag, message, null);
    }

    public static void logError(String tag, String message, Object data) {
        Log.e(String.valueOf(tag), formatMessage(message, data));
    }

    public static void logInfoWithData(String tag, String message, Object data) {
        Log.i(String.valueOf(tag), formatMessage(message, data));
    }

    public static void logWarningWithData(String tag, String message, Object data) {
        Log.w(String.valueOf(tag), formatMessage(message, data));
    }

    public static void logDebugWithData(String tag, String message, Object data) {
        if (debugEnabled) {
            Log.d(String.valueOf(tag), formatMessage(message, data));
        }
    }

    public static void debug(String tag, String message) {
        logDebug(tag, message);
    }

    public static void d(String tag, String message) {
        logDebug(tag, message);
    }

    public static void info(String tag, String message) {
        logInfo(tag, message);
    }

    public static void i(String tag, String message) {
        logInfo(tag, message);
    }

    public static void w(String tag, String message) {
        logWarning(tag, message);
    }

    public static void error(String tag, String message) {
        logError(tag, message, null);
    }

    public static void error(String tag, String message, Throwable t) {
        logError(tag, message, t);
    }

    public static void logRequest(String url, String body) {
        logInfo("Network", "TYPE: request\nURL: " + url + (body != null ? "\nBODY:\n" + body : ""));
    }

    public static void logResponse(String url, int status, String body) {
        logInfo("Network", "TYPE: response\nURL: " + url + "\nSTATUS: " + status + (body != null ? "\nDATA:\n" + body : ""));
    }

    public static void logFailure(String url, com.android.volley.VolleyError error) {
        logInfo("Network", "TYPE: error\nURL: " + url + "\nMSG: " + error);
    }

    /** Data is appended with no separator; a Throwable becomes its stack trace. */
    public static String formatMessage(String message, Object data) {
        if (data == null) {
            return String.valueOf(message);
        }
        return message + (data instanceof Throwable ? Log.getStackTraceString((Throwable) data) : data.toString());
    }
}
