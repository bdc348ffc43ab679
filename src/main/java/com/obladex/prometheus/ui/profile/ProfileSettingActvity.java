/*
 * Lets the user edit birthday, gender, height and weight and pushes any edits to the server when
 * leaving the screen. On create, the current profile is loaded and its values are snapshotted into
 * the origin fields, which later decide whether anything changed. Each picker widget opens a
 * dialog, and the dialog writes the new value back into mProfile through pickerDidChanged, or into
 * editGender through onChangedValue. Back navigation posts only the changed fields. On a
 * successful reply the profile is saved locally, and a weight session for today is tagged on the
 * server and then stored in the local weight tables.
 */
package com.obladex.prometheus.ui.profile;

import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.api.request.WeightSessionRequest;
import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.widget.SettingPickupWidget;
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
import com.obladex.prometheus.service.GlobalRequestManager;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Serves as the listener for its own picker dialogs, the gender radio dialog, the error alert
 * button and the global user-info loading event, so all four callback kinds land on this one
 * instance.
 */
public class ProfileSettingActvity extends BaseActionBarActivity implements SettingDialogFragment.PickerChangedListener,
		ShineSettingVerticalRadioGroup.OnChangedValueListener,
		ShineDialogBuilder.OnClickOnShineDialog,
		GlobalRequestManager.UserInfoRequestObserver {
	private Toolbar mToolbar;
	private Profile mProfile;
	private SettingPickupWidget bithdayWidget;
	private SettingPickupWidget genderWidget;
	private SettingPickupWidget heightWidget;
	private SettingPickupWidget wighetWidget;
	private TextView nameTextView;
	private TextView emailTextView;
	private static final String BIRTHDAY_FRAGMENT_TAG = "BIRTHDAY_FRAGMENT_TAG";
	private static final String HEIGHT_FRAGMENT_TAG = "HEIGHT_FRAGMENT_TAG";
	private static final String WEIGHT_FRAGMENT_TAG = "WEIGHT_FRAGMENT_TAG";
	/**
	 * Tag passed to the gender ShineSettingDialog and checked in onChangedValue, so only changes
	 * coming from that dialog update editGender.
	 */
	public static final int PREF_GENDER_KIND_TAG = 1;
	private ShineSettingDialog shineSettingDialog;
	private ProfileService profileService;

	/**
	 * The origin values are the baseline captured in initializeViews; isProfileChanged and
	 * getChangedMapValues compare against them. editGender holds the pending gender choice apart
	 * from mProfile, which is why gender is compared through it rather than through
	 * mProfile.getGender().
	 */
	private int originGender, editGender;
	private long originDateOfBirth;
	private Long originDateOfBirthUTC;
	private double originHeight;
	private double originWeight;

	/**
	 * Holds the session built by buildWeightSession so the tag response listener can attach and
	 * save that same object once the server answers.
	 */
	private WeightSession mWeightSession;

	private AlertDialogWrapper alertDialog;

	/**
	 * Handles the profile update reply; the two result codes branch differently, and for any other
	 * code nothing is saved, but the progress dialog is still dismissed and the screen closed.
	 */
	private RequestListener<ProfileRequest> updateProfileListener = new RequestListener<ProfileRequest>() {

		@Override
		public void onResponse(ProfileRequest response) {

			int code = response.metaMessage.getCode();
			// Code 1000: the server values for id, local id and updatedAt are merged into the
			// edited mProfile, and the edited profile is then persisted.
			if (code == 1000) {

				mProfile.setUpdatedAt(response.profile.getUpdatedAt());
				mProfile.setServerId(response.profile.getServerId());
				mProfile.setLocalId(response.profile.getLocalId());
				ProfileService.getInstance().saveOrUpdate(mProfile);

				APIClient.StoryAPI.tagWeightSession(buildWeightSession(mProfile.getWeight()), weightDayRequestRequestListener);
			} else if (code == 1001) {
				Profile profile = ProfileService.getInstance().getCurrentProfile();
				profile.setServerId(response.profile.getServerId());
				profile.setLocalId(response.profile.getLocalId());
				profile.setUpdatedAt(response.profile.getUpdatedAt());
				profile.setDateOfBirth(response.profile.getDateOfBirth());
				profile.setGender(response.profile.getGender());
				profile.setWeight(response.profile.getWeight());
				profile.setHeight(response.profile.getHeight());
				ProfileService.getInstance().saveOrUpdate(profile);

				APIClient.StoryAPI.tagWeightSession(buildWeightSession(profile.getWeight()), weightDayRequestRequestListener);
			}

			// The screen closes right after the tag request is queued; the weight session response
			// is handled later by weightDayRequestRequestListener, without this activity waiting
			// for it.
			DialogUtils.dismissProgress(ProfileSettingActvity.this);
			finish();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			MLog.i(ProfileSettingActvity.this.getClass().toString(), error.toString());
			// On failure the progress dialog is hidden first, so the error alert (or an immediate
			// close when nothing changed) is not left under the spinner.
			hideDialog();
			showErrorDialog();
		}
	};

	private View.OnClickListener onClickOnEditTextViewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.pickup_birthday_contanier:
					showBirthdayDialog();
					break;
				case R.id.pickup_height_contanier:
					showHeightDialog();
					break;
				case R.id.pickup_gender_contanier:
					showGenderDialog();
					break;
				case R.id.pickup_weidget_contanier:
					showWeightDialog();
					break;
				// Any other view id falls back to the birthday picker.
				default:
					showBirthdayDialog();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_setting_x);
		setActionBar();
		setUpViews();
		// Order matters: setUpViews loads mProfile, which initializeViews needs to snapshot the
		// baseline and fill the widgets.
		initializeViews();
	}

	private void setActionBar() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_settings);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle(R.string.user_infomation);
		mToolbar.setTitleTextColor(getResources().getColor(R.color.black));
		mToolbar.setBackgroundResource(R.color.white);
		mToolbar.setNavigationIcon(R.drawable.actionbar_back_icon_settings);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * All widgets set a click listener to pop up the relative dialog.
	 */
	private void setUpEvents() {
		bithdayWidget.setOnClickListener(onClickOnEditTextViewListener);
		heightWidget.setOnClickListener(onClickOnEditTextViewListener);
		genderWidget.setOnClickListener(onClickOnEditTextViewListener);
		wighetWidget.setOnClickListener(onClickOnEditTextViewListener);
	}

	private void setUpViews() {
		setTitle(R.string.my_info);
		setTitleColor(Color.BLACK);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		nameTextView = (TextView) findViewById(R.id.setting_name_tv);
		emailTextView = (TextView) findViewById(R.id.setting_email_tv);
		bithdayWidget = (SettingPickupWidget) findViewById(R.id.pickup_birthday_contanier);
		genderWidget = (SettingPickupWidget) findViewById(R.id.pickup_gender_contanier);
		heightWidget = (SettingPickupWidget) findViewById(R.id.pickup_height_contanier);
		wighetWidget = (SettingPickupWidget) findViewById(R.id.pickup_weidget_contanier);

		// Must run before the handle and email are read below, because mProfile is null until this
		// call.
		getLastestProfile();

		if (mProfile.getHandle() != null) {
			nameTextView.setText("  " + mProfile.getHandle());
		}
		emailTextView.setText("  " + User.getCurrentUser().getEmail());
	}

	/**
	 * Get the user's latest profile info.
	 */
	private void getLastestProfile() {
		mProfile = ProfileService.getInstance().getCurrentProfile();
	}

	/**
	 * Can run again from onNotify, which resets the baseline and editGender to the freshly loaded
	 * profile, discarding any pending gender choice.
	 */
	private void initializeViews() {
		originDateOfBirth = mProfile.getDateOfBirth();
		originDateOfBirthUTC = mProfile.getDateOfBirthUTC();
		originHeight = mProfile.getHeight();
		originWeight = mProfile.getWeight();
		originGender = editGender = mProfile.getGender();

		refreshAllViews();
		setUpEvents();
	}

	private void goBack() {
		finish();
	}

	/**
	 * Pushes the changed data to the server instead of closing right away.
	 */
	@Override
	public void onBackPressed() {
		// Back never closes directly; pushChangedDataToServer shows progress and closes only once
		// the update finishes or nothing changed.
		pushChangedDataToServer();
	}

	/**
	 * Post the user's changed data to the server.
	 */
	private void pushChangedDataToServer() {
		showDialog();
		// When nothing changed no request is made, and the flow goes straight to dismissing the
		// progress dialog and finishing.
		if (isProfileChanged()) {
			UserEventManager.sharedInstance().logEvent("ChangeProfile");
			Map<String, Object> values = getChangedMapValues();
			APIClient.SocialAPI.updateUserProfile(values, updateProfileListener);
		} else {
			updateEditedDataSuccess();
		}
	}

	/**
	 * Collects the values the user changed into a map, to be posted to the server.
	 * @return the changed values, always including updatedAt
	 */
	private Map<String, Object> getChangedMapValues() {
		// A LinkedHashMap keeps insertion order, so fields are posted in the order they are
		// checked here.
		Map<String, Object> values = new LinkedHashMap<>();
		if (editGender != originGender) {
			values.put("gender", editGender);
		}
		if (mProfile.getWeight() != originWeight) {
			values.put("weight", mProfile.getWeight());
		}
		if (mProfile.getHeight() != originHeight) {
			values.put("height", mProfile.getHeight());
		}
		// Birthday is in seconds (getBirthdayString multiplies by 1000), so any change of even one
		// second counts as an edit.
		if (mProfile.getDateOfBirth() != originDateOfBirth) {
			values.put("dateOfBirth", mProfile.getDateOfBirth());
		}
		Long dateOfBirthUTC = mProfile.getDateOfBirthUTC();
		// The UTC birthday is sent only when it is set and differs from the baseline; a null
		// origin with a non-null current value counts as changed, because equals(null) is false.
		if (dateOfBirthUTC != null && !dateOfBirthUTC.equals(originDateOfBirthUTC)) {
			values.put("dateOfBirthUTC", mProfile.getDateOfBirthUTC());
		}
		// updatedAt is always sent, even when it is the only key.
		values.put("updatedAt", mProfile.getUpdatedAt());
		return values;
	}

	/**
	 * Dismiss the loading dialog and go back.
	 */
	private void updateEditedDataSuccess() {
		hideDialog();
		MLog.i("Prometheus", "SettingsActivity - Close My profile - Update success");
		goBack();
	}

	/**
	 * Show the loading dialog to the user.
	 */
	protected void showDialog() {
		DialogUtils.alertProgress(this, getString(R.string.loading_message));
	}

	/**
	 * Hide the loading dialog.
	 */
	protected void hideDialog() {
		DialogUtils.dismissProgress(this);
	}

	/**
	 * Show when the profile update failed; closes the screen if nothing was changed.
	 */
	@SuppressWarnings("deprecation")
	private void showErrorDialog() {
		// If no field differs from the baseline, a failed request is ignored and the screen simply
		// closes; otherwise the user is told about the network error and the button's onClick
		// closes the screen.
		if (isProfileChanged()) {
			String[] clickTitles = { getString(R.string.alert_ok) };
			// When DialogUtils.shouldShowAlert returns false, no alert is created, alertDialog
			// keeps any earlier value, and the screen stays open.
			if (DialogUtils.shouldShowAlert(this)) {

				@SuppressWarnings("deprecation")
				ShineDialogBuilder builder = new ShineDialogBuilder(this, clickTitles);
				builder.setMessage(getString(R.string.alert_network_error_msg)).setTitle(getString(R.string.alert_network_error));
				alertDialog = builder.createWrapper();
				alertDialog.show();
			}
		} else {
			MLog.i("Prometheus", "ProfileSettingActivity - Close");
			goBack();
		}
	}

	/**
	 * Refresh all widgets to the newest value.
	 */
	private void refreshAllViews() {
		bithdayWidget.setContent(getBirthdayString());
		heightWidget.setContent(getHeightString());
		wighetWidget.setContent(getWeightString());
		genderWidget.setContent(getGenderString());
	}

	/**
	 * @return the display string of the user's gender
	 */
	private String getGenderString() {

		// Gender 0 shows the male label and every other value shows the female label.
		if (mProfile.getGender() == 0) {
			return this.getResources().getString(R.string.male_btn_title);
		} else {
			return this.getResources().getString(R.string.female_btn_title);
		}
	}

	/**
	 * @return true if the user's profile was changed, otherwise false
	 */
	private boolean isProfileChanged() {
		// Unlike getChangedMapValues, dateOfBirthUTC is not compared here, so a UTC-only
		// difference does not count as a change.
		return editGender != originGender || mProfile.getWeight() != originWeight || mProfile.getHeight() != originHeight
				|| mProfile.getDateOfBirth() != originDateOfBirth;
	}

	/**
	 * @return the user's birthday formatted for display
	 */
	private String getBirthdayString() {
		Calendar calendar = getCalendar();
		// The stored birthday is in seconds; for example, 86400 becomes 86,400,000 ms, which on
		// the GMT+0 calendar formats as "02 Jan, 1970".
		calendar.setTimeInMillis(mProfile.getDateOfBirth() * 1000);
		return DateFormatUtils.format(calendar, "dd MMM, yyyy");
	}

	/**
	 * Show the gender dialog to let the user change the gender.
	 */
	protected void showGenderDialog() {
		String[] sitems = { getString(R.string.male_btn_title),
				getString(R.string.female_btn_title) };
		String title = getString(R.string.profile_gender);
		// editGender is passed as the preselected item, so reopening the dialog shows the pending
		// choice rather than the saved one.
		shineSettingDialog = new ShineSettingDialog(this, title, sitems, this, PREF_GENDER_KIND_TAG, editGender);
		shineSettingDialog.show();
	}

	/**
	 * @return a GMT+0 calendar if the birthday is corrected to UTC, otherwise a local one
	 */
	private Calendar getCalendar() {
		Calendar calendar;
		// Profiles flagged as corrected to UTC format the birthday in GMT+0, so the shown day
		// matches the stored UTC value; other profiles use the device time zone.
		if (mProfile.isBirthdayCorrectedToUTC()) {
			calendar = DateUtil.calendarAtGMT0();
		} else {
			calendar = Calendar.getInstance();
		}
		return calendar;
	}

	/**
	 * @return the user's height as a display string
	 */
	private String getHeightString() {
		return mProfile.displayHeight();
	}

	/**
	 * @return the user's weight as a display string
	 */
	private String getWeightString() {
		return mProfile.displayWeight();
	}

	/**
	 * When the user's birthday item is clicked, show the date dialog.
	 */
	private void showBirthdayDialog() {
		DateDialogFragment dialog = (DateDialogFragment) getFragmentManager()
				.findFragmentByTag(BIRTHDAY_FRAGMENT_TAG);
		// Looking the fragment up by tag first prevents a second copy from opening on a quick
		// double tap.
		if (dialog == null) {
			boolean isUseUTCTimezone = mProfile.isBirthdayCorrectedToUTC();
			// The UTC birthday and the UTC flag go to the dialog together, so it can read the
			// value in the matching time zone.
			dialog = DateDialogFragment.newInstance(
					this,
					isUseUTCTimezone ? mProfile.getDateOfBirthUTC() : mProfile.getDateOfBirth(),
							isUseUTCTimezone);
			dialog.show(getFragmentManager(), BIRTHDAY_FRAGMENT_TAG);
		}
	}

	/**
	 * When the user's height item is clicked, show the height dialog.
	 */
	private void showHeightDialog() {
		HeightDialogFragment height = (HeightDialogFragment) getFragmentManager()
				.findFragmentByTag(HEIGHT_FRAGMENT_TAG);
		if (height == null) {
			// A displayed distance unit of 0 opens the picker in US units, and any other value
			// opens it in metric.
			int viewMode = (mProfile.getDisplayedDistanceUnit() == 0 ? Constants.UNIT_SYSTEM_US
					: Constants.UNIT_SYSTEM_METRIC);
			height = HeightDialogFragment.newInstance(this, mProfile.getHeight(), viewMode);
			height.show(getFragmentManager(), HEIGHT_FRAGMENT_TAG);
		}
	}

	/**
	 * When the user's weight item is clicked, show the weight dialog.
	 */
	private void showWeightDialog() {
		WeightDialogFragment weight = (WeightDialogFragment) getFragmentManager()
				.findFragmentByTag(WEIGHT_FRAGMENT_TAG);
		if (weight == null) {
			int viewMode = (mProfile.getDisplayedWeightUnit() == 0 ? Constants.UNIT_SYSTEM_US
					: Constants.UNIT_SYSTEM_METRIC);
			weight = WeightDialogFragment.newInstance(this, mProfile.getWeight(), viewMode);
			weight.show(getFragmentManager(), WEIGHT_FRAGMENT_TAG);
		}
	}

	@Override
	public void pickerDidChanged(Bundle bundle) {
		// The bundle's id_layout key tells which dialog sent the value, so one callback can serve
		// the birthday, height and weight pickers.
		int idFragment = bundle.getInt("id_layout");
		if (idFragment == R.layout.dialog_change_birthday) {
			long time = bundle.getLong("date");
			mProfile.setDateOfBirth(time);
			// The picked time is written to both birthday fields, so getChangedMapValues sees the
			// UTC field as changed too.
			mProfile.setDateOfBirthUTC(time);
			bithdayWidget.setContent(getBirthdayString());
		} else if (idFragment == R.layout.dialog_change_height) {
			double height = bundle.getDouble("height");
			int viewMode = mProfile.getDisplayedDistanceUnit();
			// Here the displayed unit is compared with UNIT_SYSTEM_US itself: a match stores the
			// value with setHeight, and any other unit stores it in meters.
			if (viewMode == Constants.UNIT_SYSTEM_US) {
				mProfile.setHeight(height);
			} else {
				mProfile.setHeightInMeter(height);
			}
			heightWidget.setContent(getHeightString());
		} else if (idFragment == R.layout.dialog_change_weight) {
			double weight = bundle.getDouble("weight");
			int viewMode = mProfile.getDisplayedWeightUnit();
			// The same unit rule applies to weight: US values go to setWeight, and any other unit
			// is stored through setWeightInKilogram.
			if (viewMode == Constants.UNIT_SYSTEM_US) {
				mProfile.setWeight(weight);
			} else {
				mProfile.setWeightInKilogram(weight);
			}
			wighetWidget.setContent(getWeightString());
		}
	}

	@Override
	public void onClick(TextView button, int viewIndex, int builderTag) {
		// Only the network error alert uses this callback, and dismissing it closes the screen
		// without the local save the success path performs.
		alertDialog.dismiss();
		goBack();
	}

	@Override
	public void onNotify(GlobalRequestManager.UserInfoLoadingEvent evt) {
		// Unregisters itself after the first event, so later user-info loads do not re-run
		// initializeViews on this screen.
		DialogUtils.dismissProgress(this);
		GlobalRequestManager.getDefault().removeUserInfoRequestObserver(this);
		if(evt.result){
			initializeViews();
		}
		else{
			DialogUtils.alert(this, getString(R.string.error), getString(R.string.error_unexpected), getString(R.string.alert_ok), new ShineDialogBuilder.OnClickOnShineDialog() {
				@Override
				public void onClick(TextView button, int viewIndex, int builderTag) {
					finish();
				}
			});
		}

	}

	@Override
	public void onChangedValue(int newValue, int oldValue, int tag) {
		// The dialog is dismissed on every selection, including one that picks the already chosen
		// value.
		if (shineSettingDialog != null) {
			shineSettingDialog.dismiss();
		}
		// Only a real change from the gender dialog updates editGender, which isProfileChanged
		// then compares against originGender.
		if (newValue != oldValue && tag == PREF_GENDER_KIND_TAG) {
			editGender = newValue;
			refreshGenderWidetToggle();
		}
	}

	private void refreshGenderWidetToggle() {
		// Compares against Constants.GENDER_FEMALE, while getGenderString tests for 0, so the
		// label is chosen from editGender here and from mProfile's gender there.
		if (editGender == Constants.GENDER_FEMALE) {
			genderWidget.setContent(getString(R.string.female_btn_title));
		} else {
			genderWidget.setContent(getString(R.string.male_btn_title));
		}
	}

	private WeightSession buildWeightSession(double weight) {
		// A new session replaces mWeightSession on each call, so the response listener always
		// saves the session from the latest request.
		mWeightSession = new WeightSession();
		WeightDay weightDay = WeightDay.createEmptyInstance();
		weightDay.setDate(PrometheusUtils.TODAY.day);
		mWeightSession.setWeightDay(weightDay);
		mWeightSession.setWeight(weight);
		// The timestamp is seconds since the epoch cut to an int; for example, 1,700,000,000,123
		// ms becomes 1,700,000,000.
		mWeightSession.setTimestamp((int) (Calendar.getInstance().getTimeInMillis() / 1000));
		return mWeightSession;
	}

	private RequestListener<WeightSessionRequest> weightDayRequestRequestListener = new RequestListener<WeightSessionRequest>() {

		@Override
		public void onResponse(WeightSessionRequest response) {
			// Looks up today's WeightDay with a single-day range, the same day used for the
			// session's placeholder WeightDay.
			List<WeightDay> weightDays = WeightDayQueryManager.getInstance().findWeightDay(PrometheusUtils.TODAY.day, PrometheusUtils.TODAY.day);
			WeightDay weightDay;
			// When no record exists for today, a fresh one is built with today's date, time zone
			// offset and the current weight goal from settings.
			if(CollectionUtils.isEmpty(weightDays)) {
				weightDay = WeightDay.createEmptyInstance();
				weightDay.setDate(PrometheusUtils.TODAY.day);
				weightDay.setTimezoneOffset(PrometheusUtils.TODAY.timezoneOffset);
				weightDay.setGoal(Settings.currentSettings().getWeightGoal());
			} else {
				weightDay = weightDays.get(0);
			}

			// Re-points the session from its placeholder WeightDay to the stored or new one before
			// saving, so the session is linked to the day that is persisted.
			mWeightSession.setWeightDay(weightDay);
			weightDay.getSessions().add(mWeightSession);
			WeightDayQueryManager.getInstance().save(weightDay);
			QueryManager.getInstance().save(mWeightSession);
			// The day and the session are saved before the daily summary is recomputed from that
			// day, so the summary includes the new session.
			QueryManager.getInstance().updateDailySummaryByWeightDay(weightDay);

			// Posting on the UI bus lets other screens refresh today's weight once the local
			// records are written.
			TagWeightSessionEvent event = new TagWeightSessionEvent(true, 0, weightDay);
			BusProvider.getUIBusInstance().post(event);
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};
}
