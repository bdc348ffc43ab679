/*
 * Single-method callback that is handed a time value as a long.
 */
package unnamed;

public interface TimeListener {
    void onTime(long now);
}
