package unnamed;

/**
 * Callback that turns a finished Task into a result and may throw.
 */
public interface TaskContinuation<TTaskResult, TContinuationResult> {



    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
