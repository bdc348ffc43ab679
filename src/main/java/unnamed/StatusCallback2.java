package unnamed;

public interface StatusCallback2 {
    void start();

    boolean isReady();

    void stop();

    void requestData(final String s, final String s2, final Observer observer);

    void notifyError(final String p0);

    /**
     * Passed to requestData, and offers separate cancel and completion callbacks.
     */
    public interface Observer {
        void onCancel();

        void onComplete();
    }
}
