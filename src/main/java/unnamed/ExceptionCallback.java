/*
 * Callback contract that receives a failure as an Exception.
 */
package unnamed;

public interface ExceptionCallback {
    void onError(Exception exception);
}
