/*
 * Picks the event listener once, at class load: the one built by AnswersLoggerFactory when that
 * succeeds, otherwise a no-op listener, and getLogger hands that same object to every caller.
 */
package unnamed;

import android.util.Log;

public class AnswersOptionalLogger {

    public static final EventListener LOGGER = getSafeLogger();

    private static EventListener getSafeLogger() {
        EventListener logger = null;
        try {
            logger = AnswersLoggerFactory.createLogger();
        } catch (NoClassDefFoundError | IllegalStateException e) { }
        catch (Throwable t) {
            // Missing classes and IllegalStateException are dropped quietly and any other failure
            // is logged; in each case logger stays null and the no-op fallback is used.
            Log.w("AnswersOptionalLogger", "Unexpected error creating AnswersKitEventLogger", t);
        }

        if (logger == null) {
            logger = NoOpListener.create();
        }

        return logger;
    }

    public static EventListener getLogger() {
        return LOGGER;
    }
}
