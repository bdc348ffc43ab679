/*
 * Builds one pipe-separated line from the current time in epoch milliseconds, the level name given
 * by LogLevel, the tag and the message, with no trailing newline.
 */
package unnamed;

/**
 * Formats a log line as time|level|tag|message.
 */
public class LogMessageFormatter implements TextFormatter {
    @Override
    public String format(int logLevel, String tag, String message) {
        StringBuilder builder = new StringBuilder();

        return builder.append(Long.toString(System.currentTimeMillis()))
                .append("|")
                .append(LogLevel.getName(logLevel))
                .append("|")
                .append(tag)
                .append("|")
                .append(message)
                .toString();
    }
}
