package unnamed;

public class Logger {
    public LogConfig settings;
    public ResultListener sink;

    public Logger(LogConfig config, ResultListener listener) {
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
        // Drops levels below LogLevels.minLevel before any formatting is done.
        if(level < LogLevels.minLevel) {
            return;
        }

        emit(level, message);
    }

    public final void emit(int level, String message) {
        // Thread name and stack trace stay null unless enabled, and are then left out of the
        // output.
        String threadName = null;
        if(settings.verbose) {
            threadName = settings.formatter.format(Thread.currentThread());
        }

        String stackTrace = null;
        if(settings.showStackTrace) {
            // A new Throwable captures the current call stack, which is trimmed by stackDepth.
            stackTrace = settings.printer.format(StackTraces.trim(new Throwable().getStackTrace(), settings.stackDepth));
        }
        // Order is thread, stack trace, message; combinedFormatter receives all three, nulls
        // included.
        String elems[] = new String[3];
        elems[0] = threadName;
        elems[1] = stackTrace;
        elems[2] = message;
        String csq;
        if (settings.useCombinedFormat) {
            csq = settings.combinedFormatter.format(elems);
        } else {
            StringBuilder sb = new StringBuilder();
            // Each part that is present goes on its own line, with the message last.
            sb.append(threadName != null ? threadName + LineSeparator.lineSeparator : "");
            sb.append(stackTrace != null ? stackTrace + LineSeparator.lineSeparator : "");
            sb.append(message);
            csq = sb.toString();
        }
        sink.onResult(level, settings.tag, csq);
    }
}
