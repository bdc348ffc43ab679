/*
 * Abstract result carrying a Status2, a message and a timeout. builder() returns a
 * TokenResult.Builder with the timeout preset to 0, so a result built without setTimeoutMillis
 * reports 0.
 */
package unnamed;

public abstract class ServiceResult {

    public static Builder builder() {
        return new TokenResult.Builder().setTimeoutMillis(0L);
    }

    public abstract Status2 getStatus();

    public abstract String getMessage();

    public abstract long getTimeoutMillis();

    public enum Status2 {
        OK,
        BAD_CONFIG,
        AUTH_ERROR,
    }

    public abstract static class Builder {

        public abstract Builder setStatus(Status2 status);
        public abstract Builder setMessage(String message);
        public abstract Builder setTimeoutMillis(long millis);
        public abstract ServiceResult build();
    }
}
