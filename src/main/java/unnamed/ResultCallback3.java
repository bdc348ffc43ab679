/*
 * Callback with no-argument success and error notifications.
 */
package unnamed;

public interface ResultCallback3 {
    void onSuccess();

    void onError();
}
