/*
 * Wraps Android SharedPreferences as a process-wide singleton. Each call opens the named
 * preference file (a category) from the application context in private mode, then reads or writes
 * one value. Writes commit synchronously before returning. Category names in SharedPrefCategory
 * and the PREF_ keys are the strings stored on disk, so changing them makes earlier data
 * unreachable. The instance holds only the fixed set of categories that reset() wipes on sign-out.
 * All values live in the platform store, so separate calls share state only through those files.
 */
package com.obladex.prometheus.common.utils;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obladex.prometheus.app.PrometheusApplication;

import java.util.HashSet;
import java.util.Map;

public class SharedPreferencesUtils {
    /**
     * Keys used within a category. The string values, not the constant names, are persisted, so
     * renaming a value makes stored entries look absent and the getters return their defaults.
     */
    public static final String PREF_SYNC_LAST_READ_DATA_TIME = "sync_last_get_data_time";
    public static final String PREF_UPDATE_AT_SECOND_TIME_ZONE_LOCAL = "sync_time_zone_fail";
    public static final String PREF_NEED_TO_UPDATE_TIMEZONE = "need_to_update_timezone";
    public static final String PREF_MAC_ADDRESS = "mac_address";
    public static final String PREF_ALARM_INFO = "alarm_info";
    public static final String PREF_ALARM_UPDATE_AT = "alarm_update_at";
    public static final String PREF_SYNC_ANYWAY = "pref_sync_anyway";
    public static final String PREF_SYNC_FAILURE_TIMES = "sync_failure_times";
    public static final String PREF_IS_RATING_POPUP_SHOWED = "is_rating_popup_showed";
    public static final String PREF_SHOW_RATING_POPUP_TIMESTAMP = "show_rating_popup_timestamp";
    public static final String PREF_SHOW_HEART_RATE_TUTORIAL = "show_heart_rate_tutorial";
    public static final String PREF_SETUP_ACCOUNT = "pref_setup_accout";
    public static final String PREF_STANDALONE_LAST_KNOWN_SESSION_END_TIME = "standalone_last_end";
    public static final String PREF_STANDALONE_SLEEP_ALARM = "standalone_sleep_alarm";
    public static final String PREF_STANDALONE_SLEEP_ALARM_ENABLE = "standalone_sleep_alarm_enable";
    public static final String PREF_USER_ID_FOR_SLEEP_SURVEY = "pref_user_id_for_sleep_survey";
    public static final String PREF_SHOW_SLEEP_SURVEY_IN_PROFILE = "show_sleep_survey_in_profile";
    public static final String PREF_SHOW_SLEEP_SURVEY_TUTORIAL_IN_SETTINGS = "pref_show_sleep_survey_tutorial_in_settings";


    static SharedPreferencesUtils sharedPrefs;
    /**
     * Categories cleared by reset(); filled once in the constructor and not changed afterwards.
     */
    private HashSet<String> categoriesToClearAfterSigningOut;

    /**
     * Names of the preference files. Of these 28 names, 19 are in the sign-out set.
     * APP_NOTIFICATIONS, BATTERY, DRIVE_SESSION, DEVICE_CACHE, SURVEY_CONFIG, TOP_BUTTON,
     * LAP_COUNTING, SPEEDO_TUTORIAL_VIEWED and NON_REPETITIVE_ALARM_SET keep their data through
     * reset().
     */
    public static class SharedPrefCategory{
        public static final String DEFAULT = "shared_ref";
        public static final String FLOW_CONTROLLER = "flow_controller_ref";
        public static final String APP_NOTIFICATIONS = "app_notifications";
        public static final String TEST_CONFIG = "test_shared_prefs";
        public static final String CARD_MANAGER = "CardViewManager";
        public static final String GOAL_SERVICE = "GoalService";
        public static final String HIT_GOAL = "hit_goal_message";
        public static final String BATTERY = "battery";
        public static final String PUSH_NOTIFICATION = "registered_device";
        public static final String DRIVE_SESSION = "drive_session";
        public static final String CALCULATION_FACTOR = "CalculationFactorManager";
        public static final String BACKGROUND_HISTORY = "BackgroundSyncHistoryData";
        public static final String REQUEST_CALLED_BY_DAY = "com.obladex.prometheus.services.GlobalRequestManager.daily";
        public static final String BUTTON_COMMAND = "button_command";
        public static final String DEVICE_CACHE = "device_cache";
        public static final String GLOBAL_SETTINGS = "global_settings";
        public static final String SURVEY_CONFIG  = "survey_config";
        public static final String LEADERBOARD_INFO = "Leaderboard_info";
        public static final String TOP_BUTTON = "top_button";
        public static final String LAP_COUNTING = "lap_counting";
        public static final String FIRST_SETUP_COUNT = "first_setup_count";
        public static final String HAS_LOADED_FROM_THIRDPART = "has_loaded_thirdpart";
        public static final String USER_STATISTICS = "user_highlight_statistic";
        public static final String TUTORIAL_VIEWED = "tutorial_viewed";
        public static final String SPEEDO_TUTORIAL_VIEWED = "speedo_tutorial_viewed";
        public static final String NON_REPETITIVE_ALARM_SET = "non_repetitive_alarm_set";

        public static final String LINKING_SYNCING = "linking_syncing";

        public static final String FEATURE_SETTINGS = "feature_settings";
    }

    private SharedPreferencesUtils() {
        // A new category must be added here for sign-out to clear it. The HashSet keeps each name
        // once, so a duplicate add does nothing.
        categoriesToClearAfterSigningOut = new HashSet<String>();
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.DEFAULT);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.TEST_CONFIG);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.CARD_MANAGER);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.HIT_GOAL);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.GOAL_SERVICE);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.PUSH_NOTIFICATION);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.FLOW_CONTROLLER);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.CALCULATION_FACTOR);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.BACKGROUND_HISTORY);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.REQUEST_CALLED_BY_DAY);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.BUTTON_COMMAND);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.GLOBAL_SETTINGS);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.LEADERBOARD_INFO);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.FIRST_SETUP_COUNT);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.HAS_LOADED_FROM_THIRDPART);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.USER_STATISTICS);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.TUTORIAL_VIEWED);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.LINKING_SYNCING);
        categoriesToClearAfterSigningOut.add(SharedPrefCategory.FEATURE_SETTINGS);
    }

    /**
     * The second null test inside the lock stops two threads that both passed the first test from
     * each constructing an instance.
     */
    public static SharedPreferencesUtils sharedInstance() {
        if (sharedPrefs == null) {
            synchronized(SharedPreferencesUtils.class) {
                if (sharedPrefs == null) {
                    sharedPrefs = new SharedPreferencesUtils();
                }
            }
        }
        return sharedPrefs;
    }

    public void saveInfo(String key, String value) {
        saveInfo(SharedPreferencesUtils.SharedPrefCategory.DEFAULT, key, value);
    }

    /**
     * Writes nothing when the key or the category is null or empty. commit() writes to disk before
     * returning, and its boolean result is dropped. A null value goes through putString, which
     * SharedPreferences treats as removing the key.
     */
    public void saveInfo(String sharedRef, String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(sharedRef)) {
            SharedPreferences sharedPref = PrometheusApplication.getContext().getSharedPreferences(sharedRef, 0);
            SharedPreferences.Editor prefEditor = sharedPref.edit();
            prefEditor.putString(key, value);
            prefEditor.commit();
        }
    }

    /**
     * Puts every entry into one editor and commits once, so the whole map lands in a single write.
     * A null or empty map writes nothing. Unlike the single-value setters, this does not check the
     * category for emptiness.
     */
    public void saveMapInfo(String sharedRef, Map<String, String> info) {
        if (info != null && info.size() > 0) {
            SharedPreferences sharedPref = PrometheusApplication.getContext().getSharedPreferences(sharedRef, 0);
            SharedPreferences.Editor prefEditor = sharedPref.edit();
            for(String key:info.keySet()){
                prefEditor.putString(key, info.get(key));
            }
            prefEditor.commit();
        }
    }

    public void saveMapInfo(Map<String, String> info) {
        saveMapInfo(SharedPreferencesUtils.SharedPrefCategory.DEFAULT, info);
    }

    /**
     * Same guards and synchronous commit as saveInfo. SharedPreferences keeps each value's type,
     * so reading this key back through getInfo or getInt throws ClassCastException.
     */
    public void saveLong(String sharedRef, String key, long value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(sharedRef)) {
            SharedPreferences sharedPref = PrometheusApplication.getContext().getSharedPreferences(sharedRef, 0);
            SharedPreferences.Editor prefEditor = sharedPref.edit();
            prefEditor.putLong(key, value);
            prefEditor.commit();
        }
    }

    public void saveInt(String sharedRef, String key, int value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(sharedRef)) {
            SharedPreferences sharedPref = PrometheusApplication.getContext().getSharedPreferences(sharedRef, 0);
            SharedPreferences.Editor prefEditor = sharedPref.edit();
            prefEditor.putInt(key, value);
            prefEditor.commit();
        }
    }

    public String getInfo(String key, String defaultValue) {
        return getInfo(SharedPreferencesUtils.SharedPrefCategory.DEFAULT, key, defaultValue);
    }

    /**
     * Only the key is checked. An empty key returns defaultVale without opening the file, and an
     * absent key also returns defaultVale, so callers cannot tell the two cases apart.
     */
    public String getInfo(String sharedRef, String key, String defaultVale) {
        String value = defaultVale;
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sharedPref = PrometheusApplication.getContext().getSharedPreferences(sharedRef, 0);
            value = sharedPref.getString(key, defaultVale);
        }
        return value;
    }

    /**
     * Returns defaultVale for an empty or absent key. A key stored as another type throws
     * ClassCastException rather than falling back.
     */
    public long getLong(String sharedRef, String key, long defaultVale) {
        long value = defaultVale;
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sharedPref = PrometheusApplication.getContext().getSharedPreferences(sharedRef, 0);
            value = sharedPref.getLong(key, defaultVale);
        }
        return value;
    }

    public int getInt(String sharedRef, String key, int defaultVale) {
        int value = defaultVale;
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sharedPref = PrometheusApplication.getContext().getSharedPreferences(sharedRef, 0);
            value = sharedPref.getInt(key, defaultVale);
        }
        return value;
    }

    /**
     * Follows the same fallback rules as getLong.
     */
    public boolean getBoolean(String sharedRef, String key, boolean defaultVale) {
        boolean value = defaultVale;
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sharedPref = PrometheusApplication.getContext().getSharedPreferences(sharedRef, 0);
            value = sharedPref.getBoolean(key, defaultVale);
        }
        return value;
    }

    public void saveBoolean(String sharedRef, String key, boolean value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(sharedRef)) {
            SharedPreferences sharedPref = PrometheusApplication.getContext().getSharedPreferences(sharedRef, 0);
            SharedPreferences.Editor prefEditor = sharedPref.edit();
            prefEditor.putBoolean(key, value);
            prefEditor.commit();
        }
    }


    /**
     * Sign-out wipe: clears each category in the set in turn, with one commit per file. Categories
     * outside the set keep their data.
     */
    public void reset() {
        for (String categories : categoriesToClearAfterSigningOut) {
            reset(categories);
        }
    }

    /**
     * Empties one category, with no check on the name. The file remains but holds no entries.
     */
    public void reset(String sharedRef){
        SharedPreferences sharedPref = PrometheusApplication.getContext().getSharedPreferences(sharedRef, 0);
        SharedPreferences.Editor prefEditor = sharedPref.edit();
        prefEditor.clear();
        prefEditor.commit();
    }

    /**
     * Removes one key and commits at once. There is no empty check here, so callers must honour
     * the NonNull annotations.
     */
    public void removeByKey(@NonNull String sharedRef, @NonNull String key){
        SharedPreferences sharedPref = PrometheusApplication.getContext().getSharedPreferences(sharedRef, 0);
        SharedPreferences.Editor prefEditor = sharedPref.edit();
        prefEditor.remove(key);
        prefEditor.commit();
    }



}
