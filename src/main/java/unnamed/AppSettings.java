package unnamed;

/**
 * App-wide switch that the application turns on once its start-up work is done.
 */
public class AppSettings {
    private static volatile boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
