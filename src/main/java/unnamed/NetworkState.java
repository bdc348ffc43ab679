/*
 * Reports whether a network connection exists and whether it is metered.
 */
package unnamed;

public interface NetworkState {

  boolean isConnected();

  boolean isMetered();

}
