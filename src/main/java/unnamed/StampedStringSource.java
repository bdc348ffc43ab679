/*
 * Contract that reports whether it is enabled and formats an elapsed delta at a given level as a
 * string.
 */
package unnamed;

public interface StampedStringSource {
    boolean isEnabled();

    String formatElapsed(int level, long delta);
}
