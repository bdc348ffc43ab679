/*
 * Sign-up form where a new user enters gender, birthday, height, weight and occupation, then saves
 * the profile and moves on to the sleep survey or the goal screen. Each field opens its own
 * picker, and the results come back through onFragmentResult or listeners. These write the value
 * into profile, set that field's flag and call updateCalorieFood. Once gender, birthday, weight
 * and height are all set, the estimated calorie need is shown and calorieShown enables the
 * footer's next button. Next creates a new profile on the server and waits for the reply, or
 * updates an existing one in the background while the flow moves on.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.widget.CalorieFoodView;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.ui.sleepsurvey.SleepSurveyActivity;

import java.util.Calendar;

public class UserInfoFragment extends BaseFragment implements BaseDialogFragment.DialogResultListener,
        ShineDialogBuilder.OnClickOnShineDialog, CalorieFoodView.OnHeightChangedListener {

    public TextView occupationText, weightText, heightText, birthdayText;
    public TextView femaleText, maleText;
    public CardView femaleCard, maleCard;
    public CalorieFoodView calorieFood;
    public ScrollView scrollContainer;
    /**
     * occupationIndex tracks the dialog's current selection; occupationValue holds the
     * occupationValues entry for the last confirmed choice.
     */
    public int occupationIndex = 0, occupationValue = 0;
    public DatePickerDialog birthdayPicker;
    public DialogHolder dialogWrapper;
    public String[] occupationTitles;
    public int[] occupationValues;
    /**
     * Each flag marks a field the user filled in, or that loadProfileValues filled from an
     * existing profile; all four must be true before calories are computed, and occupation has no
     * flag and does not gate the estimate.
     */
    public boolean weightSet, heightSet, birthdaySet, genderSet;
    /**
     * Read by the footer's isNextEnabled; it is set when the estimate is shown and never cleared
     * here.
     */
    public boolean calorieShown;
    /**
     * Taken from ProfileManager in onCreateView; the pickers write their values into this object.
     */
    public Profile profile;
    /**
     * Built in attachFooter, so getFooter returns null until that has run.
     */
    public SocialLoginRequest footer;
    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.getInstance().trackAction("signup_info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_user_info, container, false);
        // The profile must be loaded here because loadProfileValues in onResume reads it.
        profile = ProfileManager.getInstance().getProfile();

        bindViews(view);
        setClickListeners();

        return view;
    }

    @Override
    public void onHeightChanged(int deltaHeight) {
        // The food view reports its height changes, and the scroll view moves by the same amount;
        // a delta of zero is ignored.
        if (deltaHeight != 0) {
            scrollContainer.smoothScrollBy(0, deltaHeight);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so an existing server profile refills the form each time the
        // screen returns.
        loadProfileValues();
    }

    @Override
    public SocialLoginRequest getFooter() {
        return footer;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back key, so the only way out from here is through the
        // sign-out dialog.
        showExitDialog();
        return true;
    }

    @Override
    public void attachFooter(DeviceLinkPresenter navElements) {
        super.attachFooter(navElements);
        // The next button stays disabled until updateCalorieFood sets calorieShown and refreshes
        // the footer.
        footer = new SocialLoginRequest(getHostContext()){

            @Override
            public boolean isNextEnabled() {
                return calorieShown;
            }

            @Override
            public String getTitle() {
                return UserInfoFragment.this.getHostContext().getString(R.string.sign_up);
            }
        };
    }

    @Override
    public void onNextClicked() {
        saveProfile();
    }

    @Override
    public void onClick(TextView tv, int idx, int which) {
        if (dialogWrapper != null) {
            dialogWrapper.dismissDialog();
        }
        // idx 1 matches the second entry in showExitDialog's button array, the sign-out label;
        // which is compared with 0, the tag given to that dialog's builder.
        if (which == 0 && idx == 1) {
            NetworkUtils.logout(getActivity());
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Request code 100 is the sleep survey started by openSleepSurvey; only RESULT_OK moves
        // on, any other result keeps the user on this screen.
        if(requestCode == 100){
            if (resultCode == Activity.RESULT_OK) {
                openNextScreen();
            }
        }
    }

    public final void proceed() {
        // With no stored user ID, the user is fetched first and userCallback opens the survey;
        // otherwise the progress shown by saveProfile is hidden here.
        if (TextUtils.isEmpty(User.getCurrentUserID())) {
            SyncRequests.ProfileRequests.fetchUser(userCallback);
        } else {
            DeviceSyncController.hideProgress(getActivity());
            openSleepSurvey();
        }
    }

    /**
     * On success it stores the user's ID, email and third-party links before opening the survey;
     * on error it only hides progress and shows a network error, leaving the user here.
     */
    public ResponseListener<UserInfoRequest> userCallback = new ResponseListener<UserInfoRequest>() {
        @Override
        public void onResponse(UserInfoRequest response) {
            DeviceSyncController.hideProgress(getActivity());
            User.saveUserFromServer(response.userId, response.email);
            SocialProfileManager.getInstance().saveThirdParties(response.thirdParties);
            openSleepSurvey();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            DeviceSyncController.hideProgress(getActivity());
            DeviceSyncController.showNetworkError(getActivity());
        }
    };

    public final void setClickListeners() {
        birthdayText.setOnClickListener(fieldClickListener);
        heightText.setOnClickListener(fieldClickListener);
        weightText.setOnClickListener(fieldClickListener);
        occupationText.setOnClickListener(fieldClickListener);
        femaleCard.setOnClickListener(fieldClickListener);
        maleCard.setOnClickListener(fieldClickListener);

        // Registering this fragment lets onHeightChanged scroll along as the food view grows.
        calorieFood.setOnHeightChangedListener(this);
    }

    /**
     * Handles creation of a new profile: codes 1000 and 1001 both count as success and merge the
     * server's values into the stored profile before proceed runs, 1103 signs the user out, and
     * any other code shows the server's message. Progress is hidden on each branch here except
     * success, where proceed or userCallback hides it.
     */
    public ResponseListener<ProfileResponse> profileUpdateCallback = new ResponseListener<ProfileResponse>() {
        @Override
        public void onResponse(ProfileResponse response) {
            int code = response.metaMessage.getCode();
            if (code == 1000 || code == 1001) {
                Profile newProfile = ProfileManager.getInstance().getProfile();
                newProfile.updateProfileValuesFromProfile(response.serverProfile);
                ProfileManager.getInstance().setProfile(newProfile);
                proceed();
            } else if (code == 1103) {
                DeviceSyncController.hideProgress(getActivity());
                NetworkUtils.logout(getActivity());
            } else {
                DeviceSyncController.hideProgress(getActivity());
                DeviceSyncController.showAlert(getActivity(), getString(R.string.alert_oops), response.metaMessage.getMessage(), getString(android.R.string.ok));
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            DeviceSyncController.hideProgress(getActivity());
            DeviceSyncController.showNetworkError(getActivity());
        }
    };


    public final void markFieldsSet() {
        weightSet = heightSet = birthdaySet = genderSet = true;
    }

    public final void loadProfileValues(){
        // A server ID means the profile already exists, so the form is filled from it; a new
        // profile keeps the default button titles.
        if (!TextUtils.isEmpty(profile.getServerId())) {
            RemoteLogger.logInfo("UserInfoFragment", "checkIfCreatedProfile: has server id");
            // The flags must be set before the gender selection below, because selectFemale and
            // selectMale call updateCalorieFood, which shows the estimate only when all four are
            // set.
            markFieldsSet();
            // Gender 1 is female and any other value male, the same mapping calculateCalories
            // uses.
            if (profile.getGender() == 1) {
                selectFemale();
            } else{
                selectMale();
            }
            birthdayText.setText(formatBirthday());
            weightText.setText(getWeightText());
            heightText.setText(getHeightText());
        }
    }

    public View.OnClickListener fieldClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are matched by ID, so every view registered in setClickListeners must have one
            // of these IDs to do anything.
            switch (v.getId()) {
                case R.id.height_text:
                    showHeightDialog();
                    break;
                case R.id.weight_text:
                    showWeightDialog();
                    break;
                case R.id.birthday_text:
                    showBirthdayDialog();
                    break;
                case R.id.occupation_text:
                    showOccupationDialog();
                    break;
                case R.id.gender_female_card:
                    selectFemale();
                    break;
                case R.id.gender_male_card:
                    selectMale();
                    break;
            }

        }
    };

    public final void selectFemale() {
        femaleCard.setCardBackgroundColor(getResources().getColor(R.color.misfitx_gray));
        femaleText.setTextColor(getResources().getColor(R.color.white));
        maleCard.setCardBackgroundColor(getResources().getColor(R.color.white));
        maleText.setTextColor(getResources().getColor(R.color.black));

        genderSet = true;
        profile.setGender(1);
        updateCalorieFood();
    }

    public final void selectMale() {
        maleCard.setCardBackgroundColor(getResources().getColor(R.color.misfitx_gray));
        maleText.setTextColor(getResources().getColor(R.color.white));
        femaleCard.setCardBackgroundColor(getResources().getColor(R.color.white));
        femaleText.setTextColor(getResources().getColor(R.color.black));

        genderSet = true;
        profile.setGender(0);
        updateCalorieFood();
    }

    public final void updateCalorieFood() {
        // Runs only when all four flags are true; until then, picker changes update just their own
        // text.
        if (genderSet && birthdaySet && weightSet && heightSet) {
            int calorie = calculateCalories();
            calorieFood.showCalorieFood(calorie);
            // The first time, the view is revealed; later updates scroll by its height instead.
            if (calorieFood.getVisibility() == View.GONE) {
                calorieFood.setVisibility(View.VISIBLE);
            } else {
                scrollContainer.smoothScrollBy(0, calorieFood.getHeight());
            }
            calorieShown = true;
            // Makes the navigator redraw the footer so that isNextEnabled is read again.
            navigator.updateFooter(footer);
        }
    }

    public final int calculateCalories() {
        int age = profile.getAge();
        double weight = profile.getWeightInKilogram();
        // Height is passed in centimetres, e.g. 1.75 m becomes 175.0.
        double height = profile.getHeightInMeter() * 100.0;
        // Any gender other than 1 is passed as 0.
        int gender = profile.getGender() != 1 ? 0 : 1;
        return CalorieCalculator.calculate(age, weight, height, gender);
    }

    public final void showBirthdayDialog() {
        //check UTC
        boolean birthdayUTC = profile.isBirthdayCorrectedToUTC();
        // Uses the UTC birthday when the profile marks it as corrected; both values are in
        // seconds, which is why showDatePicker multiplies by 1000.
        long birth = birthdayUTC ? profile.getDateOfBirthUTC() : profile.getDateOfBirth();
        // Before a birthday is set, the picker starts at the maximum birth time from
        // ProfileLimits.
        if (!birthdaySet) {
            birth = ((ProfileManager.ProfileLimits) null).getMaxBirthTimeMillis();
        }
        // Lollipop and later use the platform DatePickerDialog; older versions use the
        // BirthdayPickerDialog fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            showDatePicker(birth);
        } else {
            showBirthDayFragment(birthdayUTC, birth);
        }
    }

    public final void showHeightDialog() {
        // Looks up the tagged fragment first, so a second tap while the dialog is open does not
        // add another one.
        HeightPickerDialog dialogFragment = (HeightPickerDialog) getFragmentManager().findFragmentByTag("height_fragment");
        if (dialogFragment == null) {
            // Profile unit 0 selects LocaleConfig.sequence mode and any other value selects
            // version mode.
            int unitMode = (profile.getUnit() == 0 ? LocaleConfig.sequence : LocaleConfig.version);
            double height = heightSet ? profile.getHeight() : ((ProfileManager.ProfileLimits) null).getLowerBound();
            dialogFragment = HeightPickerDialog.newInstance(this, height, unitMode);
            dialogFragment.setUnitPickerVisible(true);
            dialogFragment.show(getFragmentManager(), "height_fragment");
        }

    }

    public final void showWeightDialog() {
        WeightPickerDialog dialogFragment = (WeightPickerDialog) getFragmentManager().findFragmentByTag("weight_fragment");
        if (dialogFragment == null) {
            // Unlike height, the mode here comes from the displayed weight unit.
            int unitMode = (profile.getDisplayedWeightUnit() == 0 ? LocaleConfig.sequence : LocaleConfig.version);
            double weight = weightSet ? profile.getWeight() : ((ProfileManager.ProfileLimits) null).getUpperBound();
            dialogFragment = WeightPickerDialog.newInstance(this, weight, unitMode);
            dialogFragment.setUseUnitPicker(true);
            dialogFragment.show(getFragmentManager(), "weight_fragment");
        }

    }

    public final void showOccupationDialog() {
        // The dialog opens with occupationIndex checked; tapping a row only moves the selection,
        // and nothing is saved until OK calls setOccupation.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.occupation_dialog_title)
                .setSingleChoiceItems(occupationTitles, occupationIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        occupationIndex = which;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setOccupation(occupationIndex);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        occupationIndex = occupationValue;
                    }
                })
                .create().show();
    }

    public final void setOccupation(int index) {
        // index also reads occupationValues, which must be at least as long as occupationTitles;
        // index 0 shows the default button title instead of the first title.
        occupationValue = occupationValues[index];
        if (index == 0) {
            occupationText.setText(R.string.occupation_btn_title_default);
        } else {
            occupationText.setText(occupationTitles[index]);
        }
        profile.setOccupation(occupationValue);
        updateCalorieFood();
    }

    public final void bindViews(View view) {
        scrollContainer = (ScrollView) view.findViewById(R.id.sv_container);
        scrollContainer.setSmoothScrollingEnabled(true);
        birthdayText = (TextView) view.findViewById(R.id.birthday_text);
        heightText = (TextView) view.findViewById(R.id.height_text);
        weightText = (TextView) view.findViewById(R.id.weight_text);
        occupationText = (TextView) view.findViewById(R.id.occupation_text);
        femaleText = (TextView) view.findViewById(R.id.gender_female_text);
        femaleCard = (CardView) view.findViewById(R.id.gender_female_card);
        maleText = (TextView) view.findViewById(R.id.gender_male_text);
        maleCard = (CardView) view.findViewById(R.id.gender_male_card);
        calorieFood = (CalorieFoodView) view.findViewById(R.id.calorie_food);

        // Titles and values are parallel arrays, both indexed by the dialog's choice.
        occupationTitles = getResources().getStringArray(R.array.occupation_titles);
        occupationValues = getResources().getIntArray(R.array.occupation_values);
    }

    @Override
    public void onFragmentResult(Bundle result) {
        // Picker results are told apart by the layout ID stored under id_layout; any other ID is
        // ignored.
        switch (result.getInt("id_layout")) {
            case R.layout.dialog_change_height:
                heightSet = true;
                double height = result.getDouble("height");
                int unitMode = result.getInt("unit_mode");
                // In sequence mode the value goes through setHeight, otherwise it is taken as
                // metres; the chosen mode also becomes the displayed distance unit.
                if (unitMode == LocaleConfig.sequence) {
                    profile.setHeight(height);
                    profile.setDisplayedDistanceUnit(LocaleConfig.sequence);
                } else {
                    profile.setHeightInMeter(height);
                    profile.setDisplayedDistanceUnit(LocaleConfig.version);
                }
                heightText.setText(getHeightText());
                updateCalorieFood();
                break;
            case R.layout.dialog_change_weight:
                weightSet = true;
                double weight = result.getDouble("weight");
                int weightUnitMode = result.getInt("unit_mode");
                // In sequence mode the value goes through setWeight, otherwise it is taken as
                // kilograms; the chosen mode also becomes the displayed weight unit.
                if (weightUnitMode == LocaleConfig.sequence) {
                    profile.setWeight(weight);
                    profile.setDisplayedWeightUnit(LocaleConfig.sequence);
                } else {
                    profile.setWeightInKilogram(weight);
                    profile.setDisplayedWeightUnit(LocaleConfig.version);
                }
                weightText.setText(getWeightText());
                updateCalorieFood();
                break;
            case R.layout.dialog_change_birthday:
                onBirthdaySelected(result.getLong("date"));
                break;
        }

    }

    public final String getHeightText() {
        if (heightSet) {
            return profile.displayHeight();
        } else {
            return getString(R.string.height_btn_title_default);
        }
    }

    public final String getWeightText() {
        if (weightSet) {
            return profile.displayWeight();
        } else {
            return getString(R.string.weight_btn_title_default);
        }
    }

    public final String formatBirthday() {
        if (birthdaySet) {
            Calendar birthCal = getBirthdayCalendar();
            // The stored birthday is in seconds, hence the multiplication by 1000.
            birthCal.setTimeInMillis(profile.getDateOfBirth() * 1000L);
            return DateUtils.formatDateTime(PrometheusApplication.getAppContext(),
                    birthCal.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        } else {
            return getString(R.string.birthday_btn_title_default);
        }
    }

    public final Calendar getBirthdayCalendar() {
        // A birthday corrected to UTC gets a GMT calendar; any other birthday gets one in the
        // device time zone.
        return profile.isBirthdayCorrectedToUTC() ? DateUtil.getGmtCalendar() : Calendar.getInstance();
    }

    public final void saveProfile() {
        Profile profile = ProfileManager.getInstance().getProfile();
        // Without a server ID, the creation time is stamped in seconds and progress stays up until
        // profileUpdateCallback proceeds. With a server ID, the survey opens at once and
        // profileSyncCallback stores the server result later.
        if (TextUtils.isEmpty(profile.getServerId())) {
            profile.setCreatedAt(DateUtil.getNowSeconds());
            DeviceSyncController.showProgress(getActivity(), getString(R.string.loading_message));
            ProfileManager.getInstance().createProfileOnServer(profile, profileUpdateCallback);
        } else {
            openSleepSurvey();
            ProfileManager.getInstance().updateProfileOnServer(profile, profileSyncCallback);
        }
    }

    /**
     * Result of the background update: 1000 keeps the sent profile and takes only the server ID
     * and update time from the reply, 1001 merges all the server's values, and any other code or
     * an error changes nothing.
     */
    public ResponseListener<ProfileResponse> profileSyncCallback = new ResponseListener<ProfileResponse>() {
        @Override
        public void onResponse(ProfileResponse response) {
            Profile profile = response.requestProfile;
            if (response.metaMessage.getCode() == 1000) {
                profile.setServerId(response.serverProfile.getServerId());
                profile.setUpdatedAt(response.serverProfile.getUpdatedAt());
                ProfileManager.getInstance().setProfile(profile);
            } else if (response.metaMessage.getCode() == 1001) {
                profile.updateProfileValuesFromProfile(response.serverProfile);
                ProfileManager.getInstance().setProfile(profile);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    public final void showExitDialog() {
        // Skips the dialog when DeviceSyncController reports the activity as not active.
        if (DeviceSyncController.isActivityActive(getActivity())) {
            String[] btnArray = new String[]{
                    getResources().getString(android.R.string.cancel),
                    getResources().getString(R.string.alert_sign_out)};
            ShineDialogBuilder builder = new ShineDialogBuilder(getHostContext(), btnArray).setTag(0);
            builder.setMessage(R.string.alert_leaving_so_soon_msg)
                    .setTitle(R.string.alert_leaving_so_soon)
                    .setDelegate(this);
            // The wrapper is kept so that onClick can dismiss the dialog.
            dialogWrapper = builder.createWrapper();
            dialogWrapper.showDialog();
        }
    }

    public void onBirthdaySelected(long i) {
        // Birthdays are compared in seconds; a date that is not before now is ignored, leaving the
        // flag and the text unchanged.
        long now = System.currentTimeMillis() / 1000;
        if (i < now) {
            birthdaySet = true;
            profile.setDateOfBirth(i);
            // The local and UTC birthdays both get the same value in seconds.
            profile.setDateOfBirthUTC(i);
            birthdayText.setText(formatBirthday());
            updateCalorieFood();
        }
    }

    public final void showBirthDayFragment(boolean birthdayUTC, long birth) {
        BirthdayPickerDialog dialogFragment = (BirthdayPickerDialog) getFragmentManager().findFragmentByTag("birth_day_fragment");
        // An existing tagged fragment is reused; the max date is set again in either case before
        // the dialog shows.
        if (dialogFragment == null) {
            dialogFragment = BirthdayPickerDialog.newInstance(this, birth, birthdayUTC);
        }
        dialogFragment.setMaxDate(((ProfileManager.ProfileLimits) null).getMaxBirthTimeMillis());
        dialogFragment.show(getFragmentManager(), "birth_day_fragment");
    }

    public final void showDatePicker(long birthStamp) {
        Calendar cl = Calendar.getInstance();
        // birthStamp is in seconds and is read in the device time zone.
        cl.setTimeInMillis(birthStamp * 1000);
        int birthYear = cl.get(Calendar.YEAR);
        int birthMonth = cl.get(Calendar.MONTH);
        int birthDay = cl.get(Calendar.DAY_OF_MONTH);
        // The dialog is built once and reused; later calls only move it to the new date, so the
        // listener set here handles every pick.
        if (birthdayPicker == null) {
            birthdayPicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Only year, month and day are set, so the hours and minutes of the current
                    // moment remain in the stored seconds.
                    Calendar tempCl = Calendar.getInstance();
                    tempCl.set(year, monthOfYear, dayOfMonth);
                    long timeStamp = tempCl.getTimeInMillis() / 1000;
                    onBirthdaySelected(timeStamp);
                }
            }, birthYear, birthMonth, birthDay);
        } else {
            birthdayPicker.updateDate(birthYear, birthMonth, birthDay);
        }
        cl = Calendar.getInstance();
        // The limit is in seconds and is converted to milliseconds for setMaxDate.
        cl.setTimeInMillis(((ProfileManager.ProfileLimits) null).getMaxBirthTimeMillis() * 1000);
        long maxDate = cl.getTimeInMillis();
        birthdayPicker.getDatePicker().setMaxDate(maxDate);
        birthdayPicker.show();
    }

    public final void openSleepSurvey() {
        // The survey is started from the activity with request code 100, and its result arrives in
        // handleActivityResult; if the survey user has not changed, the survey is skipped.
        if (SleepSurveyPrefs.hasSurveyUserChanged()) {
            getActivity().startActivityForResult(SleepSurveyActivity.createIntent(getActivity(), "on_boarding"),
                    100);
        } else {
            openNextScreen();
        }
    }

    public final void openNextScreen() {
        // Pushes the goal screen onto the navigator's back stack.
        navigator.addToBackStack(SetYourGoalFragment.newInstance(), null, false);
    }
}
