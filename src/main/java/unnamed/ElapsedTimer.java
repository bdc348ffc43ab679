/*
 * Declares a timer query: whether it is running, and how much time has elapsed.
 */
package unnamed;

public interface ElapsedTimer {
  boolean isRunning();

  long getElapsed();
}
