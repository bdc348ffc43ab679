/*
 * Shared no-op provider. Each of the three scheduler getters returns null, and passThrough hands
 * back the same action it receives, so callers get null rather than a default scheduler.
 */
package unnamed;

/**
 * Provides no sources and passes actions through unchanged.
 */
public class EmptyDataProvider {

    public Scheduler getDefaultSource() {
        return null;
    }


    private static final EmptyDataProvider INSTANCE = new EmptyDataProvider();

    public static EmptyDataProvider getInstance() {
        return INSTANCE;
    }

    public VoidAction passThrough(VoidAction action) {
        return action;
    }

    public Scheduler getFallbackSource() {
        return null;
    }

    public Scheduler getEmptySource() {
        return null;
    }
}
