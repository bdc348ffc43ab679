/*
 * Contract for a component that can be started, stopped and checked for readiness, reports error
 * messages, and requests data with a title and message, answering through an Observer's cancel or
 * complete callback.
 */
package unnamed;

public interface StatusCallback2 {
    void start();

    boolean isReady();

    void stop();

    void requestData(final String title, final String message, final Observer observer);

    void notifyError(final String message);

    public interface Observer {
        void onCancel();

        void onComplete();
    }
}
