/*
 * Formats one log record as a text line: level letter, local date-time with milliseconds, thread
 * name in brackets, tag in brackets and message, then an optional stack trace. INSTANCE is shared,
 * and the formatter keeps no state between calls.
 */
package unnamed;

import android.text.format.Time;
import android.util.Log;

public final class LogFormatter {

    public static final LogFormatter INSTANCE = new LogFormatter();

    public String formatLog(int level, Thread thread, long logTime, String logTag, String logText, Throwable throwable) {
        long ms;

        // A Time built without a zone uses the device's default time zone, so the printed
        // date-time is local.
        Time time = new Time();
        time.set(logTime);
        ms = logTime % 1000;

        StringBuilder builder = new StringBuilder();

        builder.append(levelName(level)).append('/');
        builder.append(time.format("%Y-%m-%d %H:%M:%S"));
        builder.append('.');
        // Pads milliseconds to three digits: logTime 1234567 gives 567, while 5 gives "005" and 42
        // gives "042".
        if (ms < 10) builder.append("00");
        else if (ms < 100) builder.append('0');
        builder.append(ms);
        builder.append(' ');
        builder.append('[');
        // A null thread prints "N/A" so the bracketed field is never empty.
        if (thread == null) {
            builder.append("N/A");
        } else {
            builder.append(thread.getName());
        }
        builder.append(']');
        builder.append('[').append(logTag).append(']');
        builder.append(' ');
        builder.append(logText);
        builder.append('\n');
        if (throwable != null) {
            builder.append("* Exception : \n");
            builder.append(Log.getStackTraceString(throwable)).append('\n');
        }

        return builder.toString();
    }

    // Levels are bit flags, not android.util.Log priorities
    public final String levelName(int level) {
        // Only exact single flag values map to letters; a combined value such as 6 falls through
        // to "-".
        switch (level) {
            case 32:
                return "A";
            case 16:
                return "E";
            case 8:
                return "W";
            case 4:
                return "I";
            case 2:
                return "D";
            case 1:
                return "V";
            default:
                return "-";
        }
    }
}
