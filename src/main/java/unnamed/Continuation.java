/*
 * Turns a finished Task into a new result; the callback may throw.
 */
package unnamed;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
