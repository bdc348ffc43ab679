/*
 * Holds a single constant, VERSION, set to 2.
 */
package unnamed;

public final class SyncConstants {
    public static final int VERSION = 2;
}
