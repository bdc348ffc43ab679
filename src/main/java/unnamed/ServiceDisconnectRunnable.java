package unnamed;

/**
 * Runnable object that reports a disconnected service to the {@link SetupController}.
 */
public final class ServiceDisconnectRunnable implements Runnable {
    public final SetupController callback;

    public ServiceDisconnectRunnable(SetupController callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Always reports status 2 with a fixed message.
        callback.reportStatus(2, "Service disconnected");
    }
}
