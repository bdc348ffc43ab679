package unnamed;

import com.obladex.prometheus.common.utils.SharedPreferencesUtils;

/**
 * The app's preference files (SharedPreferencesUtils) under the names the unnamed classes use:
 * typed get and put by file and key; the two-argument forms use the default file.
 */
public class Preferences {
    private static final String DEFAULT = SharedPreferencesUtils.SharedPrefCategory.DEFAULT;
    private static final Preferences instance = new Preferences();

    private final SharedPreferencesUtils prefs = SharedPreferencesUtils.sharedInstance();

    public static Preferences getInstance() {
        return instance;
    }

    public static Preferences store() {
        return instance;
    }

    public String getString(String file, String key, String defaultValue) {
        return prefs.getInfo(file, key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getInfo(DEFAULT, key, defaultValue);
    }

    public void putString(String file, String key, String value) {
        prefs.saveInfo(file, key, value);
    }

    public void putString(String key, String value) {
        prefs.saveInfo(DEFAULT, key, value);
    }

    public boolean getBoolean(String file, String key, boolean defaultValue) {
        return prefs.getBoolean(file, key, defaultValue);
    }

    public void putBoolean(String file, String key, boolean value) {
        prefs.saveBoolean(file, key, value);
    }

    public int getInt(String file, String key, int defaultValue) {
        return prefs.getInt(file, key, defaultValue);
    }

    public void putInt(String file, String key, int value) {
        prefs.saveInt(file, key, value);
    }

    public long getLong(String file, String key, long defaultValue) {
        return prefs.getLong(file, key, defaultValue);
    }

    public void putLong(String file, String key, long value) {
        prefs.saveLong(file, key, value);
    }

    public String get(String file, String key, String defaultValue) {
        return getString(file, key, defaultValue);
    }

    public boolean get(String file, String key, boolean defaultValue) {
        return getBoolean(file, key, defaultValue);
    }

    public int get(String file, String key, int defaultValue) {
        return getInt(file, key, defaultValue);
    }

    public long get(String file, String key, long defaultValue) {
        return getLong(file, key, defaultValue);
    }

    public void put(String file, String key, String value) {
        putString(file, key, value);
    }

    public void put(String file, String key, boolean value) {
        putBoolean(file, key, value);
    }

    public void put(String file, String key, int value) {
        putInt(file, key, value);
    }

    public void put(String file, String key, long value) {
        putLong(file, key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    /** Stores value under key in the default file; a null value removes the key. */
    public void clear(String key, String value) {
        putString(key, value);
    }

    /** Empties the files that signing out clears. */
    public void clear() {
        prefs.reset();
    }

    public void remove(String file, String key) {
        prefs.removeByKey(file, key);
    }

    /** Whether notifications are on for the device with this serial number. */
    public boolean isEnabled(String serialNumber) {
        return getBoolean(DEFAULT, "notification_enabled" + serialNumber, false);
    }

    public boolean isContactPermissionRequired(String serialNumber) {
        return getBoolean(DEFAULT, "contact_permission_required" + serialNumber, false);
    }

    public boolean isPermissionRequested(String permission) {
        return getBoolean(DEFAULT, "permission_requested" + permission, false);
    }

    public void setPermissionRequested(String permission, boolean requested) {
        putBoolean(DEFAULT, "permission_requested" + permission, requested);
    }

    /** The "sync anyway" flag that the device setup sets. */
    public boolean isSyncNotificationBypassed() {
        return getBoolean(DEFAULT, SharedPreferencesUtils.PREF_SYNC_ANYWAY, false);
    }

    public void setSyncNotificationBypassed(boolean bypassed) {
        putBoolean(DEFAULT, SharedPreferencesUtils.PREF_SYNC_ANYWAY, bypassed);
    }
}
