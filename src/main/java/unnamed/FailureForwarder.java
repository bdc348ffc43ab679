/*
 * Adapts an exception callback by passing each error, with the stored request source and handler,
 * to FailureHandlers.handleFailure.
 */
package unnamed;

public final class FailureForwarder implements ExceptionCallback {
    public final RequestSource source;
    public final ErrorHandler handler;

    public FailureForwarder(RequestSource source, ErrorHandler handler) {
        this.source = source;
        this.handler = handler;
    }

    /**
     * Factory equivalent to calling the constructor.
     */
    public static ExceptionCallback create(RequestSource source, ErrorHandler handler) {
        return new FailureForwarder(source, handler);
    }

    @Override
    public void onError(Exception exception) {
        FailureHandlers.handleFailure(this.source, this.handler, exception);
    }
}
