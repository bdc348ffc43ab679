/*
 * Stores the user ID the sleep survey was last saved for in the survey_config preferences and
 * reports when the current user's ID differs from it.
 */
package unnamed;

import com.obladex.prometheus.model.User;

public class SleepSurveyPrefs
{
    public static boolean hasSurveyUserChanged() {
        return !Preferences.getInstance().getString("survey_config", "pref_user_id_for_sleep_survey", "").equals(User.getCurrentUserID());
    }
    
    public static void saveSurveyUserId() {
        Preferences.getInstance().putString("survey_config", "pref_user_id_for_sleep_survey", User.getCurrentUserID());
    }
}
