/*
 * Base class for loggers that filters each message by an enabled flag and a level threshold before
 * handing it to the subclass's write. The fields are volatile, so a level or enabled change made
 * on one thread is seen by threads that are logging.
 */
package unnamed;

public abstract class AbstractLogger
{
    public volatile int level;
    public volatile boolean enabled;
    public LogFormatter handler;

    {
        // The initializer sets the same values that the no-argument constructor then passes
        // through the setters, so the fields hold them before any setter runs.
        this.level = 63;
        this.enabled = true;
        this.handler = LogFormatter.INSTANCE;
    }

    public AbstractLogger() {
        this(63, true, LogFormatter.INSTANCE);
    }

    public AbstractLogger(final int level, final boolean enabled, final LogFormatter handler) {
        this.setLevel(level);
        this.setEnabled(enabled);
        this.setHandler(handler);
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    public void log(final int level, final Thread thread, final long threadId, final String name, final String message, final Throwable t) {
        // The logger's own level goes to LogLevels.isLoggable first and the message level second.
        // When the logger is disabled or the check fails, nothing reaches write.
        if (this.isEnabled() && LogLevels.isLoggable(this.level, level)) {
            this.write(level, thread, threadId, name, message, t);
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void write(final int level, final Thread thread, final long threadId, final String name, final String message, final Throwable t);

    public void setHandler(final LogFormatter handler) {
        this.handler = handler;
    }

    public LogFormatter getHandler() {
        return this.handler;
    }
}
