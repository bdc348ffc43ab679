/*
 * Base screen for the wizard's sign-in and sign-up steps. It checks an email and password form,
 * with a full name that is checked only when its container is visible, and it offers one login
 * button per third-party provider. Subclasses supply the title, the password rule and the work
 * done once local checks pass. A social login runs a chain of requests: connect, user info, then
 * profile. An existing profile leads on to devices, and a new account leads on to default
 * settings. The chain ends in handleOnSignInSignUpSuccess, and any failure goes to
 * handleOnSignInSignUpError. mEmail, mPassword and mFullName are shared by the watchers, focus
 * listener, toolbar and validation.
 */
package com.obladex.prometheus.ui.onboarding.signinsignup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.DevicesRequest;
import com.obladex.prometheus.api.request.fitness.SettingsRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.api.request.profile.UserInfoRequest;
import com.obladex.prometheus.app.Router;
import com.obladex.prometheus.common.DataLoader;
import com.obladex.prometheus.common.social.AbsSocialSdkInterface;
import com.obladex.prometheus.common.social.LineSdk;
import com.obladex.prometheus.common.social.SocialSdkManager;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.QueryManager;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.common.utils.ToastUtils;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.common.view.GlobalDebouncedOnClickListener;
import com.obladex.prometheus.database.DatabaseHelper;
import com.obladex.prometheus.database.SocialProfileService;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.ProfileService;
import unnamed.CurrentUserHolder;
import com.obladex.prometheus.ui.onboarding.SetupWizardFragment;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;
import com.obladex.prometheus.ui.onboarding.linking.SelectDeviceTypeFragment;
import com.obladex.prometheus.ui.signinsignup.UserInfoFragment;

import java.util.List;
import java.util.Locale;

/**
 * Implements AuthCallback so that it can pass itself as the callback to startAuthorize and receive
 * the provider's outcome.
 */
public abstract class AbsSignInSignUpFragment extends SetupWizardFragment implements AbsSocialSdkInterface.AuthCallback {

	protected static final String TAG = AbsSignInSignUpFragment.class.getSimpleName();
	/**
	 * Set by getToolbarConfiguration and reused by updateNextBtnState when it asks for a toolbar
	 * redraw. It is null until the controller has called getToolbarConfiguration.
	 */
	protected ToolbarConfiguration mToolbarConfiguration;
	protected AutoCompleteTextView mEditEmail;
	protected EditText mEditPassword;
	protected AutoCompleteTextView mEditFullName;
	protected TextView mTermsOfUse;
	protected TextView mForgotPassword;
	/**
	 * Snapshots of the field text, refreshed by updateNextBtnState on every edit and by
	 * isInfoVerifyPassed on Next. The email is lowercased in both places, but it is trimmed only
	 * in isInfoVerifyPassed.
	 */
	protected String mEmail;
	protected String mPassword;
	protected String mFullName;
	protected ViewGroup mFullNameContainer;
	private ImageView mEmailVerifiedState;
	private ImageView mPasswordVerifiedState;
	private LinearLayout mSocialLoginContainer;
	private List<AbsSocialSdkInterface> mLoginSupportThirdParties;
	/**
	 * Provider of the most recent social button tap, or null until one is tapped. It receives
	 * forwarded activity results and tags the analytics events logged after the profile loads.
	 */
	private AbsSocialSdkInterface mPendingSocialInterface;
	private SocialSdkManager mSocialSdkManager;

	@StringRes
	protected abstract int getToolbarTitleResId();

    @StringRes
    protected abstract int getSocialLoginTxtFormat();

	/**
	 * Called by considerNextStep only after every visible field has passed validation and the
	 * network is available.
	 */
	protected abstract void onInfoVerifyPassed();

	protected abstract void updateViewState();

	protected abstract String getInvalidPasswordMessage();

	/**
	 * Subclass password rule, used on Next, in the password watcher and when the password field
	 * loses focus.
	 */
	protected abstract boolean isValidPassword(String password);

	@Override
	public ToolbarConfiguration getToolbarConfiguration() {
		mToolbarConfiguration = new ToolbarConfiguration(getSetupWizardContext()) {

			@Override
			public String getTitle() {
				return AbsSignInSignUpFragment.this.getString(getToolbarTitleResId());
			}

			@Override
			public boolean hasNext() {
				return hasNextButton();
			}
		};
		return mToolbarConfiguration;
	}

	/**
	 * Enabling Next uses only ValidateHelper's length check on the password. The subclass's
	 * isValidPassword rule is applied later, when Next is pressed.
	 */
	private boolean hasNextButton() {
		return ValidateHelper.isValidEmailAddress(mEmail) && ValidateHelper.isValidLengthPassword(mPassword);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_signup_signin, container, false);
		// Touching the background hides the keyboard. Returning false leaves the event unconsumed,
		// so child views still receive it.
		v.findViewById(R.id.content_container).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				PrometheusUtils.hideSoftKeyboard(getActivity(), null);
				return false;
			}
		});

		mTermsOfUse = (TextView) v.findViewById(R.id.terms_of_use);
		mFullNameContainer = (ViewGroup) v.findViewById(R.id.cv_username);
		mEditFullName = (AutoCompleteTextView) v.findViewById(R.id.full_name);
		mEditEmail = (AutoCompleteTextView) v.findViewById(R.id.email);
		mEditPassword = (EditText) v.findViewById(R.id.password);
		// The keyboard's Done action on the password field runs the same checks as the toolbar's
		// Next.
		mEditPassword.setOnEditorActionListener(mEditActionListener);
		mEmailVerifiedState = (ImageView) v.findViewById(R.id.email_verify_state);
		mPasswordVerifiedState = (ImageView) v.findViewById(R.id.password_verify_state);
		mEditEmail.addTextChangedListener(mEmailTextWatcher);
		mEditPassword.addTextChangedListener(mPasswordTextWatcher);
		// Both fields share one focus listener, which tells them apart by view id.
		mEditEmail.setOnFocusChangeListener(mOnFocusChangeListener);
		mEditPassword.setOnFocusChangeListener(mOnFocusChangeListener);
		mForgotPassword = (TextView) v.findViewById(R.id.tv_find_pwd);
		mForgotPassword.setOnClickListener(new GlobalDebouncedOnClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				getSetupWizardController().navigateTo(ResetPasswordFragment.newInstance(), null, false);
			}
		});
		mSocialLoginContainer = (LinearLayout) v.findViewById(R.id.social_login_button_container);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initComponents must run before setUpSocialLoginButtons, because it loads the provider
		// list that the buttons are built from.
		initComponents();
		updateViewState();
		setUpSocialLoginButtons();
	}

	private void initComponents() {
		mSocialSdkManager = SocialSdkManager.sharedInstance();
		mLoginSupportThirdParties = mSocialSdkManager.getLoginSupportThirdParties();
		mSocialSdkManager.cleanLoginInfo(mLoginSupportThirdParties);
	}

	private void setUpSocialLoginButtons() {
		// A button is added only for providers whose isSupportInCurrentLocale returns true. The
		// provider object is stored as the view tag, and the click listener reads it back from
		// there.
		for (AbsSocialSdkInterface thirdParty : mLoginSupportThirdParties) {
			if (thirdParty.isSupportInCurrentLocale()) {
				View socialLoginButton = LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_social_login_buttn, mSocialLoginContainer, false);
				ImageView socialLoginIcon = (ImageView) socialLoginButton.findViewById(R.id.social_login_icon);
				TextView socialLoginTxt = (TextView) socialLoginButton.findViewById(R.id.social_login_txt);
				socialLoginIcon.setImageResource(thirdParty.getAuthButtonIconResId());
				// The label is the subclass format string with the provider's name inserted. For
				// example, a format of "Continue with %s" and a name "X" gives "Continue with X".
				socialLoginTxt.setText(getString(getSocialLoginTxtFormat(), getString(thirdParty.getThirdPartNameResId())));
				socialLoginButton.setTag(thirdParty);
				socialLoginButton.setOnClickListener(mOnSocialLoginButtonClickListener);
				mSocialLoginContainer.addView(socialLoginButton);
			}
		}
	}

	/**
	 * Checks the network before anything else. It then records the tapped provider in both
	 * socialSdkInterface and mPendingSocialInterface and shows the loading dialog. That dialog
	 * stays up until one of the auth callbacks or the end of the request chain dismisses it.
	 */
	private View.OnClickListener mOnSocialLoginButtonClickListener = new GlobalDebouncedOnClickListener() {
		@Override
		public void onDebouncedClick(View v) {
			if (!PrometheusUtils.isNetworkAvailable()) {
				DialogUtils.alertNetworkError(getActivity());
			} else {
				socialSdkInterface = (AbsSocialSdkInterface) v.getTag();
				if (socialSdkInterface != null) {
					mPendingSocialInterface = socialSdkInterface;
					showLoadingDialog();
					socialSdkInterface.startAuthorize(getActivity(), AbsSignInSignUpFragment.this);
				}
			}
		}
	};

    /**
     * Set on every social button tap. onParentActivityResult reads it for the LINE request code.
     */
    private AbsSocialSdkInterface socialSdkInterface;
	@Override
	public void onAuthSuccess(AbsSocialSdkInterface thirdParty, String accessToken) {
		mSocialSdkManager.connectWithThirdParty(thirdParty, accessToken, mConnectResultCallback);
	}

	private SocialSdkManager.ConnectResultCallback mConnectResultCallback = new SocialSdkManager.ConnectResultCallback() {
		@Override
		public void onConnectSucceed(String authToken) {
			DatabaseHelper.getHelper().resetDatabase();
			User.saveEmailAndAuthToken("", authToken);
			PrometheusApi.getInstance().setAuthorization(authToken);
			startGettingUserInfo();
		}

		@Override
		public void onConnectFailed(VolleyError error) {
			handleOnSignInSignUpError(error);
		}
	};

	@Override
	public void onAuthCancel(AbsSocialSdkInterface thirdParty) {
		dismissLoadingDialog();
		MLog.i(TAG, "Third party auth canceled, name = " + thirdParty.getServiceName() + ", class info = " + thirdParty.toString());
	}

	@Override
	public void onAuthFailed(AbsSocialSdkInterface thirdParty) {
		dismissLoadingDialog();
		DialogUtils.alert(getActivity(), getString(R.string.third_party_auth_failed, getString(thirdParty.getThirdPartNameResId())));
		MLog.i(TAG, "Third party auth failed, name = " + thirdParty.getServiceName() + ", class info = " + thirdParty.toString());
	}

	@Override
	public void onAuthAppNotInstalled(AbsSocialSdkInterface thirdParty) {
		dismissLoadingDialog();
		ToastUtils.showToast(getActivity(), getString(R.string.app_not_installed, getString(thirdParty.getThirdPartNameResId())));
		MLog.i(TAG, "Third party app not installed, name = " + thirdParty.getServiceName());
	}

	@Override
	public void onNext() {
		considerNextStep();
	}

	/**
	 * Shared by the toolbar Next and the keyboard Done. Field validation runs first and shows its
	 * own errors, then the network check, then the subclass hook.
	 */
	private void considerNextStep() {
		if (isInfoVerifyPassed()) {
			PrometheusUtils.hideSoftKeyboard(getActivity(), null);
			if (!PrometheusUtils.isNetworkAvailable()) {
				DialogUtils.alertNetworkError(getActivity());
			} else {
				onInfoVerifyPassed();
			}
		}
	}

	/**
	 * Clears all errors, snapshots the fields, then checks in this order: name empty, name
	 * invalid, email, password. Only the first failure sets an error and takes focus. For example,
	 * an empty visible name combined with a bad email shows just the name error. The name checks
	 * are skipped while the name container is not VISIBLE.
	 */
	private boolean isInfoVerifyPassed() {
		boolean result = false;
		mEditFullName.setError(null);
		mEditEmail.setError(null);
		mEditPassword.setError(null);

		mFullName = mEditFullName.getText().toString().trim();
		// Lowercasing with Locale.ROOT keeps the result independent of the device language. The
		// password is neither trimmed nor lowercased, so spaces and case count.
		mEmail = mEditEmail.getText().toString().trim().toLowerCase(Locale.ROOT);
		mPassword = mEditPassword.getText().toString();

		if (mFullNameContainer.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mFullName.trim())) {
			mEditFullName.setError(getString(R.string.error_name_empty));
			mEditFullName.requestFocus();
		} else if (mFullNameContainer.getVisibility() == View.VISIBLE && !ValidateHelper.isValidName(mFullName)) {
			mEditFullName.setError(getString(R.string.error_name_invalid));
			mEditFullName.requestFocus();
		} else if (!ValidateHelper.isValidEmailAddress(mEmail)) {
			mEmailVerifiedState.setVisibility(View.GONE);
			mEditEmail.setError(getString(R.string.error_invalid_email));
			mEditEmail.requestFocus();
		} else if (!isValidPassword(mPassword)) {
			mPasswordVerifiedState.setVisibility(View.GONE);
			mEditPassword.setError(getInvalidPasswordMessage());
			mEditPassword.requestFocus();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * First step of the server chain once an auth token is set. Because it is protected, subclass
	 * flows can also start the chain here.
	 */
	protected void startGettingUserInfo() {
		APIClient.ProfileApi.getUserInfo(mUserInfoRequestListener);
		MLog.i(TAG, "startGettingUserInfo");
	}

	private RequestListener<UserInfoRequest> mUserInfoRequestListener = new RequestListener<UserInfoRequest>() {
		@Override
		public void onResponse(UserInfoRequest request) {
			// Stores the user id and email, the linked third parties and the "req_userinfo" loaded
			// flag, then loads the profile for that same user id.
			User.saveUserFromServer(request.userId, request.email);
			SocialProfileService.getDefault().saveThirdParties(request.thirdParties);
			DataLoader.sharedInstance().hasLoaded("req_userinfo");
			startLoadingUserProfile(request.userId);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			handleOnSignInSignUpError(error);
		}
	};

	private void startLoadingUserProfile(String userId) {
		APIClient.ProfileApi.loadProfile(userId, mGetProfileListener);
		MLog.i(TAG, "startLoadingUserProfile");
	}

	private RequestListener<ProfileRequest> mGetProfileListener = new RequestListener<ProfileRequest>() {
		@Override
		public void onResponse(ProfileRequest request) {
			// A profile with a non-empty server id is treated as an existing account: it is saved,
			// devices are fetched and "signin" is logged. Anything else is treated as a new
			// account: default settings are pushed and "new_account" is logged. Events are logged
			// only when a social provider was tapped.
			if (request.profile != null && !TextUtils.isEmpty(request.profile.getServerId())) {
				ProfileService.getInstance().saveOrUpdate(request.profile);
				startGettingDevices();
				if (mPendingSocialInterface != null) {
					UserEventManager.sharedInstance().logEvent("signin", "method", mPendingSocialInterface.getServiceName());
				}
			} else {
				startUpdatingDefaultSettingsOnServer();
				if (mPendingSocialInterface != null) {
					UserEventManager.sharedInstance().logEvent("new_account", "method", mPendingSocialInterface.getServiceName());
				}
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			handleOnSignInSignUpError(error);
		}
	};

	protected void startUpdatingDefaultSettingsOnServer() {
		// Default settings are saved locally only after the server accepts them, in the response
		// listener below.
		APIClient.FitnessApi.updateUserSettings(Settings.defaultSettingsMap(), mUpdateSettingsRequestListener);
		MLog.i(TAG, "startUpdatingDefaultSettingsOnServer");
	}

	private RequestListener<SettingsRequest> mUpdateSettingsRequestListener = new RequestListener<SettingsRequest>() {
		@Override
		public void onResponse(SettingsRequest request) {
			QueryManager.getInstance().save(Settings.defaultSettings());
			handleOnSignInSignUpSuccess();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			handleOnSignInSignUpError(error);
		}
	};

	private void startGettingDevices() {
		APIClient.DeviceApi.listAllDevices(mGetDevicesListener);
		MLog.i(TAG, "startGettingDevices");
	}

	private RequestListener<DevicesRequest> mGetDevicesListener = new RequestListener<DevicesRequest>() {
		@Override
		public void onResponse(DevicesRequest pedometerRequest) {
			// Stores the returned devices before routing, so later screens can read them.
			PedometerService.getInstance().saveDeviceAfterSignIn(pedometerRequest.devices);
			handleOnSignInSignUpSuccess();
		}

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			handleOnSignInSignUpError(volleyError);
		}
	};

	/**
	 * Every failure in the request chain ends here. After the alert (shown only while the fragment
	 * is still attached, since the failure can arrive after it is detached), local state (database,
	 * preferences, loader status, profile and user caches) is wiped and the authorization is
	 * cleared, so a retry starts from a signed-out state.
	 */
	protected void handleOnSignInSignUpError(final VolleyError error) {
		dismissLoadingDialog();
		if (getActivity() != null) {
			DialogUtils.alert(getActivity(),
					getString(R.string.alert_oops),
					getString(R.string.error_unexpected),
					getString(android.R.string.ok));
		}

		DatabaseHelper.getHelper().resetDatabase();
		SharedPreferencesUtils.sharedInstance().reset();
		DataLoader.sharedInstance().resetLoadingStatus();

		ProfileService.getInstance().cleanUp();
		CurrentUserHolder.getInstance().clearUser();
		PrometheusApi.getInstance().setAuthorization(null);
	}

	/**
	 * The loading dialog is dismissed first. Routing is skipped if the fragment is detached. With
	 * no profile server id, the user goes to UserInfoFragment. With an incomplete setup, the user
	 * goes to device selection. Otherwise the activity routes via splash, returns RESULT_OK and
	 * finishes.
	 */
	protected void handleOnSignInSignUpSuccess() {
		MLog.i(TAG, "handleOnSignInSignUpSuccess");
		dismissLoadingDialog();
		Activity activity = getActivity();
		if (activity != null) {
			Profile userProfile = ProfileService.getInstance().getCurrentProfile();
			if (TextUtils.isEmpty(userProfile.getServerId())) {
				getSetupWizardController().navigateTo(UserInfoFragment.newInstance(), null, true);
			} else {
				if (getSetupWizardController().isUserNotFullySetup()) {
					getSetupWizardController().navigateTo(SelectDeviceTypeFragment.newInstance(), null, true);
				} else {
					Router.considerGoToSplash(activity, activity.getIntent());
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			}
		}
	}

	@Override
	public void onParentActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPendingSocialInterface != null) {
			mPendingSocialInterface.onActivityResult(requestCode, resultCode, data);
		}
        if(requestCode == LineSdk.LINE_REQUEST) {
            if(socialSdkInterface instanceof LineSdk) {
                ((LineSdk) socialSdkInterface).handlerResponse(data);
            }
        }
	}

	private TextView.OnEditorActionListener mEditActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Only IME_ACTION_DONE is handled. Other actions return false, which keeps the default
			// keyboard behavior.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				considerNextStep();
				handled = true;
			}
			return handled;
		}
	};

	/**
	 * Acts only when the email or password field loses focus while its cached value fails
	 * validation: it then shows the error and hides the checkmark. Gaining focus, or any other
	 * view id, changes nothing. The cached values are kept current by the text watchers.
	 */
	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText fieldView = null;
			ImageView fieldStateView = null;
			boolean isVerifyPassed = false;
			String errorMsg = null;

			switch (v.getId()) {
				case R.id.email:
					fieldView = mEditEmail;
					fieldStateView = mEmailVerifiedState;
					isVerifyPassed = ValidateHelper.isValidEmailAddress(mEmail);
					if (!isVerifyPassed) {
						errorMsg = getString(R.string.error_invalid_email);
					}
					break;

				case R.id.password:
					fieldView = mEditPassword;
					fieldStateView = mPasswordVerifiedState;
					isVerifyPassed = isValidPassword(mPassword);
					if (!isVerifyPassed) {
						errorMsg = getInvalidPasswordMessage();
					}
					break;

				default:
					break;
			}

			if (fieldView != null && fieldStateView != null) {
				if (!hasFocus && !isVerifyPassed) {
					fieldView.setError(errorMsg);
					fieldStateView.setVisibility(View.GONE);
				}
			}
		}
	};

	private TextWatcher mEmailTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// After each edit, a valid address clears the error and shows the checkmark, and an
			// invalid one hides the checkmark. In both cases the snapshots and the toolbar are
			// then refreshed.
			if (ValidateHelper.isValidEmailAddress(s.toString())) {
				mEditEmail.setError(null);
				mEmailVerifiedState.setVisibility(View.VISIBLE);
			} else {
				mEmailVerifiedState.setVisibility(View.GONE);
			}
			updateNextBtnState();
		}
	};

	private TextWatcher mPasswordTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Same as the email watcher, but uses the subclass password rule.
			if (isValidPassword(s.toString())) {
				mEditPassword.setError(null);
				mPasswordVerifiedState.setVisibility(View.VISIBLE);
			} else {
				mPasswordVerifiedState.setVisibility(View.GONE);
			}
			updateNextBtnState();
		}
	};

	private void updateNextBtnState() {
		mFullName = mEditFullName.getText().toString();
		mEmail = mEditEmail.getText().toString().toLowerCase(Locale.ROOT);
		mPassword = mEditPassword.getText().toString();
		getSetupWizardController().requestUpdateToolbar(mToolbarConfiguration);
	}

	protected void showLoadingDialog() {
		// The keyboard is hidden before the progress dialog appears.
		PrometheusUtils.hideSoftKeyboard(getActivity(), null);
		DialogUtils.alertProgress(getActivity(), getResources().getString(R.string.loading_message), true);
	}

	protected void dismissLoadingDialog() {
		DialogUtils.dismissProgress(getActivity());
	}
}
