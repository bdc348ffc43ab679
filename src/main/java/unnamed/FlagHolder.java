/*
 * Holds a global mutable on/off flag, false until a caller sets it.
 */
package unnamed;

public class FlagHolder {
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
