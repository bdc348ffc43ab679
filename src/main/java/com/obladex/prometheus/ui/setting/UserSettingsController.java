/*
 * Builds the user-account section of the settings screen from an XML preference layout, showing
 * email, birthday, gender, height and weight. Each editable field has a helper that reads the
 * current value from mProfile, shows it as a summary, and opens a picker. A pick first checks the
 * network, then updates the summary at once and sends a partial profile update through
 * updateProfile along with the profile's updatedAt. UpdateListener applies the value to both the
 * stored and in-memory profiles on success, or redraws the old summary on error. A weight change
 * also tags a weight session after the profile is saved. onPreferencesInflated must run before
 * updatePreferences, since the helpers are created there.
 */
package com.obladex.prometheus.ui.setting;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.WeightSessionRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.UnitConverter;
import com.obladex.prometheus.common.dialog.DatePickerDialog;
import com.obladex.prometheus.common.dialog.HeightPickerDialog;
import com.obladex.prometheus.common.dialog.WeightPickerDialog;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.database.WeightDayQueryManager;
import com.obladex.prometheus.domain.tagsession.TagWeightSessionEvent;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.model.WeightSession;
import com.obladex.prometheus.service.ProfileService;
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

public class UserSettingsController extends AbstractSettingsController {

    private BirthDayPreferenceHelper mBirthPrefHelper;
    private SkinnableListPreference mGenderPreference;
    private HeightPreferenceHelper mHeightHelper;
    private WeightPreferenceHelper mWeightHelper;
    /**
     * Holds the session most recently built by buildWeightSession so that
     * weightDayRequestRequestListener can attach and save it when the tag request answers; each
     * new weight pick replaces it.
     */
    private WeightSession mWeightSession;

    public UserSettingsController(Context context, OnSettingsChangedListener listener) {
        super(context, listener, context.getString(R.string.user_settings), context
                .getString(R.string.user_settings_summary));
    }

    /**
     * Returns null; the preferences here come from the XML resource returned by getPreferencesXml.
     */
    @Override
    protected List<Preference> getPreferences() {
        return null;
    }

    @Override
    protected int getPreferencesXml() {
        return R.xml.prefs_user_settings;
    }

    @Override
    protected void onPreferencesInflated(PreferenceScreen root) {
        super.onPreferencesInflated(root);
        // The email row is read-only: it shows the user's email as its summary and is removed from
        // the screen when there is no current user or the email is empty.
        SkinnablePreference emailPreference = (SkinnablePreference) root.findPreference("email");
        User user = User.getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getEmail())) {
            emailPreference.setSummary(user.getEmail());
        } else {
            root.removePreference(emailPreference);
        }
        mBirthPrefHelper = new BirthDayPreferenceHelper(root);
        mGenderPreference = (SkinnableListPreference) root.findPreference("gender");
        // Entries and entry values line up by index, so value "0" maps to the male title and "1"
        // to the female title.
        mGenderPreference.setEntries(new CharSequence[]{
                mContext.getString(R.string.male_btn_title),
                mContext.getString(R.string.female_btn_title)
        });
        // Entry values: 0 = male, 1 = female
        mGenderPreference.setEntryValues(new CharSequence[]{
                Integer.toString(0),
                Integer.toString(1)
        });
        // Returning false rejects the change when offline, so the list keeps its old value;
        // returning true stores the new value immediately, before the server answers, which is why
        // restore must put the old value back on failure.
        mGenderPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean success;
                if (!PrometheusUtils.isNetworkAvailable()) {
                    DialogDisplayer.alertNetworkError();
                    success = false;
                } else {
                    final int gender = Integer.parseInt((String) newValue);
                    // Example: for newValue "1", findIndexOfValue gives 1 and the summary becomes
                    // entries[1], the female title.
                    mGenderPreference.setSummary(mGenderPreference.getEntries()[mGenderPreference.findIndexOfValue((String) newValue)]);
                    Map<String, Object> map = new LinkedHashMap<String, Object>();
                    map.put("gender", gender);
                    updateProfile(map, new UpdateListener() {
                        @Override
                        protected void updateNewValue(Profile profileReceived, Profile profileFromDB, Profile profileCached) {
                            profileFromDB.setGender(gender);
                            profileCached.setGender(gender);
                        }

                        @Override
                        protected void restore() {
                            // mProfile still holds the old gender here, because updateNewValue
                            // runs only on a successful response.
                            mGenderPreference.setValue(Integer.toString(mProfile.getGender()));
                            mGenderPreference.setSummary(mGenderPreference.getEntry());
                        }
                    });

                    success = true;
                }
                return success;
            }
        });
        mHeightHelper = new HeightPreferenceHelper(root);
        mWeightHelper = new WeightPreferenceHelper(root);
    }

    /**
     * The gender row is refreshed from the profile argument, while the three helpers read mProfile
     * for their summaries.
     */
    @Override
    public void updatePreferences(Profile profile) {
        super.updatePreferences(profile);

        mBirthPrefHelper.updateSummary();
        mGenderPreference.setValue(Integer.toString(profile.getGender()));
        mGenderPreference.setSummary(mGenderPreference.getEntry());

        mHeightHelper.updateSummary();
        mWeightHelper.updateSummary();
    }

    private class HeightPreferenceHelper implements Preference.OnPreferenceClickListener, HeightPickerDialog.OnHeightSetListener {

        private SkinnablePreference mPreference;

        public HeightPreferenceHelper(PreferenceScreen root) {
            mPreference = (SkinnablePreference) root.findPreference("height");
            mPreference.setOnPreferenceClickListener(this);
        }

        public Preference getPreference() {
            return mPreference;
        }

        /**
         * The unit follows the profile's displayed distance unit, so the summary matches what the
         * picker will show.
         */
        public void updateSummary() {
            int unit = mProfile.getDisplayedDistanceUnit();
            double height = getHeight(unit);
            mPreference.setSummary(getDisplayHeight(height, unit));
        }

        /**
         * In the US system the raw profile height is used, which is in inches because onHeightSet
         * always stores inches; any other unit reads the metre value.
         */
        private double getHeight(int unit) {
            double height;
            if (unit == Constants.UNIT_SYSTEM_US) {
                height = mProfile.getHeight();
            } else {
                height = mProfile.getHeightInMeter();
            }
            return height;
        }

        /**
         * US example: 70 inches gives feet = 5 and inch = 70 - 60 = 10, shown as 5' 10"; the int
         * casts drop fractions, so 70.9 also shows 5' 10". Metric keeps at most two decimals with
         * no trailing zeros, so 1.8 shows as "1.8" plus the metre string. Any other unit yields an
         * empty summary.
         */
        private String getDisplayHeight(double height, int unit) {
            String str;
            if (unit == Constants.UNIT_SYSTEM_US) {
                int feet = (int) (height / 12.0);
                int inch = (int) height - (feet * 12);
                str = feet + "' " + inch + "\"";
            } else if (unit == Constants.UNIT_SYSTEM_METRIC) {
                NumberFormat formatter = new DecimalFormat();
                formatter.setMaximumFractionDigits(2);
                formatter.setRoundingMode(RoundingMode.HALF_DOWN);
                str = formatter.format(height) + " " + PrometheusApplication.getContext().getResources().getString(R.string.m);
            } else {
                str = "";
            }
            return str;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            int unit = mProfile.getDisplayedDistanceUnit();
            double height = getHeight(unit);
            // The picker receives the height already in the displayed unit and reports the chosen
            // unit back to onHeightSet.
            HeightPickerDialog dialog = new HeightPickerDialog(preference.getContext(), height, unit, HeightPreferenceHelper.this);
            dialog.setTitle(R.string.alert_set_height);
            dialog.show();
            return true;
        }

        /**
         * When offline, nothing changes and the summary keeps the old value. Otherwise the value
         * is always converted to inches before sending, so the server and both profile copies hold
         * inches whichever unit was picked.
         */
        @Override
        public void onHeightSet(double height, int unit) {
            if (!PrometheusUtils.isNetworkAvailable()) {
                DialogDisplayer.alertNetworkError();
            } else {
                mPreference.setSummary(getDisplayHeight(height, unit));
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                final double heightInUS;
                if (unit == Constants.UNIT_SYSTEM_US) {
                    heightInUS = height;
                } else {
                    heightInUS = UnitConverter.convertMeterToInch(height);
                }
                map.put("height", heightInUS);
                updateProfile(map, new UpdateListener() {
                    @Override
                    protected void updateNewValue(Profile profileReceived, Profile profileFromDB, Profile profileCached) {
                        // The stored profile and the cached mProfile receive the same inch value,
                        // so both stay in step with the server.
                        profileFromDB.setHeight(heightInUS);
                        profileCached.setHeight(heightInUS);
                    }

                    @Override
                    protected void restore() {
                        // Recomputes the summary from mProfile, which still holds the pre-edit
                        // height after a failed request.
                        updateSummary();
                    }
                });
            }
        }
    }

    private class WeightPreferenceHelper implements Preference.OnPreferenceClickListener, WeightPickerDialog.OnWeightSetListener {

        private SkinnablePreference mPreference;

        public WeightPreferenceHelper(PreferenceScreen root) {
            mPreference = (SkinnablePreference) root.findPreference("weight");
            mPreference.setOnPreferenceClickListener(this);
        }

        public Preference getPreference() {
            return mPreference;
        }

        /**
         * The unit follows the profile's displayed weight unit.
         */
        public void updateSummary() {
            int unit = mProfile.getDisplayedWeightUnit();
            double weight = getWeight(unit);
            mPreference.setSummary(getDisplayWeight(weight, unit));
        }

        /**
         * In the US system the raw profile weight is used, in pounds because onWeightSet always
         * stores pounds; any other unit reads the kilogram value.
         */
        private double getWeight(int unit) {
            double weight;
            if (unit == Constants.UNIT_SYSTEM_US) {
                weight = mProfile.getWeight();
            } else {
                weight = mProfile.getWeightInKilogram();
            }
            return weight;
        }

        /**
         * Keeps at most one decimal and rounds half down, so 154.25 shows as "154.2" followed by
         * the pounds or kilograms string; an unknown unit yields an empty summary.
         */
        private String getDisplayWeight(double weight, int unit) {
            String str;
            NumberFormat formatter = new DecimalFormat();
            formatter.setMaximumFractionDigits(1);
            formatter.setRoundingMode(RoundingMode.HALF_DOWN);

            if (unit == Constants.UNIT_SYSTEM_US) {
                str = formatter.format(weight) + " " + PrometheusApplication.getContext().getResources().getString(R.string.lbs);
            } else if (unit == Constants.UNIT_SYSTEM_METRIC) {
                str = formatter.format(weight) + " " + PrometheusApplication.getContext().getResources().getString(R.string.kg);
            } else {
                str = "";
            }
            return str;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            int unit = mProfile.getDisplayedWeightUnit();
            double weight = getWeight(unit);
            WeightPickerDialog dialog = new WeightPickerDialog(preference.getContext(), weight, unit, WeightPreferenceHelper.this);
            dialog.setTitle(R.string.alert_set_weight);
            dialog.show();
            return true;
        }

        /**
         * As with height, the weight is always sent and stored in pounds, converting from
         * kilograms when the metric unit was picked.
         */
        @Override
        public void onWeightSet(double weight, int unit) {
            if (!PrometheusUtils.isNetworkAvailable()) {
                DialogDisplayer.alertNetworkError();
            } else {
                mPreference.setSummary(getDisplayWeight(weight, unit));
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                final double weightInUS;
                if (unit == Constants.UNIT_SYSTEM_US) {
                    weightInUS = weight;
                } else {
                    weightInUS = UnitConverter.convertKgToPound(weight);
                }
                map.put("weight", weightInUS);

                updateProfile(map, new UpdateListener() {
                    @Override
                    protected boolean dismissProgressAfterUpdating() {
                        return false;
                    }

                    @Override
                    protected void updateNewValue(Profile profileReceived, Profile profileFromDB, Profile profileCached) {
                        profileFromDB.setWeight(weightInUS);
                        profileCached.setWeight(weightInUS);
                        // The tag request starts only after the profile update succeeds. If it
                        // fails, the new weight already applied to both profile copies is not
                        // rolled back.
                        APIClient.FitnessApi.tagWeightSession(buildWeightSession(weightInUS), weightDayRequestRequestListener);
                    }

                    @Override
                    protected void restore() {
                        updateSummary();
                    }
                });

            }
        }
    }

    private class BirthDayPreferenceHelper implements Preference.OnPreferenceClickListener, DatePickerDialog.OnDateSetSetListener {

        private SkinnablePreference mPreference;

        public BirthDayPreferenceHelper(PreferenceScreen root) {
            mPreference = (SkinnablePreference) root.findPreference("birthday");
            mPreference.setOnPreferenceClickListener(this);
        }

        /**
         * The date of birth is stored in seconds, so it is multiplied by 1000 for the calendar.
         * When the profile marks it as UTC-corrected, a GMT calendar is used so that a
         * GMT-midnight timestamp shows the same calendar day in any device time zone; otherwise
         * the device's default zone is used.
         */
        public void updateSummary() {
            boolean UTCCorrected = mProfile.isBirthdayCorrectedToUTC();
            long dateOfBirthInSec = mProfile.getDateOfBirth();
            Calendar calendar = getCalendar(UTCCorrected);
            calendar.setTimeInMillis(dateOfBirthInSec * 1000);

            mPreference.setSummary(DateFormatUtils.format(calendar, "dd MMM, yyyy"));
        }

        private Calendar getCalendar(boolean UTCCorrected) {
            Calendar calendar;
            if (UTCCorrected) {
                calendar = DateUtil.calendarAtGMT0();
            } else {
                calendar = Calendar.getInstance();
            }
            return calendar;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            boolean UTCCorrected = mProfile.isBirthdayCorrectedToUTC();
            long dateOfBirth = mProfile.getDateOfBirth();
            // The dialog gets the raw seconds and the UTC flag, so it can interpret the stored
            // value the same way updateSummary does.
            DatePickerDialog dialog = new DatePickerDialog(preference.getContext(), dateOfBirth, UTCCorrected, BirthDayPreferenceHelper.this);
            dialog.setTitle(preference.getContext().getResources().getString(R.string.alert_set_birthday));
            dialog.show();
            return true;
        }

        @Override
        public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
            if (!PrometheusUtils.isNetworkAvailable()) {
                DialogDisplayer.alertNetworkError();
            } else {
                Calendar calendar = DateUtil.calendarAtGMT0();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // we send 00:00:00 GMT timestamp that represents date of birth
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // Because the time fields were zeroed, the milliseconds divide evenly. For
                // example, 1 March 1990 at GMT midnight gives 636249600 seconds.
                final long birthdayInSec = calendar.getTimeInMillis() / 1000;
                mPreference.setSummary(DateFormatUtils.format(calendar, "dd MMM, yyyy"));
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                map.put("dateOfBirth", birthdayInSec);
                // The same seconds value is sent under both birthday keys and written to both
                // fields of each profile copy below.
                map.put("dateOfBirthUTC", birthdayInSec);

                updateProfile(map, new UpdateListener() {
                    @Override
                    protected void updateNewValue(Profile profileReceived, Profile profileFromDB, Profile profileCached) {
                        profileFromDB.setDateOfBirth(birthdayInSec);
                        profileFromDB.setDateOfBirthUTC(birthdayInSec);
                        profileCached.setDateOfBirth(birthdayInSec);
                        profileCached.setDateOfBirthUTC(birthdayInSec);
                    }

                    @Override
                    protected void restore() {
                        // Redraws the summary from the unchanged mProfile birthday after a failed
                        // save.
                        updateSummary();
                    }
                });
            }
        }
    }

    /**
     * Shows the saving progress dialog and sends the caller's fields plus mProfile's current
     * updatedAt. The fields are copied into a new ordered map, so the caller's map is not modified
     * and updatedAt comes after them. Callers check the network before calling this.
     */
    private void updateProfile(Map<String, Object> map, UpdateListener updateListener) {
        DialogDisplayer.alertProgress(R.string.saving);
        UserEventManager.sharedInstance().logEvent("ChangeProfile");

        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.putAll(map);
        params.put("updatedAt", mProfile.getUpdatedAt());

        APIClient.ProfileApi.updateUserProfile(params, updateListener);
    }

    /**
     * Shared response handling for the profile update requests. Subclasses supply updateNewValue,
     * which writes the new value into the profile copies, and restore, which redraws the summary
     * on error. They can also keep the progress dialog open past the response.
     */
    private abstract class UpdateListener implements RequestListener<ProfileRequest>{

        @Override
        public void onResponse(ProfileRequest response) {
            if(dismissProgressAfterUpdating()) {
                DialogDisplayer.dismissProgress();
            }
            UserEventManager.sharedInstance().logEvent("edit_account_info");

            // Change updatedAt as well in objects cached both in memory and db
            Profile profileReceived = response.profile;
            // The stored profile is fetched fresh from ProfileService, while mProfile is the copy
            // this screen reads its summaries from.
            Profile profileFromDB = ProfileService.getInstance().getCurrentProfile();

            // The new field value is applied first; updatedAt is copied from the server response
            // next, so the following update sends the server's latest value, and the stored copy
            // is saved last.
            updateNewValue(profileReceived, profileFromDB, mProfile);

            profileFromDB.setUpdatedAt(profileReceived.getUpdatedAt());
            mProfile.setUpdatedAt(profileReceived.getUpdatedAt());

            ProfileService.getInstance().saveProfileFromServer(profileFromDB);
        }

        protected abstract void updateNewValue(Profile profileReceived, Profile profileFromDB, Profile profileCached);

        /**
         * Any failed request dismisses the progress dialog, shows a network error, and lets the
         * subclass redraw its summary from the profile it left unchanged.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            DialogDisplayer.dismissProgress();
            DialogDisplayer.alertNetworkError();
            restore();
        }

        protected abstract void restore();

        /**
         * Defaults to true; the weight listener overrides it to false.
         */
        protected boolean dismissProgressAfterUpdating() {
            return true;
        }

    }

    /**
     * Builds a new session with the weight in pounds and a timestamp in seconds, cast to int. The
     * session gets an empty WeightDay dated today, which the success listener replaces with the
     * stored day. The session is also kept in mWeightSession for that listener.
     */
    private WeightSession buildWeightSession(double weightInUS) {
        mWeightSession = new WeightSession();
        WeightDay weightDay = WeightDay.createEmptyInstance();
        weightDay.setDate(PrometheusUtils.TODAY.day);

        mWeightSession.setWeightDay(weightDay);
        mWeightSession.setWeight(weightInUS);
        mWeightSession.setTimestamp((int) (Calendar.getInstance().getTimeInMillis() / 1000));

        return mWeightSession;
    }

    /**
     * Handles the reply to the weight-session tag started from the weight listener's
     * updateNewValue.
     */
    private RequestListener<WeightSessionRequest> weightDayRequestRequestListener = new RequestListener<WeightSessionRequest>() {
        @Override
        public void onResponse(WeightSessionRequest response) {
            DialogDisplayer.dismissProgress();

            // Looks up stored WeightDay rows for today. If there are none, it creates a new day
            // with today's date, timezone offset and the current weight goal; otherwise it uses
            // the first result.
            List<WeightDay> list = WeightDayQueryManager.getInstance()
                    .findWeightDay(PrometheusUtils.TODAY.day,
                            PrometheusUtils.TODAY.day);

            WeightDay weightDay;
            if(CollectionUtils.isEmpty(list)) {
                weightDay = WeightDay.createEmptyInstance();
                weightDay.setDate(PrometheusUtils.TODAY.day);
                weightDay.setTimezoneOffset(PrometheusUtils.TODAY.timezoneOffset);
                weightDay.setGoal(Settings.currentSettings().getWeightGoal());
            } else {
                weightDay = list.get(0);
            }
            // Links the session and the day in both directions before saving, then saves the day
            // and the session, refreshes the daily summary for that day, and posts a
            // TagWeightSessionEvent on the UI bus.
            mWeightSession.setWeightDay(weightDay);
            weightDay.getSessions().add(mWeightSession);

            WeightDayQueryManager.getInstance().save(weightDay);
            QueryManager.getInstance().save(mWeightSession);

            QueryManager.getInstance().updateDailySummaryByWeightDay(weightDay);

            TagWeightSessionEvent event = new TagWeightSessionEvent(true, 0, weightDay);
            BusProvider.getUIBusInstance().post(event);
        }

        // Dismisses the progress dialog that the weight listener left open and shows a generic
        // error; the profile weight saved earlier is kept.
        @Override
        public void onErrorResponse(VolleyError error) {
            DialogDisplayer.dismissProgress();
            DialogDisplayer.alertUnexpectedError();
        }
    };

}
