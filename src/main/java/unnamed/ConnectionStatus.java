/*
 * Interface for checking whether a connection is paused, connected, ready or active.
 */
package unnamed;

public interface ConnectionStatus {
  boolean isPaused();

  boolean isConnected();

  boolean isReady();

  boolean isActive();
}
