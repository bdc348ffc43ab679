/*
 * Collects a new user's gender, birthday, height and weight during a setup wizard and writes each
 * choice straight into the current Profile taken from ProfileService. One click listener sends row
 * taps either to gender selection or to a picker dialog, and each dialog reports back through
 * pickerDidChanged, which stores the value, refreshes its label and re-checks the toolbar. Next is
 * enabled only once all four "changed" flags are true. On Next, a profile without a server id is
 * created on the server behind a progress dialog, with user info pulled first if no user id is
 * stored; a profile with a server id is updated in the background while the wizard moves to the
 * goal screen. Back opens a leaving dialog whose second button logs out.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.api.request.UserInfoRequest;
import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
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

import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Implements the picker callback so the date, height and weight dialogs can return their results,
 * and the dialog-click callback for the leaving alert's buttons.
 */
public class NewUserInfoFragment extends SetupWizardFragment implements
		SettingDialogFragment.PickerChangedListener, ShineDialogBuilder.OnClickOnShineDialog {

	private static final String TAG = "NewUserInfoFragment";
	private TextView mBirthDayText;
	private RelativeLayout mBirthDay;

	private TextView mHeightText;
	private RelativeLayout mHeight;

	private TextView mWeightText;
	private RelativeLayout mWeight;

	private CardView mGenderFemaleCard;
	private TextView mGenderFemale;
	private CardView mGenderMaleCard;
	private TextView mGenderMale;

	private Profile mProfile;
	/**
	 * The four flags below gate hasNext, choose whether labels show profile values or default
	 * placeholder text, and choose whether dialogs start from profile values or ProfileService
	 * defaults.
	 */
	private boolean isChangeGender;

	private boolean isChangedBirthday;
	private boolean isChangedHeight;
	private boolean isChangedWeight;

	private ToolbarConfiguration mToolbarConfiguration;
	private AlertDialogWrapper mAlertDialogWrapper;

	private static final String BIRTHDAY_FRAGMENT_TAG = "birth_day_fragment";
	private static final String HEIGHT_FRAGMENT_TAG = "height_fragment";
	private static final String WEIGHT_FRAGMENT_TAG = "weight_fragment";

	public static NewUserInfoFragment newInstance() {
		return new NewUserInfoFragment();
	}

	@Override
	public void setSetupWizardController(SetupWizardController setupWizardController) {
		super.setSetupWizardController(setupWizardController);
		// Built here because it needs the wizard context; hasNext reads the flags on every call,
		// so each requestUpdateToolbar re-evaluates whether Next is enabled.
		mToolbarConfiguration = new ToolbarConfiguration(getSetupWizardContext()) {

			@Override
			public String getTitle() {
			    return getSetupWizardContext().getString(R.string.sign_up);
			}

			@Override
			public boolean hasNext() {
				return isChangeGender && isChangedBirthday
						&& isChangedWeight && isChangedHeight;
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
		UserEventManager.sharedInstance().logEvent("m_evlaria_signup_info");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_user_info, container, false);

		// All edits in this fragment are made in place on this profile object.
		mProfile = ProfileService.getInstance().getCurrentProfile();

		initView(view);
		setupEvent();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this step after the profile was already created
		// re-marks all fields as set and refills the labels.
		checkIfCreatedProfile();
	}

	/**
	 * A non-blank server id means the profile exists on the server; gender 1 is shown as female
	 * and any other value as male.
	 */
	private void checkIfCreatedProfile() {
		if (StringUtils.isNotBlank(mProfile.getServerId())) {
			MLog.d(TAG, "checkIfCreatedProfile: has server id");
			setProfileChanged();
			if (mProfile.getGender() == 1){
                onFemaleSelected();
            }else {
                onMaleSelected();
            }
			mBirthDayText.setText(getBirthdayString());
			mWeightText.setText(getWeightString());
			mHeightText.setText(getHeightString());
		}
	}

	private void setProfileChanged(){
		isChangedHeight = true;
		isChangedWeight = true;
		isChangedBirthday = true;
		isChangeGender = true;
	}

	private void initView(View parent) {
		mBirthDayText = (TextView) parent.findViewById(R.id.birthday_text);
		mBirthDay = (RelativeLayout) parent.findViewById(R.id.birthday_btn);

		mHeightText = (TextView) parent.findViewById(R.id.height_text);
		mHeight = (RelativeLayout) parent.findViewById(R.id.height_btn);

		mWeightText = (TextView) parent.findViewById(R.id.weight_text);
		mWeight = (RelativeLayout) parent.findViewById(R.id.weight_btn);

		mGenderFemale = (TextView) parent.findViewById(R.id.gender_female_text);
		mGenderFemaleCard = (CardView) parent.findViewById(R.id.gender_female_card);

		mGenderMale = (TextView) parent.findViewById(R.id.gender_male_text);
		mGenderMaleCard = (CardView) parent.findViewById(R.id.gender_male_card);

	}

	private void setupEvent() {
		mBirthDay.setOnClickListener(onClickListener);
		mHeight.setOnClickListener(onClickListener);
		mWeight.setOnClickListener(onClickListener);

		mGenderFemaleCard.setOnClickListener(onClickListener);
		mGenderMaleCard.setOnClickListener(onClickListener);
	}

	/**
	 * Highlights the female card and resets the male card to its unselected colours, stores gender
	 * 1, then refreshes the toolbar so Next can be enabled.
	 */
	private void onFemaleSelected() {
		mGenderFemaleCard.setCardBackgroundColor(getResources().getColor(
				R.color.misfitx_gray));
		mGenderFemale.setTextColor(getResources().getColor(R.color.white));
		mGenderMaleCard.setCardBackgroundColor(getResources().getColor(
				R.color.white));
		mGenderMale.setTextColor(getResources().getColor(R.color.black));
		isChangeGender = true;
		mProfile.setGender(1);

		checkGoNext();
	}

	/**
	 * Mirror of onFemaleSelected, storing gender 0.
	 */
	private void onMaleSelected() {
		mGenderMaleCard.setCardBackgroundColor(getResources().getColor(
				R.color.misfitx_gray));
		mGenderMale.setTextColor(getResources().getColor(R.color.white));
		mGenderFemaleCard.setCardBackgroundColor(getResources().getColor(
				R.color.white));
		mGenderFemale.setTextColor(getResources().getColor(R.color.black));
		isChangeGender = true;
		mProfile.setGender(0);

		checkGoNext();
	}


	/**
	 * Asks the wizard to redraw the toolbar, which calls hasNext again against the current flags.
	 */
	private void checkGoNext() {
		mSetupWizardController.requestUpdateToolbar(mToolbarConfiguration);
	}

    @SuppressWarnings("ConstantConditions")
	private void showBirthdayDialog() {
		DateDialogFragment d = (DateDialogFragment) getFragmentManager()
				.findFragmentByTag(BIRTHDAY_FRAGMENT_TAG);
		// Looking the dialog up by tag first keeps a second tap from stacking another copy while
		// one is still attached.
		if (null == d) {
			// When the birthday is marked as corrected to UTC, the UTC field is read;
			// getBirthdayString makes the same choice, so dialog and label agree.
			boolean isUseUTCTimezone = mProfile.isBirthdayCorrectedToUTC();
			long realBirthday;
			if (isUseUTCTimezone) {
				realBirthday = mProfile.getDateOfBirthUTC();
			} else {
				realBirthday = mProfile.getDateOfBirth();
			}
			d = DateDialogFragment.newInstance(this, isChangedBirthday ? realBirthday
					: ProfileService.DefaultProfile.defaultDateOfBirth(), isUseUTCTimezone);
			d.show(getFragmentManager(), BIRTHDAY_FRAGMENT_TAG);
			// The flag is set as soon as the dialog is shown, so the label and hasNext treat the
			// birthday as set even if no date is then picked.
			isChangedBirthday = true;
		}
	}
	
	private void showHeightDialog() {
		HeightDialogFragment d = (HeightDialogFragment) getFragmentManager()
				.findFragmentByTag(HEIGHT_FRAGMENT_TAG);
		if (null == d) {
			int heightMode;
            // Unit 0 maps to the US system and any other value to metric; the same mapping is used
            // for weight.
            if (mProfile.getUnit() == 0) {
                heightMode = Constants.UNIT_SYSTEM_US;
            }else {
                heightMode = Constants.UNIT_SYSTEM_METRIC;
            }
			d = HeightDialogFragment.newInstance(this, isChangedHeight ? mProfile.getHeight()
					: ProfileService.DefaultProfile.defaultHeight(), heightMode);
			d.setEnableUnitSelect(true);
			d.show(getFragmentManager(), HEIGHT_FRAGMENT_TAG);
			// As with the birthday, showing the dialog is enough to mark height as set.
			isChangedHeight = true;
		}
	}
	
	private void showWeightDialog() {
		WeightDialogFragment d = (WeightDialogFragment) getFragmentManager()
				.findFragmentByTag(WEIGHT_FRAGMENT_TAG);
		if (null == d) {
			int weightMode;
            if (mProfile.getUnit() == 0) {
                weightMode = Constants.UNIT_SYSTEM_US;
            } else {
                weightMode = Constants.UNIT_SYSTEM_METRIC;
            }
			d = WeightDialogFragment.newInstance(this, isChangedWeight ? mProfile
					.getWeight() : ProfileService.DefaultProfile.defaultWeight(), weightMode);
			d.setEnableSelectUnit(true);
			d.show(getFragmentManager(), WEIGHT_FRAGMENT_TAG);
			isChangedWeight = true;
		}
	}

	@Override
	public void pickerDidChanged(Bundle bundle) {
		// id_layout carries the layout id of the dialog that sent the result, which selects the
		// branch below.
		int idFragment = bundle.getInt("id_layout");
		double value;
		int viewMode;
		switch (idFragment) {
		case R.layout.dialog_change_birthday:
			long date = bundle.getLong("date");
			// The picked date is written to both birthday fields, so whichever one
			// isBirthdayCorrectedToUTC later selects holds the new value.
			mProfile.setDateOfBirth(date);
			mProfile.setDateOfBirthUTC(date);
			mBirthDayText.setText(getBirthdayString());
			checkGoNext();
			break;
		case R.layout.dialog_change_height:
			value = bundle.getDouble("height");
			viewMode = bundle.getInt("unit_mode");
			// A US-mode value goes through setHeight and a metric one through setHeightInMeter;
			// the displayed unit is switched to match the mode the user picked in the dialog.
			if (viewMode == Constants.UNIT_SYSTEM_US) {
				mProfile.setHeight(value);
				mProfile.setDisplayedDistanceUnit(Constants.UNIT_SYSTEM_US);
			} else {
				mProfile.setHeightInMeter(value);
				mProfile.setDisplayedDistanceUnit(Constants.UNIT_SYSTEM_METRIC);
			}
			mHeightText.setText(getHeightString());
			checkGoNext();
			break;
		case  R.layout.dialog_change_weight:
			value = bundle.getDouble("weight");
			viewMode = bundle.getInt("unit_mode");
			// Same split as height: setWeight for US mode, setWeightInKilogram for metric, plus
			// the matching displayed unit.
			if (viewMode == Constants.UNIT_SYSTEM_US) {
				mProfile.setWeight(value);
				mProfile.setDisplayedWeightUnit(Constants.UNIT_SYSTEM_US);
			} else {
				mProfile.setWeightInKilogram(value);
				mProfile.setDisplayedWeightUnit(Constants.UNIT_SYSTEM_METRIC);
			}
			mWeightText.setText(getWeightString());
			checkGoNext();
			break;
		}
	}

	private String getHeightString(){
		return isChangedHeight ? mProfile.displayHeight() : getString(R.string.height_btn_title_default);
	}

	private String getWeightString(){
		return isChangedWeight ? mProfile.displayWeight() : getString(R.string.weight_btn_title_default);
	}
	/**
	 * The birthday is stored in seconds and converted to milliseconds; for example 86400 becomes
	 * 86,400,000 ms, which a GMT calendar formats as "02 Jan, 1970".
	 */
	private String getBirthdayString(){
		String s;
		if (isChangedBirthday) {
			Calendar birthDate = getCalendar();
			birthDate.setTimeInMillis((mProfile.isBirthdayCorrectedToUTC() ? mProfile.getDateOfBirthUTC()
					: mProfile.getDateOfBirth()) * 1000L);
			s = DateFormatUtils.format(birthDate, "dd MMM, yyyy");
		} else {
			s = getString(R.string.birthday_btn_title_default);
		}
		return s;
	}

	private Calendar getCalendar(){
		// UTC-corrected birthdays are read in a GMT calendar so the local time zone cannot shift
		// the shown day; others use the default zone.
		return mProfile.isBirthdayCorrectedToUTC()? DateUtil.calendarAtGMT0():Calendar.getInstance();
	}
	/**
	 * Field initializer, so the listener already exists when setupEvent attaches it; taps on views
	 * with other ids are ignored.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.gender_male_card:
				onMaleSelected();
				break;
			case R.id.gender_female_card:
				onFemaleSelected();
				break;
			case R.id.birthday_btn:
				showBirthdayDialog();
				break;

			case R.id.height_btn:
				showHeightDialog();
				break;

			case R.id.weight_btn:
				showWeightDialog();
				break;
			}

		}
	};

	@Override
	public void onNext() {
		updateProfileToServer();
	}

	private void updateProfileToServer() {
		// The profile is fetched again from the service here rather than taken from mProfile.
		Profile profile = ProfileService.getInstance().getCurrentProfile();
		// createdAt is stamped only while the profile has no server id yet.
		if (StringUtils.isBlank(profile.getServerId())) {
			profile.setCreatedAt(DateUtil.getCurrentTimeInSeconds());
		}
		// Creating shows a progress dialog; on success codes it is dismissed in
		// checkAndPullUserInfo or after the user-info download.
		if (StringUtils.isBlank(profile.getServerId())) {
			DialogUtils.alertProgress(getActivity(), getString(R.string.loading_message));
			ProfileService.getInstance().createProfile(profile, createProfileListener);
		} else {
			// Navigation does not wait for the update; profileUpdateListener only adjusts local
			// storage when the response arrives.
			navigateToSetGoalFragment();
			ProfileService.getInstance().updateProfile(profile, profileUpdateListener);
		}
	}

	private void checkAndPullUserInfo() {
		// With no stored user id, navigation waits for the user-info download; otherwise the
		// progress dialog is closed and the wizard moves on at once.
		if (TextUtils.isEmpty(User.getCurrentUserID())) {
			APIClient.CommonAPI.downloadUserInfo(userInfoRequestListener);
		} else {
			DialogUtils.dismissProgress(getActivity());
			navigateToSetGoalFragment();
		}
	}

	private void navigateToSetGoalFragment() {
		mSetupWizardController.navigateTo(SetYourGoalFragment.newInstance(), null, false);
	}

	/**
	 * Code 1000 copies the server id and updatedAt onto the profile that was sent; 1001 merges the
	 * response values into the current profile; both save and continue. 1103 logs out, and any
	 * other code shows the server's message.
	 */
	private RequestListener<ProfileRequest> createProfileListener = new RequestListener<ProfileRequest>() {

		@Override
		public void onErrorResponse(VolleyError error) {
			DialogUtils.handleFailedRequest(getActivity(), (ShineRequestError) error);
		}

		@Override
		public void onResponse(ProfileRequest request) {
			Profile profile = request.originalProfile;
			int respCode = request.returnRespResult();
			if (respCode == 1000) {
				profile.setServerId(request.profile.getServerId());
				profile.setUpdatedAt(request.profile.getUpdatedAt());
				ProfileService.getInstance().saveOrUpdate(profile);
				checkAndPullUserInfo();
			} else if (respCode == 1001) {
				profile = ProfileService.getInstance().getCurrentProfile();
				profile.updateProfileValuesFromProfile(request.profile);
				ProfileService.getInstance().saveOrUpdate(profile);
				checkAndPullUserInfo();
			} else if(request.returnRespResult() == 1103){
				DialogUtils.dismissProgress(getActivity());
				APIClient.RegistrationAPI.logout(getActivity());
			} else {
				DialogUtils.dismissProgress(getActivity());
				DialogUtils.alert(getActivity(), getString(R.string.alert_oops),
						request.metaMessage.getMessage(), getString(R.string.alert_ok));
			}
		}
	};

	/**
	 * Stores the user id, email and third-party links from the response before moving to the goal
	 * screen.
	 */
	private RequestListener<UserInfoRequest> userInfoRequestListener = new RequestListener<UserInfoRequest>() {

		@Override
		public void onErrorResponse(VolleyError error) {
			DialogUtils.handleFailedRequest(getActivity(), (ShineRequestError) error);
		}

		@Override
		public void onResponse(UserInfoRequest response) {
			DialogUtils.dismissProgress(getActivity());
			User.saveUserFromServer(response.userId,response.email);
			SocialProfileService.getDefault().saveThirdParties(response.thirdParties);
			navigateToSetGoalFragment();
		}

	};

	/**
	 * Same 1000 and 1001 handling as profile creation, except 1001 merges into the profile that
	 * was sent; other codes leave the local profile unchanged.
	 */
	private RequestListener<ProfileRequest> profileUpdateListener = new RequestListener<ProfileRequest>() {

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ProfileRequest request) {
			Profile profile = request.originalProfile;
			MetaMessage meta = request.metaMessage;
			if (meta.getCode() == 1000) {
				profile.setServerId(request.profile.getServerId());
				profile.setUpdatedAt(request.profile.getUpdatedAt());
				ProfileService.getInstance().saveOrUpdate(profile);
			} else if (request.metaMessage.getCode() == 1001) {
				profile.updateProfileValuesFromProfile(request.profile);
				ProfileService.getInstance().saveOrUpdate(profile);
			}
		}
	};

	@Override
	public boolean onBack() {
		showAlertLeavingDialog();
		return true;
	}

	private void showAlertLeavingDialog() {
		if (DialogUtils.shouldShowAlert(getActivity())) {
			String[] titles = { getResources().getString(R.string.alert_cancel),
					getResources().getString(R.string.alert_sign_out) };
			// The tag set here comes back as the id argument of onClick, which tells that method
			// which dialog was clicked.
			ShineDialogBuilder builder = new ShineDialogBuilder(getSetupWizardContext(), titles).setTag(DIALOG_TAG_ALERT_LEAVING);
			builder.setMessage(R.string.alert_leaving_so_soon_msg).setTitle(R.string.alert_leaving_so_soon).setDelegate(this);
			mAlertDialogWrapper = builder.createWrapper();
			mAlertDialogWrapper.show();
		}
	}

	private static final int DIALOG_TAG_ALERT_LEAVING = 0;

	@Override
	public void onClick(TextView view, int position, int id) {
		if (mAlertDialogWrapper != null) {
			mAlertDialogWrapper.dismiss();
		}
		switch (id) {
		case DIALOG_TAG_ALERT_LEAVING:
			// second button is "sign out"
			if (position == 1) {
				APIClient.RegistrationAPI.logout(getActivity());
			}
			break;
		default:
			break;
		}
	}

}
