/*
 * Holds two logging paths. Instances drop messages below the configured level, then join the
 * thread name, the stack trace and the message, optionally with a border, and pass the result with
 * the tag to a ResultListener. The static helpers go through XLog, which initLogger configures
 * with the tag "Prometheus", a console printer and a file printer. Plain messages are formatted as
 * "tag | message" plus any data. Request, response and error records are built as bordered blocks.
 * Most static helpers swallow exceptions, but logRequest does not.
 */
package unnamed;

import android.util.Log;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.formatter.border.BorderFormatter;
import com.elvishew.xlog.formatter.border.DefaultBorderFormatter;
import com.elvishew.xlog.formatter.message.json.DefaultJsonFormatter;
import com.elvishew.xlog.formatter.message.json.JsonFormatter;
import com.elvishew.xlog.internal.util.StackTraceUtil;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.obladex.prometheus.common.utils.ExternalFileUtils;

public class Logger {
    public LogConfiguration settings;
    /**
     * Receives every line that passes the level check.
     */
    public ResultListener sink;

    public Logger(LogConfiguration config, ResultListener listener) {
        settings = config;
        sink = listener;
    }

    // Levels follow Android log priorities: 3 debug, 4 info, 5 warn, 6 error
    public void debug(String message) {
        logIfEnabled(3, message);
    }

    public void error(String message) {
        logIfEnabled(6, message);
    }

    public void info(String message) {
        logIfEnabled(4, message);
    }

    public void warn(String message) {
        logIfEnabled(5, message);
    }

    public void logIfEnabled(int level, String message) {
        // Drops levels below settings.logLevel before any formatting is done.
        if(level < settings.logLevel) {
            return;
        }

        emit(level, message);
    }

    public final void emit(int level, String message) {
        String threadName = null;
        // Thread and stack parts stay null unless enabled, and null parts are skipped in the
        // unbordered output.
        if(settings.withThread) {
            threadName = settings.threadFormatter.format(Thread.currentThread());
        }

        String stackTrace = null;
        if(settings.withStackTrace) {
            // A new Throwable captures the current call stack, which is trimmed by stackTraceDepth.
            stackTrace = settings.stackTraceFormatter.format(StackTraceUtil.getCroppedRealStackTrack(new Throwable().getStackTrace(), settings.stackTraceOrigin, settings.stackTraceDepth));
        }
        // Order is thread, stack trace, message; borderFormatter receives all three, nulls
        // included.
        String elems[] = new String[3];
        elems[0] = threadName;
        elems[1] = stackTrace;
        elems[2] = message;
        String csq;
        if (settings.withBorder) {
            csq = settings.borderFormatter.format(elems);
        } else {
            StringBuilder sb = new StringBuilder();
            // Each present part is followed by a line separator. For example, thread "main", no
            // stack trace and message "x" give "main" + separator + "x".
            sb.append(threadName != null ? threadName + LineSeparator.lineSeparator : "");
            sb.append(stackTrace != null ? stackTrace + LineSeparator.lineSeparator : "");
            sb.append(message);
            csq = sb.toString();
        }
        sink.onResult(level, settings.tag, csq);
    }

    /**
     * Both are shared by the static helpers. debugEnabled is read once, when the class is
     * initialised.
     */
    public static final JsonFormatter dataFormatter = new DefaultJsonFormatter();
    public static final BorderFormatter lineJoiner = new DefaultBorderFormatter();
    public static boolean debugEnabled = SystemInfo.isDeveloperMode();

    public static void initLogger() {
        LogConfiguration.Builder builder = new LogConfiguration.Builder();
        builder.tag("Prometheus");
        LogConfiguration config = builder.build();
        // The threshold is 2 (verbose) in developer mode and otherwise 7 (assert), which filters
        // out every d, i, w and e call the helpers make.
        XLog.init(debugEnabled ? 2 : 7, config, new AndroidPrinter(), new FilePrinter.Builder(ExternalFileUtils.getLogDirectory().getPath()).build());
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

    public static void logError(String tag, String message, Object data) {
        try {
            // Any failure, such as a null tag making formatMessage throw, is dropped with the
            // message.
            XLog.e(formatMessage(tag, message, data));
        } catch (Exception e) {
        }
    }

    public static void logErrorMessage(String tag, String message) {
        logError(tag, message, null);
    }

    public static void logInfoWithData(String tag, String message, Object data) {
        try {
            XLog.i(formatMessage(tag, message, data));
        } catch (Exception e) {
        }
    }

    public static void logWarningWithData(String tag, String message, Object data) {
        try {
            XLog.w(formatMessage(tag, message, data));
        } catch (Exception e) {
        }
    }

    public static void logDebugWithData(String tag, String message, Object data) {
        try {
            XLog.d(formatMessage(tag, message, data));
        } catch (Exception e) {
        }
    }

    public static void logRequest(String urlStr, String body) {
        // No try/catch here, so an XLog failure reaches the caller. A null body leaves out the
        // BODY section.
        String message = body != null ? lineJoiner.format(new String[]{"TYPE: request", "URL: " + urlStr, "BODY:\n" + dataFormatter.format(body)}) : lineJoiner.format(new String[]{"TYPE: request", "URL: " + urlStr});
        XLog.i(message);
    }

    public static void logResponse(String url, int status, String body) {
        String message = body != null ? lineJoiner.format(new String[]{"TYPE: response", "URL: " + url, "STATUS: " + status, "DATA:\n" + dataFormatter.format(body)}) : lineJoiner.format(new String[]{"TYPE: response", "URL: " + url, "STATUS: " + status});
        try {
            // If XLog fails, the message goes to the platform log under "DEBUG-RE".
            XLog.i(message);
        } catch (Exception e) {
            Log.d("DEBUG-RE", message);
        }
    }

    public static void logFailure(String urlStr, MetaMessageError error) {
        String message = "URL: " + urlStr;
        String msg = "MSG: " + error.toString();
        // The whole error object is serialised. A null result leaves out the DATA section.
        String errData = NetworkUtils.serializer.toJson(error, MetaMessageError.class);
        String message2 = errData != null ? lineJoiner.format(new String[]{"TYPE: error", message, msg, "DATA:\n" + dataFormatter.format(errData)}) : lineJoiner.format(new String[]{"TYPE: error", message, msg});
        try {
            XLog.i(message2);
        } catch (Exception e) {
            Log.d("DEBUG-RE", message2);
        }
    }

    public static void logMessage(String name, String message) {
        try {
            // Skips formatMessage and the data handling and logs at info level.
            XLog.i(name + ": " + message);
        } catch (Exception e) {
        }
    }

    public static String formatMessage(String tag, String message, Object data) {
        // The capacity allows 30 characters beyond the tag and the message. A null tag or message
        // throws here, and the calling helpers catch it.
        StringBuilder buffer = new StringBuilder(tag.length() + message.length() + 30);
        String content = "";
        if (data != null) {
            if (data instanceof Throwable) {
                content = StackTraceUtil.getStackTraceString((Throwable) data);
            } else {
                content = data.toString();
            }
        }
        // Data follows the message with no separator, so ("Net", "fail", 42) gives "Net | fail42".
        return buffer.append(tag).append(" | ").append(message).append(content).toString();
    }
}
