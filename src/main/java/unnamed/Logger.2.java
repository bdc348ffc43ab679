package unnamed;

import android.util.Log;

public class Logger {
    public static final BodyFormatter dataFormatter = new DefaultBodyFormatter();
    public static final StringArrayCallback lineJoiner = new LineJoiner();
    /**
     * Read once at class load. Only initLogger consults it, so changing it later affects only a
     * later initLogger call.
     */
    public static boolean debugEnabled = SystemInfo.isDeveloperMode();

    public static void initLogger() {
        LogConfig.Builder builder = new LogConfig.Builder();
        builder.setTag("Prometheus");
        LogConfig config = builder.build();
        // The level threshold passed is 2 when debugEnabled is set and 7 otherwise. Output goes to
        // the console and to files under the log directory.
        LogLevels.init(debugEnabled ? 2 : 7, config, new ConsoleLogPrinter(), new FileLogPrinter.Builder(ImageFiles.getLogDirectory().getPath()).build());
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

    /**
     * Every failure, including a null tag or message, is swallowed, so logging never throws to the
     * caller.
     */
    public static void logError(String tag, String message, Object data) {
        try {
            LogLevels.error(formatMessage(tag, message, data));
        } catch (Exception e) {
        }
    }

    public static void logErrorMessage(String tag, String message) {
        logError(tag, message, null);
    }

    public static void logInfoWithData(String tag, String message, Object data) {
        try {
            LogLevels.info(formatMessage(tag, message, data));
        } catch (Exception e) {
        }
    }

    public static void logWarningWithData(String tag, String message, Object data) {
        try {
            LogLevels.warn(formatMessage(tag, message, data));
        } catch (Exception e) {
        }
    }

    public static void logDebugWithData(String tag, String message, Object data) {
        try {
            LogLevels.debug(formatMessage(tag, message, data));
        } catch (Exception e) {
        }
    }

    public static void logRequest(String urlStr, String body) {
        // No try/catch here, so a LogLevels failure reaches the caller. A null body leaves out the
        // BODY section.
        String message = body != null ? lineJoiner.format(new String[]{"TYPE: request", "URL: " + urlStr, "BODY:\n" + dataFormatter.format(body)}) : lineJoiner.format(new String[]{"TYPE: request", "URL: " + urlStr});
        LogLevels.info(message);
    }

    public static void logResponse(String url, int status, String body) {
        String message = body != null ? lineJoiner.format(new String[]{"TYPE: response", "URL: " + url, "STATUS: " + status, "DATA:\n" + dataFormatter.format(body)}) : lineJoiner.format(new String[]{"TYPE: response", "URL: " + url, "STATUS: " + status});
        try {
            // If LogLevels fails, the message goes to the platform log under "DEBUG-RE".
            LogLevels.info(message);
        } catch (Exception e) {
            Log.d("DEBUG-RE", message);
        }
    }

    public static void logFailure(String urlStr, MetaMessageError error) {
        String message = "URL: " + urlStr;
        String msg = "MSG: " + error.toString();
        // A null serialisation leaves out the DATA section, and the URL and MSG lines are still
        // logged.
        String errData = NetworkUtils.serializer.toJson(error, MetaMessageError.class);
        String message2 = errData != null ? lineJoiner.format(new String[]{"TYPE: error", message, msg, "DATA:\n" + dataFormatter.format(errData)}) : lineJoiner.format(new String[]{"TYPE: error", message, msg});
        try {
            LogLevels.info(message2);
        } catch (Exception e) {
            Log.d("DEBUG-RE", message2);
        }
    }

    public static void logMessage(String name, String message) {
        try {
            LogLevels.info(name + ": " + message);
        } catch (Exception e) {
        }
    }

    /**
     * Data is appended with no separator. Example: tag "A", message "m", data 5 gives "A | m5". A
     * Throwable becomes its formatted stack trace.
     */
    public static String formatMessage(String tag, String message, Object data) {
        // The 30 extra chars are only an initial capacity, and the builder grows past it.
        StringBuilder buffer = new StringBuilder(tag.length() + message.length() + 30);
        String content = "";
        if (data != null) {
            if (data instanceof Throwable) {
                content = StackTraces.format((Throwable) data);
            } else {
                content = data.toString();
            }
        }
        return buffer.append(tag).append(" | ").append(message).append(content).toString();
    }
}
