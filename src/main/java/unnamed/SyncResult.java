package unnamed;

/**
 * Result of a request: a status and a delay.
 */
public abstract class SyncResult {

    /**
     * Status of the request
     */
    public static enum Status2 { OK, TRANSIENT_ERROR, FATAL_ERROR }

    /**
     * @return success SyncResult with given delay
     */
    public static SyncResult success(long delay) {
        return new BackendResponseValue(Status2.OK, delay);
    }

    /**
     * @return SyncResult with fatal error
     */
    public static SyncResult fatalError() {
        // Errors carry -1 as the delay, so callers must check the status before using the delay as
        // a wait time.
        return new BackendResponseValue(Status2.FATAL_ERROR, -1l);
    }

    /**
     * @return SyncResult with transient error
     */
    public static SyncResult transientError() {
        // This has the same -1 delay as a fatal error, so only the status tells the two apart.
        return new BackendResponseValue(Status2.TRANSIENT_ERROR, -1l);
    }

    /**
     * @return the delay, -1 for errors
     */
    public abstract long getDelay();
    /**
     * @return the status of the request
     */
    public abstract Status2 getStatus();
}
