/*
 * Fixes the level and both flags at construction, so each call supplies only text and arguments.
 * Every overload forwards to the same seven-argument a on wx0 and fills unused argument slots with
 * null.
 */
package unnamed;

/**
 * Logger bound to a specific log level.
 * Provides convenience methods for up to three message arguments.
 */
public final class LevelLogger {
    public final wx0 logger;
    public final int level;
    public final boolean withStack;
    public final boolean withThread;

    public LevelLogger(wx0 loggerImpl, int level, boolean withStack, boolean withThread) {
        this.logger = loggerImpl;
        this.level = level;
        this.withStack = withStack;
        this.withThread = withThread;
    }

    /**
     * The message takes the slot that the other overloads use for a format, and all three argument
     * slots are null.
     */
    public final void log(String message) {
        this.logger.a(this.level, this.withStack, this.withThread, message, null, null, null);
    }

    public final void log(String format, Object arg1) {
        this.logger.a(this.level, this.withStack, this.withThread, format, arg1, null, null);
    }

    public final void log(String format, Object arg1, Object arg2) {
        this.logger.a(this.level, this.withStack, this.withThread, format, arg1, arg2, null);
    }

    public final void log(String format, Object arg1, Object arg2, Object arg3) {
        this.logger.a(this.level, this.withStack, this.withThread, format, arg1, arg2, arg3);
    }
}
