/*
 * Runs one sign-up step of a setup wizard, in which the user sets gender, birthday, height, weight
 * and occupation, and each choice is written straight into the current Profile. A shared click
 * listener opens a picker for each field. The pickers report back through pickerDidChanged or the
 * date picker callback, and each handler sets a field flag, refreshes its label and calls
 * checkCalorie. Once gender, birthday, height and weight are all set, a calorie estimate appears
 * and the toolbar's Next is enabled. Next creates or updates the profile on the server, may fetch
 * user info, and then moves to the sleep survey or the goal step. Back opens a sign-out alert
 * instead of leaving.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.api.request.profile.UserInfoRequest;
import com.obladex.prometheus.app.AppConfig;
import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.CalorieFoodUtils;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.widget.CalorieFoodView;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.wrapper.AlertDialogWrapper;
import com.obladex.prometheus.database.SocialProfileService;
import com.obladex.prometheus.model.MetaMessage;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.onboarding.SetupWizardController;
import com.obladex.prometheus.ui.onboarding.SetupWizardFragment;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;
import com.obladex.prometheus.ui.profile.DateDialogFragment;
import com.obladex.prometheus.ui.profile.HeightDialogFragment;
import com.obladex.prometheus.ui.profile.SettingDialogFragment;
import com.obladex.prometheus.ui.profile.WeightDialogFragment;
import com.obladex.prometheus.ui.sleepsurvey.SleepSurveyActivity;

import java.util.Calendar;

public class UserInfoFragment extends SetupWizardFragment implements
        SettingDialogFragment.PickerChangedListener, ShineDialogBuilder.OnClickOnShineDialog,
        CalorieFoodView.OnHeightChangedListener {
    /**
     * Request code for the sleep survey activity; onParentActivityResult acts only on results that
     * carry it.
     */
    private static final int REQ_IMPROVE_SLEEP_TRACKING = 100;

    private static final String TAG = "UserInfoFragment";

    /**
     * Used to find a birthday dialog that is already showing in the fragment manager, so a second
     * tap does not open a second copy. The height and weight tags below work the same way.
     */
    private static final String BIRTHDAY_FRAGMENT_TAG = "birth_day_fragment";

    private static final String HEIGHT_FRAGMENT_TAG = "height_fragment";

    private static final String WEIGHT_FRAGMENT_TAG = "weight_fragment";

    /**
     * Passed to ShineDialogBuilder and handed back as dialogTag in onClick, where it selects the
     * branch that handles the leaving alert.
     */
    private static final int DIALOG_TAG_ALERT_LEAVING = 0;

    /**
     * Every picker writes into this object, and the labels and the calorie estimate read from it.
     * It is assigned in onCreateView, so it is null until the view has been created.
     */
    private Profile mProfile;

    private ToolbarConfiguration mToolbarConfiguration;

    private TextView mBirthDayText;
    private TextView mHeightText;
    private TextView mWeightText;
    private TextView mOccupationText;
    private CardView mGenderFemaleCard;
    private CardView mGenderMaleCard;
    private TextView mGenderFemale;
    private TextView mGenderMale;
    private CalorieFoodView mCalorieFood;
    private ScrollView mScrollView;

    /**
     * Parallel arrays loaded from resources: index i of the titles matches index i of the ids, so
     * both must hold the same number of entries.
     */
    private int[] mOccupationIds;
    private String[] mOccupationTitles;

    private AlertDialogWrapper mAlertDialogWrapper;

    /**
     * Each flag means the field was set by the user or came from a profile that has a server id.
     * All four gate checkCalorie. Each flag also decides whether a label shows the profile value
     * or a default title, and whether its dialog opens at the profile value or a default.
     */
    private boolean isChangedHeight;
    private boolean isChangedWeight;
    private boolean isChangedBirthday;
    private boolean isChangeGender;
    /**
     * Read by the toolbar configuration's hasNext, which returns false until checkCalorie has
     * shown the estimate.
     */
    private boolean isCalorieFoodShowed;
    /**
     * Created on the first birthday tap and reused afterwards; later taps only move it to the new
     * date.
     */
    private DatePickerDialog mDatePickerDialog;

    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    @Override
    public void setSetupWizardController(SetupWizardController setupWizardController) {
        super.setSetupWizardController(setupWizardController);
        // hasNext reads isCalorieFoodShowed each time it is called, so checkCalorie only has to
        // request a toolbar update for the Next state to change.
        mToolbarConfiguration = new ToolbarConfiguration(getSetupWizardContext()) {
            @Override
            public String getTitle() {
                return getSetupWizardContext().getString(R.string.sign_up);
            }

            @Override
            public boolean hasNext() {
                return isCalorieFoodShowed;
            }

        };
    }

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        return mToolbarConfiguration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserEventManager.sharedInstance().logEvent("signup_info");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_user_info, container, false);
        // The profile must be loaded before initView and setupEvent run, because the click
        // handlers and onResume all read mProfile.
        mProfile = ProfileService.getInstance().getCurrentProfile();
        initView(view);
        setupEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this step reapplies the values of a profile that
        // already has a server id.
        checkIfCreatedProfile();
    }

    private void checkIfCreatedProfile() {
        // A server id means the profile already exists on the server, so every field is treated as
        // set and the labels show the stored values instead of the default titles.
        if (!TextUtils.isEmpty(mProfile.getServerId())) {
            MLog.d(TAG, "checkIfCreatedProfile: has server id");
            // The flags have to be set before the gender is applied, because onFemaleSelected and
            // onMaleSelected call checkCalorie, which shows the estimate only when all four flags
            // are true.
            setProfileChanged();
            // gender 1 is female, 0 is male
            if (mProfile.getGender() == 1) {
                onFemaleSelected();
            } else {
                onMaleSelected();
            }
            mBirthDayText.setText(getBirthdayString());
            mWeightText.setText(getWeightString());
            mHeightText.setText(getHeightString());
        }
    }

    /**
     * Occupation has no flag of its own and never blocks the calorie estimate.
     */
    private void setProfileChanged() {
        isChangedHeight = true;
        isChangedWeight = true;
        isChangedBirthday = true;
        isChangeGender = true;
    }

    private void initView(View view) {
        mScrollView = (ScrollView) view.findViewById(R.id.sv_container);
        mScrollView.setSmoothScrollingEnabled(true);
        mBirthDayText = (TextView) view.findViewById(R.id.birthday_text);
        mHeightText = (TextView) view.findViewById(R.id.height_text);
        mWeightText = (TextView) view.findViewById(R.id.weight_text);
        mOccupationText = (TextView) view.findViewById(R.id.occupation_text);
        mGenderFemale = (TextView) view.findViewById(R.id.gender_female_text);
        mGenderFemaleCard = (CardView) view.findViewById(R.id.gender_female_card);
        mGenderMale = (TextView) view.findViewById(R.id.gender_male_text);
        mGenderMaleCard = (CardView) view.findViewById(R.id.gender_male_card);
        mCalorieFood = (CalorieFoodView) view.findViewById(R.id.calorie_food);
        // Loaded once per view creation. The order of the two arrays is what links a list position
        // to its occupation id.
        mOccupationTitles = getResources().getStringArray(R.array.occupation_titles);
        mOccupationIds = getResources().getIntArray(R.array.occupation_values);
    }

    private void setupEvent() {
        mBirthDayText.setOnClickListener(onClickListener);
        mHeightText.setOnClickListener(onClickListener);
        mWeightText.setOnClickListener(onClickListener);
        mOccupationText.setOnClickListener(onClickListener);
        mGenderFemaleCard.setOnClickListener(onClickListener);
        mGenderMaleCard.setOnClickListener(onClickListener);
        mCalorieFood.setOnHeightChangedListener(this);
    }

    /**
     * One listener is shared by all clickable fields and dispatches on the view id; any other id
     * is ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.birthday_text:
                    showBirthdayDialog();
                    break;

                case R.id.height_text:
                    showHeightDialog();
                    break;

                case R.id.weight_text:
                    showWeightDialog();
                    break;

                case R.id.occupation_text:
                    showOccupationPickerDialog();
                    break;

                case R.id.gender_female_card:
                    onFemaleSelected();
                    break;

                case R.id.gender_male_card:
                    onMaleSelected();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Highlights the female card and resets the male card, so exactly one looks selected. It then
     * calls checkCalorie, so if gender is the last field the user sets, choosing it reveals the
     * estimate.
     */
    private void onFemaleSelected() {
        mGenderFemaleCard.setCardBackgroundColor(getResources().getColor(R.color.misfitx_gray));
        mGenderFemale.setTextColor(getResources().getColor(R.color.white));
        mGenderMaleCard.setCardBackgroundColor(getResources().getColor(R.color.white));
        mGenderMale.setTextColor(getResources().getColor(R.color.black));
        isChangeGender = true;
        mProfile.setGender(1);
        checkCalorie();
    }

    private void onMaleSelected() {
        mGenderMaleCard.setCardBackgroundColor(getResources().getColor(R.color.misfitx_gray));
        mGenderMale.setTextColor(getResources().getColor(R.color.white));
        mGenderFemaleCard.setCardBackgroundColor(getResources().getColor(R.color.white));
        mGenderFemale.setTextColor(getResources().getColor(R.color.black));
        isChangeGender = true;
        mProfile.setGender(0);
        checkCalorie();
    }

    /**
     * Does nothing until all four flags are true. The first time through, the calorie view is GONE
     * and is made visible. On later calls it is already shown, so the scroll view moves down by
     * the view's height to bring the recomputed value into sight. After that, every change to a
     * field recomputes the estimate.
     */
    private void checkCalorie() {
        if (isChangeGender && isChangedBirthday && isChangedHeight && isChangedWeight) {
            mCalorieFood.showCalorieFood(getCalories());
            if (mCalorieFood.getVisibility() == View.GONE) {
                mCalorieFood.setVisibility(View.VISIBLE);
            } else {
                mScrollView.smoothScrollBy(0, mCalorieFood.getHeight());
            }
            isCalorieFoodShowed = true;
            mSetupWizardController.requestUpdateToolbar(mToolbarConfiguration);
        }
    }

    /**
     * Converts the profile into the inputs CalorieFoodUtils takes. Height goes from metres to
     * centimetres, so 1.75 m becomes 175.0. Gender 1 stays 1, and any other value becomes 0.
     */
    private int getCalories() {
        int age = mProfile.getAge();
        double weight = mProfile.getWeightInKilogram();
        double height = mProfile.getHeightInMeter() * 100;
        int gender = mProfile.getGender() == 1 ? 1 : 0;
        return CalorieFoodUtils.convertBodyNumericToCalories(age, weight, height, gender);
    }

    /**
     * Called by the calorie view when its height changes. Scrolling by that amount keeps the grown
     * view on screen; a change of zero is skipped.
     */
    @Override
    public void onHeightChanged(int height) {
        if (height != 0) {
            mScrollView.smoothScrollBy(0, height);
        }
    }

    /**
     * The picker opens at the stored birthday only after it has been set, and otherwise at the
     * default date. The UTC-correction flag picks which stored field is read.
     */
    private void showBirthdayDialog() {
        boolean isUseUTCTimezone = mProfile.isBirthdayCorrectedToUTC();
        long date = isUseUTCTimezone ? mProfile.getDateOfBirthUTC() : mProfile.getDateOfBirth();
        long markBirthday;
        if (isChangedBirthday) {
            markBirthday = date;
        } else {
            markBirthday = ProfileService.DefaultProfile.defaultDateOfBirth();
        }
        // Lollipop and later use the platform DatePickerDialog. Older versions use
        // DateDialogFragment, which reports back through pickerDidChanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            showMaterialDatePicker(markBirthday);
        } else {
            showDatePicker(isUseUTCTimezone, markBirthday);
        }
    }

    /**
     * markBirthday is in seconds and Calendar needs milliseconds, so 1,000,000 s becomes
     * 1,000,000,000 ms. This calendar uses the device's default zone, whereas getBirthdayString
     * may format in GMT.
     */
    private void showMaterialDatePicker(long markBirthday) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(markBirthday * 1000);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (mDatePickerDialog == null) {
            mDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // set changes only the year, month and day, so the time of day stays at the
                    // current clock time. Dividing by 1000 turns the result back into the seconds
                    // that onBirthdayDatePicked expects.
                    Calendar c = Calendar.getInstance();
                    c.set(year, monthOfYear, dayOfMonth);
                    onBirthdayDatePicked(c.getTimeInMillis() / 1000);
                }
            }, year, month, day);
        } else {
            mDatePickerDialog.updateDate(year, month, day);
        }

        DatePicker datePicker = mDatePickerDialog.getDatePicker();
        // The limit is reset to the current moment on every show, so the picker cannot select a
        // date after today.
        datePicker.setMaxDate(System.currentTimeMillis());
        mDatePickerDialog.show();
    }

    /**
     * If a dialog with this tag is already showing, nothing happens and its date is not changed.
     */
    private void showDatePicker(boolean isUseUTCTimezone, long markBirthday) {
        DateDialogFragment dialog = (DateDialogFragment) getFragmentManager().findFragmentByTag(BIRTHDAY_FRAGMENT_TAG);
        if (dialog == null) {
            dialog = DateDialogFragment.newInstance(this, markBirthday, isUseUTCTimezone);
            dialog.show(getFragmentManager(), BIRTHDAY_FRAGMENT_TAG);
        }
    }

    private void showHeightDialog() {
        HeightDialogFragment dialog = (HeightDialogFragment) getFragmentManager().findFragmentByTag(HEIGHT_FRAGMENT_TAG);
        if (dialog == null) {
            // A profile unit of 0 maps to US and any other value to metric. The weight dialog
            // below reads the displayed weight unit instead.
            int displayUnit =  mProfile.getUnit() == 0 ?
                    Constants.UNIT_SYSTEM_US : Constants.UNIT_SYSTEM_METRIC;
            double currentHeight;
            if (isChangedHeight) {
                currentHeight = mProfile.getHeight();
            } else {
                currentHeight = ProfileService.DefaultProfile.defaultHeight();
            }
            dialog = HeightDialogFragment.newInstance(this, currentHeight, displayUnit);
            // The user can switch units in the dialog; the chosen mode comes back as "unit_mode"
            // in pickerDidChanged.
            dialog.setEnableUnitSelect(true);
            dialog.show(getFragmentManager(), HEIGHT_FRAGMENT_TAG);
        }
    }

    private void showWeightDialog() {
        WeightDialogFragment dialog = (WeightDialogFragment) getFragmentManager().findFragmentByTag(WEIGHT_FRAGMENT_TAG);
        if (dialog == null) {
            int displayUnit = mProfile.getDisplayedWeightUnit() == 0 ?
                    Constants.UNIT_SYSTEM_US : Constants.UNIT_SYSTEM_METRIC;
            double currentWeight;
            if (isChangedWeight) {
                currentWeight = mProfile.getWeight();
            } else {
                currentWeight = ProfileService.DefaultProfile.defaultWeight();
            }
            dialog = WeightDialogFragment.newInstance(this, currentWeight, displayUnit);
            dialog.setEnableSelectUnit(true);
            dialog.show(getFragmentManager(), WEIGHT_FRAGMENT_TAG);
        }
    }

    /**
     * mCurrentOccupationIndex holds the committed choice, and mLastSelectedOccupationIndex holds
     * the item highlighted in the open dialog. Tapping an item updates only the latter. OK commits
     * it through updateOccupation, and Cancel rolls it back, so the next dialog opens at the
     * committed item.
     */
    private int mLastSelectedOccupationIndex = 0;
    private int mCurrentOccupationId = 0;
    private int mCurrentOccupationIndex = 0;

    private void showOccupationPickerDialog() {
        // A new dialog is built on every tap, with mLastSelectedOccupationIndex preselected.
        AlertDialog occupationDlg = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.occupation_dialog_title)
                .setSingleChoiceItems(mOccupationTitles, mLastSelectedOccupationIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mLastSelectedOccupationIndex = i;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        updateOccupation(mLastSelectedOccupationIndex);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mLastSelectedOccupationIndex = mCurrentOccupationIndex;
                    }
                }).create();

        occupationDlg.show();
    }

    /**
     * The index picks the id from the parallel array, so it must be within mOccupationIds. Index 0
     * shows the default button title instead of its list entry. checkCalorie runs, but occupation
     * is not one of its conditions.
     */
    private void updateOccupation(int occupationIndex) {
        mCurrentOccupationId = mOccupationIds[occupationIndex];
        mCurrentOccupationIndex = occupationIndex;
        if (occupationIndex == 0) {
            mOccupationText.setText(R.string.occupation_btn_title_default);
        } else {
            mOccupationText.setText(mOccupationTitles[occupationIndex]);
        }
        mProfile.setOccupation(mCurrentOccupationId);
        checkCalorie();
    }

    /**
     * Callback from the dialog fragments. "id_layout" names the dialog's layout, and each case
     * reads its own keys from the same bundle; any other layout is ignored.
     */
    @Override
    public void pickerDidChanged(Bundle data) {
        int mark = data.getInt("id_layout");
        switch (mark) {
            case R.layout.dialog_change_birthday:
                long date = data.getLong("date");
                onBirthdayDatePicked(date);
                break;
            case R.layout.dialog_change_height:
                isChangedHeight = true;
                double height = data.getDouble("height");
                int unitMode = data.getInt("unit_mode");
                // A US value is stored with setHeight and a metric value with setHeightInMeter.
                // The profile's displayed distance unit follows the mode chosen in the dialog.
                if (unitMode == Constants.UNIT_SYSTEM_US) {
                    mProfile.setHeight(height);
                    mProfile.setDisplayedDistanceUnit(Constants.UNIT_SYSTEM_US);
                } else {
                    mProfile.setHeightInMeter(height);
                    mProfile.setDisplayedDistanceUnit(Constants.UNIT_SYSTEM_METRIC);
                }
                mHeightText.setText(getHeightString());
                checkCalorie();
                break;
            case R.layout.dialog_change_weight:
                isChangedWeight = true;
                double weight = data.getDouble("weight");
                unitMode = data.getInt("unit_mode");
                // Weight follows the same pattern: a US value goes through setWeight and a metric
                // value through setWeightInKilogram, and the displayed weight unit records the
                // chosen mode.
                if (unitMode == Constants.UNIT_SYSTEM_US) {
                    mProfile.setWeight(weight);
                    mProfile.setDisplayedWeightUnit(Constants.UNIT_SYSTEM_US);
                } else {
                    mProfile.setWeightInKilogram(weight);
                    mProfile.setDisplayedWeightUnit(Constants.UNIT_SYSTEM_METRIC);
                }
                mWeightText.setText(getWeightString());
                checkCalorie();
                break;
            default:
                break;
        }
    }

    /**
     * The date is in seconds. Only a date strictly before now is accepted; a later one is dropped
     * without feedback, and the flag and label stay unchanged. The local and UTC fields both
     * receive the same value.
     */
    public void onBirthdayDatePicked(long date) {
        if (date < System.currentTimeMillis() / 1000) {
            isChangedBirthday = true;
            mProfile.setDateOfBirth(date);
            mProfile.setDateOfBirthUTC(date);
            mBirthDayText.setText(getBirthdayString());
            checkCalorie();
        }
    }

    /**
     * Each label getter shows the profile value once its flag is set, and the default button title
     * before that.
     */
    private String getHeightString() {
        return isChangedHeight ? mProfile.displayHeight() : getString(R.string.height_btn_title_default);
    }

    private String getWeightString() {
        return isChangedWeight ? mProfile.displayWeight() :  getString(R.string.weight_btn_title_default);
    }

    /**
     * Reads the UTC or local field according to the correction flag and formats it in the matching
     * calendar. The result shows the date with the year and no time.
     */
    private String getBirthdayString() {
        if (isChangedBirthday) {
            Calendar calendar = getCalendar();
            calendar.setTimeInMillis((mProfile.isBirthdayCorrectedToUTC() ? mProfile.getDateOfBirthUTC()
                    : mProfile.getDateOfBirth()) * 1000);
            int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
            return DateUtils.formatDateTime(PrometheusApplication.getContext(), calendar.getTimeInMillis(), flags);
        } else {
            return getString(R.string.birthday_btn_title_default);
        }
    }

    /**
     * UTC-corrected birthdays are formatted in a GMT calendar; all others use the default zone.
     */
    private Calendar getCalendar() {
        return mProfile.isBirthdayCorrectedToUTC() ?  DateUtil.calendarAtGMT0() : Calendar.getInstance();
    }

    /**
     * Reached only through the toolbar's Next, which hasNext keeps unavailable until the calorie
     * estimate is shown.
     */
    @Override
    public void onNext() {
        updateProfileToServer();
    }

    /**
     * With no server id, Next stamps createdAt with the current time in seconds, the profile is
     * created behind a progress dialog and navigation waits for the response. With a server id,
     * navigation happens at once and the update runs in the background.
     */
    private void updateProfileToServer() {
        // The profile sent is read again from ProfileService, and its server id decides whether
        // this is a create or an update.
        Profile currentProfile = ProfileService.getInstance().getCurrentProfile();
        if (TextUtils.isEmpty(currentProfile.getServerId())) {
            currentProfile.setCreatedAt(DateUtil.getCurrentTimeInSeconds());
            DialogUtils.alertProgress(getActivity(), getString(R.string.loading_message));
            ProfileService.getInstance().createProfile(currentProfile, createProfileListener);
        } else {
            navigateToSleepSurvey();
            ProfileService.getInstance().updateProfile(currentProfile, profileUpdateListener);
        }
    }

    /**
     * Every failing branch dismisses the progress dialog before it alerts or logs out. The success
     * branch leaves the progress open, because checkAndPullUserInfo may start another request.
     */
    private RequestListener<ProfileRequest> createProfileListener = new RequestListener<ProfileRequest>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            DialogUtils.dismissProgress(getActivity());
            DialogUtils.alertUnexpectedError(getActivity());
        }

        @Override
        public void onResponse(ProfileRequest profileRequest) {
            int code = profileRequest.metaMessage.getCode();
            // 1000: success, 1001: resource already exists, 1103: authentication failed
            if (code == 1000 || code == 1001) {
                // update current profile
                Profile currentProfile = ProfileService.getInstance().getCurrentProfile();
                // Server values are merged into the local profile and saved before any user info
                // request or navigation.
                currentProfile.updateProfileValuesFromProfile(profileRequest.profile);
                ProfileService.getInstance().saveOrUpdate(currentProfile);
                checkAndPullUserInfo();
            } else if (code == 1103) {
                DialogUtils.dismissProgress(getActivity());
                PrometheusUtils.logout(getActivity());
            } else {
                DialogUtils.dismissProgress(getActivity());
                DialogUtils.alert(getActivity(), getString(R.string.alert_oops), profileRequest.metaMessage.getMessage(), getString(android.R.string.ok));
            }
        }
    };

    /**
     * With a stored user id, the progress is closed here and navigation happens at once. Otherwise
     * the user info listener closes it on either outcome.
     */
    private void checkAndPullUserInfo() {
        // Should pull the user info of this user
        // if no current user id is stored locally
        if (TextUtils.isEmpty(User.getCurrentUserID())) {
            APIClient.ProfileApi.getUserInfo(userInfoRequestListener);
        } else {
            DialogUtils.dismissProgress(getActivity());
            navigateToSleepSurvey();
        }
    }

    /**
     * The user id, email and third-party accounts are saved before navigating, so later steps find
     * a current user.
     */
    private RequestListener<UserInfoRequest> userInfoRequestListener = new RequestListener<UserInfoRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DialogUtils.dismissProgress(getActivity());
            DialogUtils.alertUnexpectedError(getActivity());
        }

        @Override
        public void onResponse(UserInfoRequest r) {
            DialogUtils.dismissProgress(getActivity());
            User.saveUserFromServer(r.userId, r.email);
            SocialProfileService.getDefault().saveThirdParties(r.thirdParties);
            navigateToSleepSurvey();
        }
    };

    /**
     * This update runs after navigation has already happened. Errors, and codes other than the two
     * handled, are dropped without any UI.
     */
    private RequestListener<ProfileRequest> profileUpdateListener = new RequestListener<ProfileRequest>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // ignore
        }

        @Override
        public void onResponse(ProfileRequest r) {
            // The response is applied to r.originalProfile, not to the response profile, and that
            // object is what gets saved.
            Profile originalProfile = r.originalProfile;
            MetaMessage metaMessage = r.metaMessage;
            if (metaMessage.getCode() == 1000) {
                // successful, update the server id or updated at
                originalProfile.setServerId(r.profile.getServerId());
                originalProfile.setUpdatedAt(r.profile.getUpdatedAt());
                ProfileService.getInstance().saveOrUpdate(originalProfile);
            } else if (r.metaMessage.getCode() == 1001) {
                // for the target profile has already existed on server, update local values with server values
                Profile currentProfile = r.profile;
                originalProfile.updateProfileValuesFromProfile(currentProfile);
                ProfileService.getInstance().saveOrUpdate(originalProfile);
            }
        }
    };

    /**
     * AppConfig decides whether the survey is offered; otherwise the flow goes straight to the
     * goal step.
     */
    private void navigateToSleepSurvey() {
        if (AppConfig.canEnterSleepSurvey()) {
            // The activity starts the survey, not this fragment, so the result goes to the
            // activity. onParentActivityResult matches it by REQ_IMPROVE_SLEEP_TRACKING.
            getActivity().startActivityForResult(SleepSurveyActivity.
                    createIntent(getActivity(), "on_boarding"), REQ_IMPROVE_SLEEP_TRACKING);
        } else {
            navigateToSetGoalFragment();
        }
    }

    @Override
    public void onParentActivityResult(int requestCode, int resultCode, Intent data) {
        super.onParentActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK moves on to the goal step; any other result leaves the user on this step.
        if (requestCode == REQ_IMPROVE_SLEEP_TRACKING) {
            if (resultCode == Activity.RESULT_OK) {
                navigateToSetGoalFragment();
            }
        }
    }

    private void navigateToSetGoalFragment() {
        mSetupWizardController.navigateTo(InitializeGoalFragment.newInstance(), null, false);
    }

    /**
     * Returning true reports the back press as handled, so the only way out from here is through
     * the alert.
     */
    @Override
    public boolean onBack() {
        showAlertLeavingDialog();
        return true;
    }

    private void showAlertLeavingDialog() {
        // When shouldShowAlert returns false, no alert appears, and the back press is still
        // reported as handled.
        if (DialogUtils.shouldShowAlert(getActivity())) {
            // The order of the buttons matters: index 0 is cancel and index 1 is sign out, as
            // matched in onClick.
            String[] mTitles = new String[]{getResources().getString(android.R.string.cancel),
                    getResources().getString(R.string.alert_sign_out)};
            ShineDialogBuilder builder = new ShineDialogBuilder(getSetupWizardContext(), mTitles).setTag(DIALOG_TAG_ALERT_LEAVING);
            builder.setMessage(Integer.valueOf(R.string.alert_leaving_so_soon_msg)).setTitle(R.string.alert_leaving_so_soon).setDelegate(this);
            mAlertDialogWrapper = builder.createWrapper();
            mAlertDialogWrapper.show();
        }
    }

    /**
     * The alert is dismissed before the tag is handled. For the leaving alert, index 1 logs out
     * and any other index only closes the alert.
     */
    @Override
    public void onClick(TextView textView, int index, int dialogTag) {
        if (mAlertDialogWrapper != null) {
            mAlertDialogWrapper.dismiss();
        }
        switch (dialogTag) {
            case DIALOG_TAG_ALERT_LEAVING:
                if (index == 1) {
                    PrometheusUtils.logout(getActivity());
                }
                break;
            default:
                break;
        }
    }
}
