package unnamed;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.profile.SettingGoalActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings item for the goal: its one entry opens SettingGoalActivity.
 */
public class GoalPreference extends SettingsItem {
    public Preference goalPreference;

    public GoalPreference(Context context, Listener listener) {
        super(context, listener, context.getString(R.string.setting_goal), "");
        goalPreference = new Preference(context);
        goalPreference.setTitle(R.string.activity_goal);
        goalPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                getContext().startActivity(new Intent(getContext(), SettingGoalActivity.class));
                return true;
            }
        });
    }

    @Override
    public List<Preference> createPreferences() {
        List<Preference> preferences = new ArrayList<Preference>();
        preferences.add(goalPreference);
        return preferences;
    }
}
