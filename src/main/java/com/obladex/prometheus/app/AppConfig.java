/*
 * Keeps two app flags in shared preferences: the ID of the user who last finished the sleep
 * survey, and whether heart rate is supported. Each flag is read and written through the shared
 * SharedPreferencesUtils instance.
 */
package com.obladex.prometheus.app;

import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.model.User;

public class AppConfig {

    private static final String TAG = "AppConfig";

    private static final String PREF_SUPPORT_HEART_RATE = "support_heart_rate";

    /**
     * Only one surveyed user ID is stored. If a different user finishes the survey, the earlier
     * user may enter it again. If getCurrentUserID() returns null, equals gives false and the
     * survey is allowed.
     */
    public static boolean canEnterSleepSurvey() {
        SharedPreferencesUtils preferences = SharedPreferencesUtils.sharedInstance();
        String surveyedUserId = preferences.getInfo("survey_config",
                "pref_user_id_for_sleep_survey", "");
        boolean canEnterSurvey = !surveyedUserId.equals(User.getCurrentUserID());
        return canEnterSurvey;
    }

    /**
     * Overwrites any previously stored user ID with the current one.
     */
    public static void finishSleepSurvey() {
        SharedPreferencesUtils sp = SharedPreferencesUtils.sharedInstance();
        sp.saveInfo("survey_config",
                "pref_user_id_for_sleep_survey", User.getCurrentUserID());
    }

    public static void cachedHeartRateSupportState(boolean isSupported) {
        MLog.i(TAG, "support heart rate=" + isSupported);
        SharedPreferencesUtils sp = SharedPreferencesUtils.sharedInstance();
        sp.saveBoolean("feature_settings", PREF_SUPPORT_HEART_RATE, isSupported);
    }

    /**
     * Returns false until cachedHeartRateSupportState has stored a value.
     */
    public static boolean isHeartRateSupported() {
        SharedPreferencesUtils sp = SharedPreferencesUtils.sharedInstance();
        return sp.getBoolean("feature_settings", PREF_SUPPORT_HEART_RATE, false);
    }

}
