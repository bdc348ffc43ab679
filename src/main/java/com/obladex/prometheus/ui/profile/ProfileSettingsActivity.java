/*
 * Shows the current profile with name and email read-only and lets the user pick birthday, gender,
 * height and weight in dialogs, each of which writes straight into the shared profile object. On
 * back press the profile is compared with the values captured at setup. If gender, weight, height
 * or birth date differ, only the changed fields plus updatedAt go to the server; otherwise the
 * screen just closes. A success or conflict response saves the profile locally and then tags a
 * weight session for today. That session's response files it under today's weight day in the
 * database and posts an event on the UI bus.
 */
package com.obladex.prometheus.ui.profile;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.WeightSessionRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.widget.EditableValueView;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.widget.ShineSettingDialog;
import com.obladex.prometheus.common.widget.ShineSettingVerticalRadioGroup;
import com.obladex.prometheus.common.wrapper.AlertDialogWrapper;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.database.WeightDayQueryManager;
import com.obladex.prometheus.domain.tagsession.TagWeightSessionEvent;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.model.WeightSession;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Acts as its own listener for the three picker fragments (pickerDidChanged), the gender radio
 * dialog (onChangedValue) and the error alert button (onClick).
 */
public class ProfileSettingsActivity extends BaseActionBarActivity implements SettingDialogFragment.PickerChangedListener, ShineSettingVerticalRadioGroup.OnChangedValueListener, ShineDialogBuilder.OnClickOnShineDialog {

    /**
     * Fragment tags let each show method find a picker that is already on screen, so a second tap
     * opens no duplicate dialog.
     */
    private static final String BIRTHDAY_FRAGMENT_TAG = "BIRTHDAY_FRAGMENT_TAG";
    private static final String HEIGHT_FRAGMENT_TAG = "HEIGHT_FRAGMENT_TAG";
    private static final String WEIGHT_FRAGMENT_TAG = "WEIGHT_FRAGMENT_TAG";

    private EditableValueView mNameField;
    private EditableValueView mEmailField;
    private EditableValueView mBirthdayField;
    private EditableValueView mGenderField;
    private EditableValueView mHeightField;
    private EditableValueView mWeightField;

    /**
     * The live profile from ProfileService; pickers change it in place, and the origin fields
     * below hold its starting values for comparison.
     */
    private Profile mProfile;
    private ShineSettingDialog shineSettingDialog;

    private AlertDialogWrapper alertDialog;

    /**
     * Snapshot taken in setupViews before any picker runs; isProfileChanged and
     * getChangedMapValues compare against it. The UTC birth date is a nullable Long, unlike the
     * plain long birth date.
     */
    private long originDateOfBirth;
    private Long originDateOfBirthUTC;
    private int originGender;
    private double originHeight;
    private double originWeight;

    /**
     * Profile->PREF_GENDER Tag
     */
    public static final int PREF_GENDER_KIND_TAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned before setupViews, which reads it right away.
        mProfile = ProfileService.getInstance().getCurrentProfile();

        // Setup view
        setContentView(R.layout.activity_profile_setting_x);
        this.setupActionBar();
        // findViews has to run before setupViews because it assigns every field that setupViews
        // configures.
        this.findViews();
        this.setupViews();
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void findViews() {
        mNameField = (EditableValueView) this.findViewById(R.id.name_field);
        mEmailField = (EditableValueView) this.findViewById(R.id.email_field);
        mBirthdayField = (EditableValueView) this.findViewById(R.id.pickup_birthday_contanier);
        mGenderField = (EditableValueView) this.findViewById(R.id.pickup_gender_contanier);
        mHeightField = (EditableValueView) this.findViewById(R.id.pickup_height_contanier);
        mWeightField = (EditableValueView) this.findViewById(R.id.pickup_weidget_contanier);
    }

    private void setupViews() {
        int value_color = getResources().getColor(R.color.black);
        int label_color = getResources().getColor(R.color.profile_settings_label_color);

        // Setup name field (user handle)
        mNameField.setEditable(false);
        mNameField.setLabelColor(label_color);
        mNameField.setLabel(R.string.name);
        // With no handle, the value text and its colour keep the view's defaults.
        if (mProfile.getHandle() != null) {
            mNameField.setValueColor(value_color);
            mNameField.setValue(mProfile.getHandle());
        }

        // Setup email field
        mEmailField.setEditable(false);
        mEmailField.setLabelColor(label_color);
        mEmailField.setLabel(R.string.email_hint);
        mEmailField.setValueColor(value_color);
        mEmailField.setValue(User.getCurrentUser().getEmail());

        // Captured after the profile is loaded but before any listener is attached, so these are
        // the values as they stood when the screen opened.
        originDateOfBirth = mProfile.getDateOfBirth();
        originDateOfBirthUTC = mProfile.getDateOfBirthUTC();
        originHeight = mProfile.getHeight();
        originWeight = mProfile.getWeight();
        originGender = mProfile.getGender();

        mBirthdayField.setLabelColor(label_color);
        mHeightField.setLabelColor(label_color);
        mWeightField.setLabelColor(label_color);
        mGenderField.setLabelColor(label_color);

        mBirthdayField.setLabel(R.string.birthday_btn_title_default);
        mHeightField.setLabel(R.string.height_btn_title_default);
        mWeightField.setLabel(R.string.weight_btn_title_default);
        mGenderField.setLabel(R.string.profile_gender);

        mBirthdayField.setValue(getBirthdayString());
        mHeightField.setValue(getHeightString());
        mWeightField.setValue(getWeightString());
        mGenderField.setValue(getGenderString());

        mBirthdayField.setOnValueClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBirthdayDialog();
            }
        });

        mHeightField.setOnValueClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showHeightDialog();
            }
        });

        mGenderField.setOnValueClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showGenderDialog();
            }
        });

        mWeightField.setOnValueClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWeightDialog();
            }
        });
    }

    private void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the screen at once; it closes only through
        // finish, after the push completes or, with no changes, straight away.
        this.pushChangedDataToServer();
    }

    private void pushChangedDataToServer() {
        // The progress dialog opens in both branches; updateEditedDataSuccess hides it when
        // nothing changed, and the request listener hides it otherwise.
        this.showDialog();
        if (this.isProfileChanged()) {
            UserEventManager.sharedInstance().logEvent("ChangeProfile");

            Map<String, Object> mapValues = this.getChangedMapValues();
            APIClient.ProfileApi.updateUserProfile(mapValues, updateProfileListener);

        } else {
            this.updateEditedDataSuccess();
        }
    }

    /**
     * Builds the update body in a fixed key order. Doubles are compared exactly with !=, so
     * re-picking the same value adds no entry. Example: weight changed from 70.0 to 72.5 and
     * nothing else gives {weight=72.5, updatedAt=...}.
     */
    private Map<String, Object> getChangedMapValues() {
        Map<String, Object> mapValues = new LinkedHashMap<String, Object>();

        if (mProfile.getGender() != originGender) {
            mapValues.put("gender", mProfile.getGender());
        }
        if (mProfile.getWeight() != originWeight) {
            mapValues.put("weight", mProfile.getWeight());
        }
        if (mProfile.getHeight() != originHeight) {
            mapValues.put("height", mProfile.getHeight());
        }
        if (mProfile.getDateOfBirth() != originDateOfBirth ) {
            mapValues.put("dateOfBirth", mProfile.getDateOfBirth());
        }

        Long dateOfBirthUTC = mProfile.getDateOfBirthUTC();
        // Sent only when the current UTC birth date is non-null and differs by value; if the
        // original was null, any non-null value differs and is sent.
        if ( dateOfBirthUTC != null && !dateOfBirthUTC.equals(originDateOfBirthUTC) ) {
            mapValues.put("dateOfBirthUTC", mProfile.getDateOfBirthUTC());
        }

        // updatedAt is always included, even when no other key was added.
        mapValues.put("updatedAt", mProfile.getUpdatedAt());
        return mapValues;
    }

    private void updateEditedDataSuccess() {
        this.hideDialog();
        MLog.i("Prometheus", "SettingsActivity - Close My profile - Update success");
        this.goBack();
    }

    protected void showDialog() {
        String message = getString(R.string.loading_message);
        DialogUtils.alertProgress(this, message);
    }

    protected void hideDialog() {
        DialogUtils.dismissProgress(this);
    }

    /**
     * When shouldShowAlert returns false, no alert appears and the screen stays open with the
     * progress dialog already hidden. With no pending change it closes instead.
     */
    private void showErrorDialog() {
        if (this.isProfileChanged()) {
            if (DialogUtils.shouldShowAlert(this)) {
                String[] titles = {getString(android.R.string.ok)};

                ShineDialogBuilder builder = new ShineDialogBuilder(this, titles);
                builder.setMessage(getString(R.string.alert_network_error_msg))
                        .setTitle(getString(R.string.alert_network_error));

                this.alertDialog = builder.createWrapper();
                this.alertDialog.show();
            }
        } else {
            MLog.i("Prometheus", "ProfileSettingActivity - Close");
            this.goBack();
        }
    }

    private String getGenderString() {
        // Gender 0 shows the male title and any other value the female title.
        return mProfile.getGender() == 0 ? getResources().getString(R.string.male_btn_title) : getResources().getString(R.string.female_btn_title);
    }

    private boolean isProfileChanged() {
        // The UTC birth date is not part of this check; a birth-date pick sets both fields to the
        // same value, so a changed date normally shows up in dateOfBirth as well.
        return (mProfile.getGender() != originGender || mProfile.getWeight() != originWeight || mProfile.getHeight() != originHeight
                || mProfile.getDateOfBirth() != originDateOfBirth);
    }

    private String getBirthdayString() {
        Calendar calendar = this.getCalendar();
        // The birth date is held in seconds and multiplied by 1000 for the calendar. Example:
        // 86400 becomes 86,400,000 ms, which a GMT+0 calendar formats as "02 Jan, 1970".
        calendar.setTimeInMillis(mProfile.getDateOfBirth() * 1000);
        return DateFormatUtils.format(calendar, "dd MMM, yyyy");
    }

    protected void showGenderDialog() {

        String[] radioTitles = {getString(R.string.male_btn_title), getString(R.string.female_btn_title)};
        String title = getString(R.string.profile_gender);

        // The current gender is passed as the preselected choice, and PREF_GENDER_KIND_TAG comes
        // back as the tag in onChangedValue.
        this.shineSettingDialog = new ShineSettingDialog(this, title, radioTitles, this, PREF_GENDER_KIND_TAG, mProfile.getGender());
        this.shineSettingDialog.show();
    }

    private Calendar getCalendar() {
        // A GMT+0 calendar is used when the birthday is flagged as UTC-corrected, otherwise the
        // device's default zone; near midnight the two can show different days.
        return mProfile.isBirthdayCorrectedToUTC() ?  DateUtil.calendarAtGMT0() : Calendar.getInstance();
    }

    private String getHeightString() {
        return mProfile.displayHeight();
    }

    private String getWeightString() {
        return mProfile.displayWeight();
    }

    private void showBirthdayDialog() {
        DateDialogFragment dateFragment = (DateDialogFragment) this.getFragmentManager().findFragmentByTag(BIRTHDAY_FRAGMENT_TAG);
        if (dateFragment == null) {
            boolean isUseUTCTimezone = mProfile.isBirthdayCorrectedToUTC();
            // The picker starts from the UTC birth date when the profile is UTC-corrected,
            // otherwise from dateOfBirth, and gets the same flag so it reads the value in the
            // matching zone.
            dateFragment = DateDialogFragment.newInstance(this, isUseUTCTimezone ? mProfile.getDateOfBirthUTC() : mProfile.getDateOfBirth(), isUseUTCTimezone);
            dateFragment.show(this.getFragmentManager(), BIRTHDAY_FRAGMENT_TAG);
        }
    }

    private void showHeightDialog() {
        HeightDialogFragment heightFragment = (HeightDialogFragment) this.getFragmentManager().findFragmentByTag(HEIGHT_FRAGMENT_TAG);
        if (heightFragment == null) {
            // Displayed unit 0 maps to the US system and every other value to metric; the raw
            // getHeight value is passed as the starting point.
            int type = mProfile.getDisplayedDistanceUnit() == 0 ? Constants.UNIT_SYSTEM_US : Constants.UNIT_SYSTEM_METRIC;
            heightFragment = HeightDialogFragment.newInstance(this, mProfile.getHeight(), type);
            heightFragment.show(this.getFragmentManager(), HEIGHT_FRAGMENT_TAG);
        }
    }

    private void showWeightDialog() {
        WeightDialogFragment weightFragment = (WeightDialogFragment) this.getFragmentManager().findFragmentByTag(WEIGHT_FRAGMENT_TAG);
        if (weightFragment == null) {
            // Same unit mapping as the height picker, applied to the displayed weight unit.
            int type = mProfile.getDisplayedWeightUnit() == 0 ? Constants.UNIT_SYSTEM_US : Constants.UNIT_SYSTEM_METRIC;
            weightFragment = WeightDialogFragment.newInstance(this, mProfile.getWeight(), type);
            weightFragment.show(this.getFragmentManager(), WEIGHT_FRAGMENT_TAG);
        }
    }

    @Override
    public void pickerDidChanged(Bundle bundle) {
        // The picker identifies itself by its layout id; an id matching none of the three layouts
        // is ignored.
        int idFragment = bundle.getInt("id_layout");
        switch (idFragment) {
        case R.layout.dialog_change_birthday:
            long birthday = bundle.getLong("date");
            // The picked value is stored as both the local and the UTC birth date.
            mProfile.setDateOfBirth(birthday);
            mProfile.setDateOfBirthUTC(birthday);
            mBirthdayField.setValue(getBirthdayString());
            break;
        case R.layout.dialog_change_height:
            double height = bundle.getDouble("height");
            int viewMode = mProfile.getDisplayedDistanceUnit();
            // In the US system the picked value goes to setHeight; in any other system it goes to
            // setHeightInMeter.
            if (viewMode == Constants.UNIT_SYSTEM_US) {
                mProfile.setHeight(height);
            } else {
                mProfile.setHeightInMeter(height);
            }
            mHeightField.setValue(getHeightString());
            break;
        case R.layout.dialog_change_weight:
            double weight = bundle.getDouble("weight");
            viewMode = mProfile.getDisplayedWeightUnit();
            // Same unit split as height: US values go to setWeight and all others to
            // setWeightInKilogram.
            if (viewMode == Constants.UNIT_SYSTEM_US) {
                mProfile.setWeight(weight);
            } else {
                mProfile.setWeightInKilogram(weight);
            }
            mWeightField.setValue(getWeightString());
            break;
        default:
            break;
        }
    }

    /**
     * @see ShineDialogBuilder.OnClickOnShineDialog#onClick(TextView, int, int)
     */
    @Override
    public void onClick(TextView view, int viewIndex, int builderTag) {
        // Only the network-error alert is built with this listener, so any button closes the
        // screen without retrying.
        this.alertDialog.dismiss();
        this.goBack();
    }

    /**
     * @see ShineSettingVerticalRadioGroup.OnChangedValueListener#onChangedValue(int, int, int)
     */
    @Override
    public void onChangedValue(int newValue, int oldValue, int tag) {
        // The radio dialog is closed even when the selection did not change.
        if (this.shineSettingDialog != null) {
            this.shineSettingDialog.dismiss();
        }

        if (newValue == oldValue) {
            return;
        }

        // Only the gender tag is handled; other tags are ignored after the dialog closes.
        if (tag == PREF_GENDER_KIND_TAG) {
            mProfile.setGender(newValue);
            this.refreshGenderWidetToggle();
        }

    }

    private void refreshGenderWidetToggle() {
        if (mProfile.getGender() == Constants.GENDER_FEMALE) {
            mGenderField.setValue(getString(R.string.female_btn_title));
        } else {
            mGenderField.setValue(getString(R.string.male_btn_title));
        }
    }

    /**
     * Handles the result of the profile update request.
     */
    private RequestListener<ProfileRequest> updateProfileListener = new RequestListener<ProfileRequest>() {

        @Override
        public void onResponse(ProfileRequest request) {
            // Only codes 1000 and 1001 save anything; any other code skips straight to dismissing
            // the progress dialog and finishing.
            int status = request.metaMessage.getCode();
            
            if (status == 1000) {
                // update profile success.
                mProfile.setUpdatedAt(request.profile.getUpdatedAt());
                mProfile.setServerId(request.profile.getServerId());
                mProfile.setLocalId(request.profile.getLocalId());
               
                ProfileService.getInstance().saveOrUpdate(mProfile);
                // The weight session is tagged only after the local save, with the weight just
                // saved.
                APIClient.FitnessApi.tagWeightSession(buildWeightSession(mProfile.getWeight()), weightDayRequestRequestListener);
            } else if (status == 1001) {
                // after handle the conflict there should be a profile returned
                Profile resolvedProfile = ProfileService.getInstance().getCurrentProfile();
                resolvedProfile.setServerId(request.profile.getServerId());
                resolvedProfile.setLocalId(request.profile.getLocalId()); 
                resolvedProfile.setUpdatedAt(request.profile.getUpdatedAt());
                resolvedProfile.setDateOfBirth(request.profile.getDateOfBirth());
                resolvedProfile.setGender(request.profile.getGender());
                resolvedProfile.setWeight(request.profile.getWeight());
                resolvedProfile.setHeight(request.profile.getHeight());
                ProfileService.getInstance().saveOrUpdate(resolvedProfile);
                APIClient.FitnessApi.tagWeightSession(buildWeightSession(resolvedProfile.getWeight()), weightDayRequestRequestListener);
            }
            // Runs for every response code, so the screen finishes before the weight-session
            // response arrives; that listener touches no views.
            DialogUtils.dismissProgress(ProfileSettingsActivity.this);
            ProfileSettingsActivity.this.finish();
            UserEventManager.sharedInstance().logEvent("m_evlaria_event_edit_account_info");
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.i(ProfileSettingsActivity.this.getClass().toString(), error.toString());
            ProfileSettingsActivity.this.hideDialog();
            // Decides between an alert and an immediate close, based on whether edits are still
            // pending.
            ProfileSettingsActivity.this.showErrorDialog();
        }
    };

    /**
     * Set by buildWeightSession and read by the weight-session listener, so it always refers to
     * the most recently built session.
     */
    private WeightSession mWeightSession;
    private RequestListener<WeightSessionRequest> weightDayRequestRequestListener = new RequestListener<WeightSessionRequest>() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
        }

        @Override
        public void onResponse(WeightSessionRequest request) {
            // save to db
            List<WeightDay> weightDays = WeightDayQueryManager.getInstance().findWeightDay(PrometheusUtils.TODAY.day, PrometheusUtils.TODAY.day);
            WeightDay weightDay;
            if (CollectionUtils.isEmpty(weightDays)) {
                weightDay = WeightDay.createEmptyInstance();
                weightDay.setDate(PrometheusUtils.TODAY.day);
                weightDay.setTimezoneOffset(PrometheusUtils.TODAY.timezoneOffset);
                weightDay.setGoal(Settings.currentSettings().getWeightGoal());
            } else {
                weightDay = weightDays.get(0);
            }
            // Swaps the temporary day set in buildWeightSession for the found or new day, and adds
            // the session to that day's list.
            mWeightSession.setWeightDay(weightDay);
            weightDay.getSessions().add(mWeightSession);

            // The day is saved before the session that refers to it, then the daily summary is
            // rebuilt from the day.
            WeightDayQueryManager.getInstance().save(weightDay);
            QueryManager.getInstance().save(mWeightSession);
            QueryManager.getInstance().updateDailySummaryByWeightDay(weightDay);

            // Posted on the UI bus with today's weight day so subscribers can refresh.
            TagWeightSessionEvent event = new TagWeightSessionEvent(true, 0, weightDay);
            BusProvider.getUIBusInstance().post(event);
        }
    };

    private WeightSession buildWeightSession(final double weight) {
        mWeightSession = new WeightSession();
        // A placeholder day carrying only today's date for the request; the response listener
        // replaces it with the stored day.
        WeightDay tempDay = WeightDay.createEmptyInstance();
        tempDay.setDate(PrometheusUtils.TODAY.day);
        mWeightSession.setWeightDay(tempDay);
        mWeightSession.setWeight(weight);
        // Timestamp in whole seconds, cast to int. Example: 1,700,000,000,000 ms becomes
        // 1,700,000,000.
        mWeightSession.setTimestamp((int) (Calendar.getInstance().getTimeInMillis() / 1000));
        return mWeightSession;
    }
}
