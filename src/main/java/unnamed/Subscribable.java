package unnamed;

/**
 * An object that may be subscribed to to receive updates.
 */
public interface Subscribable<T> {
  /**
   * The subscriber's type argument must match this source's T.
   */
  void subscribe(Event<T> subscriber);
}
