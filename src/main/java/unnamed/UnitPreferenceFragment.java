/*
 * A settings item with two-entry lists for choosing the weight and distance units. A change is
 * accepted only while the network is available, and is then sent to the server. On success, the
 * stored profile and the local profile both take the new unit and the server's updatedAt, and a
 * units-changed event is posted. On error, the list is reset to the profile's unit. Tapping the
 * title five times, with each tap within 5 seconds of the last, calls listener.onExpanded once.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.preference.Preference;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.preference.CustomWidgetPreference;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.skin.SkinManager;
import com.obladex.prometheus.skin.preference.SkinnableListPreference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UnitPreferenceFragment extends SettingsItem {
    public Handler handler = new Handler();
    /**
     * Source of the current skin and background that buildSnapshot reads.
     */
    public SkinManager unitsStore;
    public SkinnableListPreference weightPreference;
    public SkinnableListPreference distancePreference;
    public CustomWidgetPreference widgetPreference;

    /**
     * Counts title taps toward the five-tap trigger; -1 after the trigger fires, so later taps are
     * ignored until resetPollCount.
     */
    public int pollCount;
    public Runnable resetCounterTask = new Runnable() {

        @Override
        public void run() {
            pollCount = 0;
        }
    };

    public UnitPreferenceFragment(Context context, Listener listener) {
        super(context, listener, context.getString(R.string.unit_of_measure),
            context.getString(R.string.unit_of_measure_summary));

        unitsStore = SkinManager.getInstance(context);

        weightPreference = new SkinnableListPreference(context);
        weightPreference.setTitle(R.string.weight);
        weightPreference.setEntries(new String[]{
            this.context.getString(R.string.pounds), this.context.getString(R.string.kilograms)
        });
        // Both lists share the same two stored values, so in each list the first entry maps to
        // LocaleConfig.sequence and the second to LocaleConfig.version.
        weightPreference.setEntryValues(new CharSequence[]{
            Integer.toString(LocaleConfig.sequence), Integer.toString(LocaleConfig.version)
        });
        weightPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning false rejects the change while offline, so the list keeps its old
                // value. Returning true lets the list take newValue before the server answers,
                // which is why the error path sets it back.
                if (NetworkUtils.isNetworkAvailable()) {
                    weightPreference.setSummary(
                        weightPreference.getEntries()[weightPreference.findIndexOfValue((String) newValue)]);
                    saveWeightUnit(Integer.valueOf((String) newValue));
                    return true;
                } else {
                    DialogHelper.showNoNetworkDialog();
                    return false;
                }
            }
        });

        distancePreference = new SkinnableListPreference(context);
        distancePreference.setTitle(R.string.distance);
        distancePreference.setEntries(new String[]{
            this.context.getString(R.string.miles), this.context.getString(R.string.kilomiters)
        });
        distancePreference.setEntryValues(new CharSequence[]{
            Integer.toString(LocaleConfig.sequence), Integer.toString(LocaleConfig.version)
        });
        distancePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Same online check and save flow as the weight list, for the distance unit.
                if (NetworkUtils.isNetworkAvailable()) {
                    distancePreference.setSummary(
                        distancePreference.getEntries()[distancePreference.findIndexOfValue((String) newValue)]);
                    saveDistanceUnit(Integer.valueOf((String) newValue));
                    return true;
                } else {
                    DialogHelper.showNoNetworkDialog();
                    return false;
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Cancels a pending counter reset, so taps made before a pause still count after resume.
        handler.removeCallbacks(resetCounterTask);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        if(widgetPreference != null) {
            widgetPreference.setValue(buildSnapshot());
        }
    }

    @Override
    public void onTitleClicked() {
        super.onTitleClicked();

        if (pollCount == -1) {
            // already finished
            return;
        }

        // Each tap cancels the pending reset and, unless it is the fifth, posts a new one, so the
        // count returns to 0 only after 5000 ms without a tap. For example, taps 2 seconds apart
        // reach 5, while a 6-second gap starts over.
        handler.removeCallbacks(resetCounterTask);

        pollCount ++;
        if (pollCount == 5) {
            listener.onExpanded();
            handler.removeCallbacks(resetCounterTask);

            pollCount = -1;
        } else {
            handler.postDelayed(resetCounterTask, 5000);
        }
    }

    public final UnitsState buildSnapshot() {
        int skin = unitsStore.getCurrentSkin();
        SkinManager.BackgroundInfo background = unitsStore.getCurrentBackground();
        // A null background gives a null label, which UnitsState handles in equals and hashCode.
        return new UnitsState(skin, background == null ? null : background.name);
    }

    public final void postUnitsChanged() {
    	Size2D size = new Size2D();
		// Size2D carries the two units, weight as width and distance as height, so receivers on
		// the main bus must read it that way.
		size.setWidth(profile.getDisplayedWeightUnit());
		size.setHeight(profile.getDisplayedDistanceUnit());
        PrometheusBus.main.post(size);
    }

    public void resetPollCount() {
        pollCount = 0;
    }

    @Override
    public void setProfile(Profile profile) {
        super.setProfile(profile);
        // Seeds each list from the profile; the summary shows the label whose entry value matches
        // the stored unit.
        weightPreference.setValue(Integer.toString(profile.getDisplayedWeightUnit()));
        weightPreference.setSummary(weightPreference.getEntry());
        distancePreference.setValue(Integer.toString(profile.getDisplayedDistanceUnit()));
        distancePreference.setSummary(distancePreference.getEntry());
    }

    @Override
    public List<Preference> createPreferences() {
        List<Preference> preferences = new ArrayList<Preference>();
        // The widget preference, when set, comes first, followed by weight and then distance.
        if (widgetPreference != null) {
            preferences.add(widgetPreference);
        }
        preferences.add(weightPreference);
        preferences.add(distancePreference);
        return preferences;
    }

    public final void saveWeightUnit(final int unit) {
        DialogHelper.showProgressDialog(R.string.saving, false);

        Map<String, Object> profileFields = new LinkedHashMap<String, Object>();
        // Copying the units map leaves the profile unchanged until the server confirms; only
        // weightUnit is replaced and the other units go as they are. A profile must already be set
        // through setProfile.
        Map<String, Integer> units = new LinkedHashMap<String, Integer>(profile.getDisplayedUnits());
        units.put("weightUnit", unit);
        profileFields.put("displayedUnits", units);
        profileFields.put("updatedAt", profile.getUpdatedAt());

        ProfileManager.getInstance().updateProfileFieldsOnServer(new ResponseListener<ProfileResponse>() {
            @Override
            public void onResponse(ProfileResponse response) {
                DialogHelper.dismissProgressDialog();
                // The manager's profile and this item's profile both take the new unit and the
                // server's updatedAt, so the next save sends the latest timestamp.
                Profile newProfile = ProfileManager.getInstance().getProfile();
                newProfile.setDisplayedWeightUnit(unit);
                newProfile.setUpdatedAt(response.profile.getUpdatedAt());
                ProfileManager.getInstance().setProfile(newProfile);
                profile.setDisplayedWeightUnit(unit);
                profile.setUpdatedAt(response.profile.getUpdatedAt());
                postUnitsChanged();
                onItemSelected(2);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.dismissProgressDialog();
                DialogHelper.showErrorDialog();
                // The list already took the new value when the listener returned true, so it is
                // set back to the profile's unit, which a failed save leaves unchanged.
                weightPreference.setValue(Integer.toString(profile.getDisplayedWeightUnit()));
                weightPreference.setSummary(weightPreference.getEntry());
            }
        }, profileFields);
    }

    /**
     * Same request and callbacks as saveWeightUnit, but it replaces distanceUnit.
     */
    public final void saveDistanceUnit(final int unit) {
        DialogHelper.showProgressDialog(R.string.saving, false);

        Map<String, Object> profileFields = new LinkedHashMap<String, Object>();
        Map<String, Integer> units = new LinkedHashMap<String, Integer>(profile.getDisplayedUnits());
        units.put("distanceUnit", unit);
        profileFields.put("displayedUnits", units);
        profileFields.put("updatedAt", profile.getUpdatedAt());

        ProfileManager.getInstance().updateProfileFieldsOnServer(new ResponseListener<ProfileResponse>() {
            @Override
            public void onResponse(ProfileResponse response) {
                DialogHelper.dismissProgressDialog();
                Profile newProfile = ProfileManager.getInstance().getProfile();
                newProfile.setDisplayedDistanceUnit(unit);
                newProfile.setUpdatedAt(response.profile.getUpdatedAt());
                ProfileManager.getInstance().setProfile(newProfile);
                profile.setDisplayedDistanceUnit(unit);
                profile.setUpdatedAt(response.profile.getUpdatedAt());
                postUnitsChanged();
                onItemSelected(2);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.dismissProgressDialog();
                DialogHelper.showErrorDialog();
                distancePreference.setValue(Integer.toString(profile.getDisplayedDistanceUnit()));
                distancePreference.setSummary(distancePreference.getEntry());
            }
        }, profileFields);
    }

    public static class UnitsState {

        /**
         * buildSnapshot fills these with the current skin and the background name, which may be
         * null.
         */
        public final int unitCode;
        public final String unitLabel;

        public UnitsState(int unitCode, String unitLabel) {
            super();
            this.unitCode = unitCode;
            this.unitLabel = unitLabel;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || !(o instanceof UnitsState)) {
                return false;
            }

            UnitsState rhs = (UnitsState) o;
            // States are equal when their codes match and their labels are equal or both null.
            return rhs.unitCode == this.unitCode &&
                java.util.Objects.equals(this.unitLabel, rhs.unitLabel);
        }

        @Override
        public int hashCode() {
            // For example, code 2 with a null label hashes to 62; equal states hash alike because
            // both methods use the same two fields.
            int hashCode = unitCode * 31;
            hashCode += unitLabel != null ? unitLabel.hashCode() : 0;
            return hashCode;
        }
    }

}
