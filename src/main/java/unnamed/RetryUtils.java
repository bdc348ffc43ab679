/*
 * Runs a task, then lets a policy pick the next input, repeating until the policy returns null or
 * the count runs out, and returns the last result.
 */
package unnamed;

public final class RetryUtils {

  public static <TInput, TResult, TException extends Throwable>
      TResult retryWhile(
          int retryCount,
          TInput input,
          ThrowingFunction<TInput, TResult, TException> executionTask,
          RetryPolicy<TInput, TResult> policy) throws TException {
    // A count below 1 still runs the task exactly once and never consults the policy.
    if (retryCount < 1) {
      return executionTask.apply(input);
    }
    TResult result;
    do {
      result = executionTask.apply(input);
    } while ((input = policy.shouldRetry(input, result)) != null && --retryCount >= 1);
    return result;
  }
}
