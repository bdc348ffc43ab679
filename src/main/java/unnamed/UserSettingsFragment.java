/*
 * Drives a user-settings preference screen whose email, birthday, gender, height and weight
 * entries show the current profile and send edits to the server. onScreenAttached finds the
 * preferences and wires one handler per editable field, and setProfile then refreshes their
 * summaries, so it must run afterwards. Each edit checks for a network, shows the new value at
 * once, and goes through saveProfile, which adds the profile's updatedAt and sends the fields with
 * a ProfileUpdateCallback. On success the callback copies the change into the cached and in-use
 * profiles; on failure it restores the summary. A weight edit also records a WeightSession for
 * today.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.dialog.WeightPickerDialog;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.database.WeightDayQueryManager;
import com.obladex.prometheus.domain.tagsession.TagWeightSessionEvent;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.model.WeightSession;
import com.obladex.prometheus.skin.preference.SkinnableListPreference;
import com.obladex.prometheus.skin.preference.SkinnablePreference;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;

public class UserSettingsFragment extends SettingsItem {

    /**
     * These handlers and genderPreference are created in onScreenAttached and stay null until
     * then.
     */
    public BirthdayPreferenceHandler birthdayPreference;
    public HeightPreferenceHandler heightPreference;
    public WeightPreferenceHandler weightPreference;
    public SkinnableListPreference genderPreference;
    /**
     * Built by createWeightSession and read later by profileCallback when the server answers;
     * being a single field, only one pending session is held at a time.
     */
    public WeightSession weightSession;

    public UserSettingsFragment(Context context, Listener listener) {
        super(context, listener, context.getString(R.string.user_settings), context.getString(R.string.user_settings_summary));
    }

    @Override
    public int getScreenResId() {
        return R.xml.prefs_user_settings;
    }

    @Override
    public List<Preference> createPreferences() {
        return null;
    }

    @Override
    public void onScreenAttached(PreferenceScreen preferenceScreen) {
        super.onScreenAttached(preferenceScreen);
        // The email entry shows the user's address, or is removed from the screen when there is no
        // current user or the address is empty.
        Preference emailPref = (SkinnablePreference) preferenceScreen.findPreference("email");
        User user = User.getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getEmail())) {
            emailPref.setSummary(user.getEmail());
        } else {
            preferenceScreen.removePreference(emailPref);
        }

        birthdayPreference = new BirthdayPreferenceHandler(preferenceScreen);
        genderPreference = (SkinnableListPreference) preferenceScreen.findPreference("gender");
        // Entries and values pair by index, so the male label maps to value "0" and the female
        // label to "1", matching the profile's int gender in string form.
        genderPreference.setEntries(new CharSequence[]{context.getString(R.string.male_btn_title), context.getString(R.string.female_btn_title)});
        genderPreference.setEntryValues(new CharSequence[]{Integer.toString(0), Integer.toString(1)});
        genderPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object obj) {
                // Returning false rejects the change, so the list keeps its previous value while
                // offline.
                if (!NetworkUtils.isNetworkAvailable()) {
                    DialogHelper.showNetworkError();
                    return false;
                }
                String stringObject = (String) obj;
                final int valueObject = Integer.parseInt(stringObject);
                // Shows the picked label before the server replies; for "1", findIndexOfValue
                // gives index 1, the female entry.
                genderPreference.setSummary(genderPreference.getEntries()[genderPreference.findIndexOfValue(stringObject)]);
                Map<String, Object> options = new LinkedHashMap<String, Object>();
                options.put("gender", valueObject);
                saveProfile(options, new ProfileUpdateCallback() {
                    public void applyToProfiles(Profile serverProfile, Profile cachedProfile, Profile inUseProfile) {
                        cachedProfile.setGender(valueObject);
                        inUseProfile.setGender(valueObject);
                    }

                    // Runs only from onErrorResponse, resetting the list value and summary from
                    // the profile, which still holds the old gender because applyToProfiles was
                    // not called.
                    public void onSaveFinished() {
                        genderPreference.setValue(Integer.toString(profile.getGender()));
                        genderPreference.setSummary(genderPreference.getEntry());
                    }
                });
                // Accepting lets the list store the new value right away, ahead of the server's
                // answer.
                return true;
            }
        });
        heightPreference = new HeightPreferenceHandler(preferenceScreen);
        weightPreference = new WeightPreferenceHandler(preferenceScreen);
    }

    @Override
    public void setProfile(Profile profile) {
        super.setProfile(profile);
        // Must run after onScreenAttached, since it dereferences the handlers and genderPreference
        // created there.
        birthdayPreference.refreshSummary();
        // Gender is an int matched to the list by its string form, so 1 selects the "1" entry.
        genderPreference.setValue(Integer.toString(profile.getGender()));
        genderPreference.setSummary(genderPreference.getEntry());
        heightPreference.refreshSummary();
        weightPreference.refreshSummary();
    }

    /**
     * Serves as the listener for the weight-session request sent after a successful weight save:
     * it attaches the pending weightSession to today's stored WeightDay, saves both and posts an
     * event on the UI bus.
     */
    public ResponseListener<UserResponse> profileCallback = new ResponseListener<UserResponse>() {
        public void onResponse(UserResponse response) {
            // Closes the progress dialog left open by the weight save, whose ProfileUpdateCallback
            // skips dismissing it.
            DialogHelper.dismissProgress();
            WeightDayQueryManager store = WeightDayQueryManager.getInstance();
            List<WeightDay> daysInRange = store.findWeightDay(NetworkUtils.today.day, NetworkUtils.today.day);
            WeightDay weightDay;
            // When no day is stored for today, a new one is built with today's date, timezone
            // offset and current weight goal; otherwise the first match is used.
            if (CollectionUtils.isEmpty(daysInRange)) {
                weightDay = WeightDay.createEmptyInstance();
                weightDay.setDate(NetworkUtils.today.day);
                weightDay.setTimezoneOffset(NetworkUtils.today.timezoneOffset);
                weightDay.setGoal(Settings.currentSettings().getWeightGoal());
            } else {
                weightDay = daysInRange.get(0);
            }
            // Relinks the session to the stored day, replacing the empty placeholder day set in
            // createWeightSession.
            weightSession.setWeightDay(weightDay);
            weightDay.getSessions().add(weightSession);
            WeightDayQueryManager.getInstance().updateWeightDay(weightDay);
            QueryManager.getInstance().save(weightSession);
            QueryManager.getInstance().save(weightDay);
            TagWeightSessionEvent wrapper = new TagWeightSessionEvent(true, 0, weightDay);
            BusProvider.getUIBusInstance().post(wrapper);
        }

        public void onErrorResponse(VolleyError error) {
            DialogHelper.dismissProgress();
            DialogHelper.showGenericError();
        }
    };

    /**
     * Base for the per-field save callbacks: each subclass copies its edited value into the
     * profiles and restores the display on failure, while the shared response and error handling
     * lives here.
     */
    public abstract class ProfileUpdateCallback implements ResponseListener<ProfileResponse> {

        public abstract void applyToProfiles(Profile serverProfile, Profile cachedProfile, Profile inUseProfile);

        public abstract void onSaveFinished();

        /**
         * The weight handler overrides this to false, so its progress dialog stays open through
         * the follow-up weight-session request.
         */
        public boolean shouldShowProgress() {
            return true;
        }

        public void onResponse(ProfileResponse response) {
            if (shouldShowProgress()) {
                DialogHelper.dismissProgress();
            }
            AnalyticsTracker.getInstance().trackAction("edit_account_info");
            // The shown subclasses ignore serverProfile in applyToProfiles; its use here is the
            // updatedAt copied below.
            Profile serverProfile = response.profile;
            Profile cachedProfile = ProfileManager.getInstance().getProfile();
            applyToProfiles(serverProfile, cachedProfile, profile);
            // Both profiles take the server's updatedAt, so the next saveProfile sends the
            // timestamp the server last issued.
            cachedProfile.setUpdatedAt(serverProfile.getUpdatedAt());
            profile.setUpdatedAt(serverProfile.getUpdatedAt());
            ProfileManager.getInstance().mergeProfileFromServer(cachedProfile);
        }

        public void onErrorResponse(VolleyError volleyError) {
            DialogHelper.dismissProgress();
            // An error that is not a MetaMessageError fails the cast and lands in the catch, which
            // also shows the network error.
            try {
                // 1101: the server rejected the birthday (user under 16)
                if (((MetaMessageError) volleyError).metaMessage.getCode() == 1101) {
                    DialogHelper.showAlert(R.string.alert_oops, R.string.under_16, new String[]{context.getString(android.R.string.ok)}, null);
                } else {
                    DialogHelper.showNetworkError();
                }
            } catch (Exception e) {
                DialogHelper.showNetworkError();
            }
            // Called on every failure so the subclass can put its summary back to the unchanged
            // profile value, undoing the early summary update.
            onSaveFinished();
        }
    }

    /**
     * Shows a progress dialog and sends the edited fields plus the in-use profile's updatedAt;
     * closing the dialog is left to the callback.
     */
    public final void saveProfile(Map<String, Object> options, ProfileUpdateCallback callback) {
        DialogHelper.showProgress(R.string.saving);
        AnalyticsTracker.getInstance().trackAction("ChangeProfile");
        Map<String, Object> params = new LinkedHashMap<>();
        params.putAll(options);
        // Put after the caller's fields, so an "updatedAt" key in options would be overwritten by
        // the profile's value.
        params.put("updatedAt", profile.getUpdatedAt());
        SyncRequests.profileRequests.updateProfileFields(params, callback);
    }

    /**
     * Replaces the shared weightSession with a new one for today, holding a fresh empty WeightDay
     * until profileCallback swaps in the stored day.
     */
    public final WeightSession createWeightSession(double convertedWeight) {
        weightSession = new WeightSession();
        WeightDay weightDay = WeightDay.createEmptyInstance();
        weightDay.setDate(NetworkUtils.today.day);
        weightSession.setWeightDay(weightDay);
        weightSession.setWeight(convertedWeight);
        // Whole seconds since the epoch: milliseconds divided by 1000, then narrowed to int.
        weightSession.setTimestamp((int) (Calendar.getInstance().getTimeInMillis() / 1000));
        return weightSession;
    }

    /**
     * Shows the birthday summary and, on click, opens a picker whose result is saved as a
     * UTC-midnight timestamp in seconds.
     */
    public class BirthdayPreferenceHandler implements Preference.OnPreferenceClickListener, BirthdayPickerDialog2.BirthdaySetListener {
        public SkinnablePreference preference;

        public BirthdayPreferenceHandler(PreferenceScreen preferenceScreen) {
            preference = (SkinnablePreference) preferenceScreen.findPreference("birthday");
            preference.setOnPreferenceClickListener(this);
        }

        public void refreshSummary() {
            boolean correctedToUTC = profile.isBirthdayCorrectedToUTC();
            long dateOfBirth = profile.getDateOfBirth();
            // The calendar zone follows isBirthdayCorrectedToUTC, so a value stored at UTC
            // midnight is formatted in GMT and keeps its day instead of shifting with the local
            // zone.
            Calendar calendar = getBirthdayCalendar(correctedToUTC);
            // dateOfBirth is stored in seconds, hence the multiplication to milliseconds.
            calendar.setTimeInMillis(dateOfBirth * 1000);
            preference.setSummary(DateFormatUtils.format(calendar, "dd MMM, yyyy"));
        }

        public final Calendar getBirthdayCalendar(boolean correctedToUTC) {
            Calendar calendar;
            if (correctedToUTC) {
                calendar = DateUtil.getGmtCalendar();
            } else {
                calendar = Calendar.getInstance();
            }
            return calendar;
        }

        public boolean onPreferenceClick(Preference preference) {
            boolean correctedToUTC = profile.isBirthdayCorrectedToUTC();
            long dateOfBirth = profile.getDateOfBirth();
            BirthdayPickerDialog2 birthdayPickerDialog = new BirthdayPickerDialog2(preference.getContext(), dateOfBirth, correctedToUTC, this);
            birthdayPickerDialog.setTitle(preference.getContext().getResources().getString(R.string.alert_set_birthday));
            birthdayPickerDialog.show();
            return true;
        }

        public void onBirthdaySet(int year, int month, int day) {
            if (!NetworkUtils.isNetworkAvailable()) {
                DialogHelper.showNetworkError();
                return;
            }
            // Builds midnight UTC of the picked day; month goes into Calendar.MONTH as given, and
            // that field counts from 0.
            Calendar calendar = DateUtil.getGmtCalendar();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Dividing milliseconds by 1000 gives seconds, and because the time is midnight UTC
            // the result is a whole multiple of 86400.
            final long timestamp = calendar.getTimeInMillis() / 1000;
            preference.setSummary(DateFormatUtils.format(calendar, "dd MMM, yyyy"));
            Map<String, Object> options = new LinkedHashMap<String, Object>();
            // The same timestamp is sent as both dateOfBirth and dateOfBirthUTC.
            options.put("dateOfBirth", timestamp);
            options.put("dateOfBirthUTC", timestamp);
            saveProfile(options, new ProfileUpdateCallback() {
                public void applyToProfiles(Profile serverProfile, Profile cachedProfile, Profile inUseProfile) {
                    cachedProfile.setDateOfBirth(timestamp);
                    cachedProfile.setDateOfBirthUTC(timestamp);
                    inUseProfile.setDateOfBirth(timestamp);
                    inUseProfile.setDateOfBirthUTC(timestamp);
                }

                public void onSaveFinished() {
                    refreshSummary();
                }
            });
        }
    }

    /**
     * Shows height in the profile's displayed distance unit and saves edits in the
     * LocaleConfig.sequence unit, converting any other pick through metersToInches.
     */
    public class HeightPreferenceHandler implements Preference.OnPreferenceClickListener, HeightPickerDialog2.HeightSelectedListener {
        public SkinnablePreference preference;

        public HeightPreferenceHandler(PreferenceScreen preferenceScreen) {
            preference = (SkinnablePreference) preferenceScreen.findPreference("height");
            preference.setOnPreferenceClickListener(this);
        }

        public void refreshSummary() {
            int unit = profile.getDisplayedDistanceUnit();
            double height = getHeightForUnit(unit);
            preference.setSummary(formatHeight(height, unit));
        }

        public final double getHeightForUnit(int unit) {
            double height;
            // For LocaleConfig.sequence the raw profile height is used; any other unit reads the
            // value in meters.
            if (unit == LocaleConfig.sequence) {
                height = profile.getHeight();
            } else {
                height = profile.getHeightInMeter();
            }
            return height;
        }

        public final String formatHeight(double height, int unit) {
            String textHeight = "";
            if (unit == LocaleConfig.sequence) {
                // The LocaleConfig.sequence value is split as total inches: 70 gives feet = 5 and
                // inch = 70 - 60 = 10, shown as 5' 10"; fractions are truncated.
                int feet = (int) (height / 12);
                int inch = (int) height - 12 * feet;
                textHeight = feet + "' " + inch + "\"";
            } else if (unit == LocaleConfig.version) {
                // Up to two decimals with ties rounding down, so 1.756 shows as 1.76 with the
                // meter label; a unit matching neither branch yields an empty string.
                NumberFormat numberFormat = new DecimalFormat();
                numberFormat.setMaximumFractionDigits(2);
                numberFormat.setRoundingMode(RoundingMode.HALF_DOWN);
                textHeight = numberFormat.format(height) + " " + PrometheusApplication.getAppContext().getResources().getString(R.string.m);
            }
            return textHeight;
        }

        public boolean onPreferenceClick(Preference preference) {
            int unit = profile.getDisplayedDistanceUnit();
            double height = getHeightForUnit(unit);
            Dialog heightPickerDialog = new HeightPickerDialog2(
                    preference.getContext(),
                    height, unit,
                    this);
            heightPickerDialog.setTitle(R.string.alert_set_height);
            heightPickerDialog.show();
            return true;
        }

        public void onHeightSelected(final double height, int unit) {
            if (!NetworkUtils.isNetworkAvailable()) {
                DialogHelper.showNetworkError();
                return;
            }
            // The summary shows the picked value in its picked unit, before conversion and before
            // the server replies.
            preference.setSummary(formatHeight(height, unit));
            Map<String, Object> options = new LinkedHashMap<String, Object>();
            double convertedHeight = height;
            // A pick in any unit other than LocaleConfig.sequence is treated as meters and
            // converted, so the server and both profiles get the converted value.
            if (unit != LocaleConfig.sequence) {
                convertedHeight = TimeUtils.metersToInches(height);
            }
            options.put("height", convertedHeight);
            final double savedHeight = convertedHeight;
            saveProfile(options, new ProfileUpdateCallback() {
                public void applyToProfiles(Profile serverProfile, Profile cachedProfile, Profile inUseProfile) {
                    cachedProfile.setHeight(savedHeight);
                    inUseProfile.setHeight(savedHeight);
                }

                public void onSaveFinished() {
                    refreshSummary();
                }
            });
        }
    }

    /**
     * Same flow as the height handler, except that a successful save also records a weight session
     * for today.
     */
    public class WeightPreferenceHandler implements Preference.OnPreferenceClickListener, WeightPickerDialog.OnWeightSetListener {
        public SkinnablePreference preference;

        public WeightPreferenceHandler(PreferenceScreen preferenceScreen) {
            preference = (SkinnablePreference) preferenceScreen.findPreference("weight");
            preference.setOnPreferenceClickListener(this);
        }

        public void refreshSummary() {
            int unit = profile.getDisplayedWeightUnit();
            double weight = getWeightForUnit(unit);
            preference.setSummary(formatWeight(weight, unit));
        }

        /**
         * Both known units keep at most one decimal with ties rounding down, so 72.36 shows as
         * 72.4; they differ only in the kg or lbs label, and other units give an empty string.
         */
        public final String formatWeight(double weight, int unit) {
            String textWeight = "";
            if (unit == LocaleConfig.version) {
                DecimalFormat format = new DecimalFormat();
                format.setMaximumFractionDigits(1);
                format.setRoundingMode(RoundingMode.HALF_DOWN);
                textWeight = format.format(weight) + " " + PrometheusApplication.getAppContext().getResources().getString(R.string.kg);
            } else if (unit == LocaleConfig.sequence) {
                DecimalFormat format = new DecimalFormat();
                format.setMaximumFractionDigits(1);
                format.setRoundingMode(RoundingMode.HALF_DOWN);
                textWeight = format.format(weight) + " " + PrometheusApplication.getAppContext().getResources().getString(R.string.lbs);
            }
            return textWeight;
        }

        public boolean onPreferenceClick(Preference preference) {
            int unit = profile.getDisplayedWeightUnit();
            double weight = getWeightForUnit(unit);
            Dialog weightPickerDialog = new WeightPickerDialog(
                    preference.getContext(),
                    weight,
                    unit,
                    this);
            weightPickerDialog.setTitle(R.string.alert_set_weight);
            weightPickerDialog.show();
            return true;
        }

        public final double getWeightForUnit(int unit) {
            double weight;
            // For LocaleConfig.sequence the raw profile weight is used, otherwise the kilogram
            // value.
            if (unit == LocaleConfig.sequence) {
                weight = profile.getWeight();
            } else {
                weight = profile.getWeightInKilogram();
            }
            return weight;
        }

        public void onWeightSet(final double weight, int unit) {
            if (!NetworkUtils.isNetworkAvailable()) {
                DialogHelper.showNetworkError();
                return;
            }
            preference.setSummary(formatWeight(weight, unit));
            Map<String, Object> options = new LinkedHashMap<String, Object>();
            double convertedWeight = weight;
            // A pick in any unit other than LocaleConfig.sequence is treated as kilograms and
            // converted to pounds before being sent and stored.
            if (unit != LocaleConfig.sequence) {
                convertedWeight = TimeUtils.kilogramsToPounds(convertedWeight);
            }
            options.put("weight", convertedWeight);
            final double savedWeight = convertedWeight;
            saveProfile(options, new ProfileUpdateCallback() {

                public void applyToProfiles(Profile serverProfile, Profile cachedProfile, Profile inUseProfile) {
                    cachedProfile.setWeight(savedWeight);
                    inUseProfile.setWeight(savedWeight);
                    // Runs only after the profile save succeeds; the new session is sent with
                    // profileCallback, which later stores it against today's day and closes the
                    // progress dialog.
                    WeightSession session = createWeightSession(savedWeight);
                    SyncRequests.HealthDataRequests.addWeightSession(session, profileCallback);
                }

                public void onSaveFinished() {
                    refreshSummary();
                }

                // Leaves the dialog opened by saveProfile showing until profileCallback answers
                // the weight-session request.
                public boolean shouldShowProgress() {
                    return false;
                }
            });
        }
    }
}
