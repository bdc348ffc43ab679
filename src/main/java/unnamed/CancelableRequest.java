package unnamed;

/**
 * Interface for a request that can be cancelled.
 */
public interface CancelableRequest {

  /**
   * Add a listener for the {@link ResponseListener}
   *
   * @param listener The {@link ResponseListener} for the {@link CancelableRequest}.
   */
  void addListener(ResponseListener listener);

  /**
   * Add a listener for the {@link ErrorListener}
   *
   * @param listener The {@link ErrorListener} for the {@link CancelableRequest}.
   */
  void addErrorListener(ErrorListener listener);

  /**
   * Cancel the request.
   */
  void cancel();
}
