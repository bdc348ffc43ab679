/*
 * Unchecked exception that carries a detail message together with the Throwable that caused it.
 */
package unnamed;

public class WrappedRuntimeException extends RuntimeException {
  public WrappedRuntimeException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }
}
