package unnamed;

/**
 * Another name of the app's Preferences.
 */
public class SharedPrefs {

    public static Preferences getInstance() {
        return Preferences.getInstance();
    }

    public static Preferences getPreferences() {
        return Preferences.getInstance();
    }
}
