package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/** Provides access to Gmscore flags. */
public final class GmscoreFlags {

    /** Shared preferences from which the data is read. */
    public SharedPreferences mPrefs;

    /** Creates an instance and initializes shared preferences. */
    public GmscoreFlags(Context context) {
        // Any Throwable while getting the preferences leaves mPrefs null, so every getter falls
        // back.
        try {
            context = GmsContextUtil.getRemoteContext(context);
            // A null remote context also leaves the preferences unavailable.
            mPrefs = (context == null) ? null
                : context.getSharedPreferences("google_ads_flags", 0);
        } catch (Throwable t) {
            Log.w("GmscoreFlag", "Error while getting SharedPreferences ", t);
            mPrefs = null;
        }
    }

    /**
     * Returns a string value for a specified flag, or defaultValue if the value is unavailable.
     */
    public final String getStringFlag(String flag, String defaultValue) {
        try {
            // Falls back to defaultValue when the preferences are missing or reading throws. For
            // example, a flag stored with another type raises ClassCastException.
            return mPrefs == null ? defaultValue : mPrefs.getString(flag, defaultValue);
        } catch (Throwable t) {
            Log.w("GmscoreFlag", "Error while reading from SharedPreferences ", t);
            return defaultValue;
        }
    }

    /**
     * Returns a float value for a specified flag, or defaultValue if the value is unavailable.
     */
    public final float getFloatFlag(String flag, float defaultValue) {
        try {
            return mPrefs == null ? defaultValue : mPrefs.getFloat(flag, defaultValue);
        } catch (Throwable t) {
            Log.w("GmscoreFlag", "Error while reading from SharedPreferences ", t);
            return defaultValue;
        }
    }

    /**
     * Returns a boolean value for a specified flag, or defaultValue if the value is unavailable.
     */
    public final boolean getBooleanFlag(String flag, boolean defaultValue) {
        try {
            return mPrefs == null ? defaultValue : mPrefs.getBoolean(flag, defaultValue);
        } catch (Throwable t) {
            Log.w("GmscoreFlag", "Error while reading from SharedPreferences ", t);
            return defaultValue;
        }
    }

}
