/*
 * Drives the shared sign-in and sign-up screen: it holds email and password form handling, the
 * social-login buttons, and the chain of server requests that runs after a social login succeeds.
 * A social token goes to connectWithThirdParty; on success the token is stored and user info, then
 * the profile, are fetched. A profile with no server id gets default settings pushed, and any
 * other profile gets its devices fetched; both branches end in onSignInSignUpSuccess, which picks
 * the next screen. Any failure in the chain goes to handleError, which wipes the local session.
 * Subclasses supply titles, the password rule, initViews and the actual email/password request;
 * the text watchers and validateInputs keep the fullName, email and password fields in step with
 * the views.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.model.RequestableWithUpdate;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.User;

import java.util.List;
import java.util.Locale;

/**
 * Base fragment class for sign up and sign in.
 */

public abstract class BaseAuthFragment extends BaseFragment implements SocialProvider.SyncListener {

    public static final String TAG = BaseAuthFragment.class.getSimpleName();

    /**
     * String format resource that takes the provider's display title as its one argument;
     * addSocialLoginButtons uses it for each button label.
     */
    public abstract int getSocialLoginTitleRes();

    /**
     * Title returned by the action-bar request built in createSocialLoginRequest.
     */
    public abstract int getSignUpTitleRes();

    /**
     * The password rule used by the password watcher, the focus check and validateInputs.
     * isCredentialsValid does not call it and uses ValidateHelper.isValidPassword instead.
     */
    public abstract boolean isPasswordValid(String password);

    /**
     * Shown on the password field whenever isPasswordValid rejects the text.
     */
    public abstract String getPasswordError();

    /**
     * Reached from submitForm only after validateInputs passes and a network connection is
     * present.
     */
    public abstract void performSignInOrSignUp();

    public TextView termsOfUseView;

    public ViewGroup usernameContainer;

    public AutoCompleteTextView fullNameField;
    public AutoCompleteTextView emailField;
    public EditText passwordField;
    public TextView findPasswordView;

    public ImageView emailVerifyIcon;
    public ImageView passwordVerifyIcon;

    /**
     * Cached copies of the form. syncFieldsAndLogin sets them untrimmed on every keystroke, with
     * the email lowercased, and validateInputs overwrites them trimmed. The focus listener and
     * isCredentialsValid read these copies, not the views.
     */
    public String fullName;
    public String email;
    public String password;

    /**
     * Set by createSocialLoginRequest and passed to the navigator on each keystroke. It stays null
     * until that method has run.
     */
    public SocialLoginRequest pendingRequest;

    public LinearLayout socialButtonContainer;

    public ThirdPartyManager socialLoginManager;

    /**
     * Filled by initSocialLogin, which must run before addSocialLoginButtons iterates it.
     */
    public List<SocialProvider> socialProviders;

    /**
     * Provider of the last social attempt. It stays set after the attempt ends, and is used for
     * analytics event labels and for forwarding activity results.
     */
    public SocialProvider currentProvider;

    /**
     * Provider taken from the tapped button's tag. onActivityResult also checks it for the
     * ActivityResultProvider case.
     */
    public SocialProvider pendingProvider;

    public View.OnClickListener socialButtonClickListener = new ClickListenerBase() {
        @Override
        public void onClick(View view) {
            // The network check comes first, so an offline tap leaves both provider fields and the
            // loading state untouched.
            if (!NetworkUtils.isConnected()) {
                DeviceSyncController.showNoNetworkDialog((Context) getActivity());
                return;
            }
            // The tag is set to the provider in addSocialLoginButtons; a view without a tag gives
            // null and the tap does nothing.
            setPendingProvider((SocialProvider) view.getTag());
            if (pendingProvider != null) {
                setCurrentProvider(pendingProvider);
                showLoading();
                pendingProvider.authenticate(getActivity(), BaseAuthFragment.this);
            }
        }
    };

    public ThirdPartyManager.ConnectCallback socialLoginCallback = new ThirdPartyManager.ConnectCallback() {
        @Override
        public void onSuccess(String token) {
            // Local tables are cleared before the new token is stored and set on the API client,
            // so the following fetchUserInfo request goes out with the new authorization.
            DatabaseHelper.getInstance().clearAllTables();
            User.saveEmailAndAuthToken("", token);
            PrometheusApi.getInstance().setAuthorization(token);
            fetchUserInfo();
        }

        @Override
        public void onError(VolleyError error) {
            handleError(error);
        }
    };

    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only the email and password views are handled; any other view leaves toValidate
            // null, and nothing is shown. Validity is judged from the cached email and password
            // fields that the watchers refresh, not from the view text.
            int viewId = v.getId();
            EditText toValidate = null;
            ImageView verifyIcon = null;
            String error = null;
            boolean valid = false;
            switch (viewId) {
                case R.id.email:
                    toValidate = emailField;
                    verifyIcon = emailVerifyIcon;
                    valid = ValidateHelper.isValidEmailAddress(email);
                    if (!valid) {
                        error = getString(R.string.error_invalid_email);
                    }
                    break;
                case R.id.password:
                    toValidate = passwordField;
                    verifyIcon = passwordVerifyIcon;
                    valid = isPasswordValid(password);
                    if (!valid) {
                        error = getPasswordError();
                    }
                    break;
            }
            // An error is set only when an invalid field loses focus. A valid field is not cleared
            // here; the text watchers clear errors as the user types.
            if (toValidate != null && verifyIcon != null && !hasFocus && !valid) {
                toValidate.setError(error);
                verifyIcon.setVisibility(View.GONE);
            }
        }
    };

    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
            // The Done action submits the form; other actions return false, so the default editor
            // handling still runs.
            if (id == EditorInfo.IME_ACTION_DONE) {
                submitForm();
                return true;
            }
            return false;
        }
    };

    public ResponseListener<UserInfoRequest> userInfoListener = new ResponseListener<UserInfoRequest>() {
        @Override
        public void onResponse(UserInfoRequest request) {
            User.saveUserFromServer(request.userId, request.email);
            SocialProfileManager.getInstance().saveThirdParties(request.thirdParties);
            // Cancels any other queued request tagged "req_userinfo" before loading the profile
            // for the returned user id.
            RequestManager.getInstance().cancelRequests("req_userinfo");
            loadUserProfile(request.userId);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            handleError(error);
        }
    };

    public ResponseListener<ProfileResponse> profileListener = new ResponseListener<ProfileResponse>() {
        @Override
        public void onResponse(ProfileResponse response) {
            RequestableWithUpdate userData = response.profile;
            // A missing profile, or one without a server id, counts as a new account. Default
            // settings are pushed, and settingsListener finishes the flow, so this branch returns
            // early.
            if (userData == null || TextUtils.isEmpty(userData.getServerId())) {
                updateDefaultSettings();
                if (currentProvider != null) {
                    AnalyticsTracker.getInstance().trackEvent("new_account", "method", currentProvider.getProviderName());
                }
                return;
            }
            // Existing account: the profile is stored before devices are fetched, and
            // devicesListener finishes the flow. The "signin" event is tracked only after both
            // calls have been made.
            ProfileManager.getInstance().setProfile(response.profile);
            fetchDevices();
            if (currentProvider != null) {
                AnalyticsTracker.getInstance().trackEvent("signin", "method", currentProvider.getProviderName());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            handleError(error);
        }
    };

    public ResponseListener<SettingsResponse> settingsListener = new ResponseListener<SettingsResponse>() {
        @Override
        public void onResponse(SettingsResponse response) {
            // The response body is not read; once the server call succeeds, the same defaults are
            // also saved locally.
            SettingsStore.getInstance().save(Settings.defaultSettings());
            onSignInSignUpSuccess();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            handleError(error);
        }
    };

    public ResponseListener<PedometerListResponse> devicesListener = new ResponseListener<PedometerListResponse>() {
        @Override
        public void onResponse(PedometerListResponse response) {
            // The returned pedometers are stored before onSignInSignUpSuccess checks the
            // navigator's device state.
            PedometerRepository.getInstance().saveAllPedometers(response.pedometers);
            onSignInSignUpSuccess();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            handleError(error);
        }
    };

    public TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Valid text clears the error and shows the check icon. Invalid text only hides the
            // icon, so an error stays hidden until focus leaves or the form is submitted.
            if (ValidateHelper.isValidEmailAddress(editable.toString())) {
                emailField.setError(null);
                emailVerifyIcon.setVisibility(View.VISIBLE);
            } else {
                emailVerifyIcon.setVisibility(View.GONE);
            }
            // Every edit refreshes the cached fields and the action bar, so the request's isValid
            // is re-evaluated as the user types.
            syncFieldsAndLogin();
        }
    };

    public TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isPasswordValid(s.toString())) {
                passwordField.setError(null);
                passwordVerifyIcon.setVisibility(View.VISIBLE);
            } else {
                passwordVerifyIcon.setVisibility(View.GONE);
            }
            syncFieldsAndLogin();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_signin, container, false);
        // Touching the empty content area hides the keyboard. Returning false leaves the touch
        // unconsumed, so normal handling continues.
        view.findViewById(R.id.content_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NetworkUtils.hideKeyboard(getActivity(), null);
                return false;
            }
        });

        termsOfUseView = (TextView) view.findViewById(R.id.terms_of_use);

        usernameContainer = (ViewGroup) view.findViewById(R.id.cv_username);

        fullNameField = (AutoCompleteTextView) view.findViewById(R.id.full_name);
        emailField = (AutoCompleteTextView) view.findViewById(R.id.email);
        passwordField = (EditText) view.findViewById(R.id.password);
        // Pressing Done on the password field submits the form through editorActionListener.
        passwordField.setOnEditorActionListener(editorActionListener);

        emailVerifyIcon = (ImageView) view.findViewById(R.id.email_verify_state);
        passwordVerifyIcon = (ImageView) view.findViewById(R.id.password_verify_state);

        // Watchers give live feedback while typing; the focus listeners set below show errors when
        // a field is left.
        emailField.addTextChangedListener(emailWatcher);
        passwordField.addTextChangedListener(passwordWatcher);

        emailField.setOnFocusChangeListener(focusChangeListener);
        passwordField.setOnFocusChangeListener(focusChangeListener);

        findPasswordView = (TextView) view.findViewById(R.id.tv_find_pwd);
        findPasswordView.setOnClickListener(new ClickListenerBase() {
            @Override
            public void onClick(View v) {
                getNavigator().showStep(FindPasswordFragment.newInstance(), null, false);
            }
        });

        // Buttons are added to this container later, in addSocialLoginButtons, after the view
        // exists.
        socialButtonContainer = (LinearLayout) view.findViewById(R.id.social_login_button_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initSocialLogin must come before addSocialLoginButtons, which reads socialProviders;
        // initViews runs in between so the subclass sets up its views before the buttons are
        // added.
        initSocialLogin();
        initViews();
        addSocialLoginButtons();
    }

    public final void addSocialLoginButtons() {
        for (SocialProvider provider : socialProviders) {
            // Providers that report themselves unavailable get no button at all.
            if (!provider.isAvailable()) {
                continue;
            }
            View socialBtnView = LayoutInflater.from(getActivity()).inflate(R.layout.item_social_login_buttn, socialButtonContainer, false);
            ImageView iconView = (ImageView) socialBtnView.findViewById(R.id.social_login_icon);
            TextView btnTitleView = (TextView) socialBtnView.findViewById(R.id.social_login_txt);
            iconView.setImageResource(provider.getIconRes());
            // The provider title is resolved first and inserted into the subclass's format. For
            // example, a format meaning "Continue with %s" and a provider title of "Mail" produce
            // "Continue with Mail".
            String title = getString(getSocialLoginTitleRes(), getString(provider.getTitleRes()));
            btnTitleView.setText(title);
            socialBtnView.setTag(provider);
            socialBtnView.setOnClickListener(socialButtonClickListener);
            socialButtonContainer.addView(socialBtnView);
        }
    }

    public abstract void initViews();

    public void showLoading() {
        NetworkUtils.hideKeyboard(getActivity(), null);
        DeviceSyncController.showProgress(getActivity(), getResources().getString(R.string.loading_message), true);
    }

    public void hideLoading() {
        DeviceSyncController.dismissProgress(getActivity());
    }

    /**
     * Errors are cleared first, so at most one field shows an error: the first one that fails,
     * which also takes focus. The name is trimmed and the email is trimmed and lowercased in the
     * root locale. The password is kept as typed, so spaces count.
     */
    public final boolean validateInputs() {
        // Each call starts by clearing all three field errors.
        fullNameField.setError(null);
        emailField.setError(null);
        passwordField.setError(null);
        fullName = fullNameField.getText().toString().trim();
        email = emailField.getText().toString().trim().toLowerCase(Locale.ROOT);
        password = passwordField.getText().toString();

        // The name checks run only when the name container is visible; when it is hidden,
        // validation starts with the email.
        if (usernameContainer.getVisibility() == View.VISIBLE && TextUtils.isEmpty(fullName.trim())) {
            fullNameField.setError(getString(R.string.error_name_empty));
            fullNameField.requestFocus();
            return false;
        }

        if (usernameContainer.getVisibility() == View.VISIBLE && !ValidateHelper.isValidName(fullName)) {
            fullNameField.setError(getString(R.string.error_name_invalid));
            fullNameField.requestFocus();
            return false;
        }

        // A rejected email also hides its check icon, so the icon and the error are not shown
        // together.
        if (!ValidateHelper.isValidEmailAddress(email)) {
            emailVerifyIcon.setVisibility(View.GONE);
            emailField.setError(getString(R.string.error_invalid_email));
            emailField.requestFocus();
            return false;
        }

        if (!isPasswordValid(password)) {
            passwordVerifyIcon.setVisibility(View.GONE);
            passwordField.setError(getPasswordError());
            passwordField.requestFocus();
            return false;
        }

        return true;
    }

    public final void loadUserProfile(String input) {
        // The response lands in profileListener, which chooses between the new-account and
        // existing-account paths.
        SyncRequests.profile.fetchProfile(input, profileListener);
        RemoteLogger.logDebug(TAG, "startLoadingUserProfile");
    }

    public void onSignInSignUpSuccess() {
        RemoteLogger.logDebug(TAG, "handleOnSignInSignUpSuccess");
        // The progress dialog is dismissed before the activity check, so it closes even when the
        // fragment has been detached.
        hideLoading();
        Activity context = getActivity();
        // Responses arrive asynchronously, and the fragment may no longer be attached by then.
        if (context == null) {
            return;
        }
        // Three outcomes: a profile with no server id goes to the user-info step; otherwise, if
        // the navigator reports the device ready, the device-type step; otherwise the activity's
        // original intent is forwarded, and the activity finishes with RESULT_OK.
        if (TextUtils.isEmpty(ProfileManager.getInstance().getProfile().getServerId())) {
            getNavigator().showStep(UserInfoFragment.newInstance(), null, true);
        } else if (getNavigator().isDeviceReady()) {
            getNavigator().showStep(SelectDeviceTypeFragment.newInstance(), null, true);
        } else {
            NavigationUtils.forwardIntent(context, context.getIntent());
            context.setResult(Activity.RESULT_OK);
            context.finish();
        }
    }

    public final boolean isCredentialsValid() {
        // Reads the cached fields as last synced, so it reflects the most recent keystroke rather
        // than the trimmed values from validateInputs.
        return ValidateHelper.isValidEmailAddress(email) && ValidateHelper.isValidPassword(password);
    }

    public final void syncFieldsAndLogin() {
        // Unlike validateInputs, nothing is trimmed here, so leading or trailing spaces reach the
        // cached email and name.
        fullName = fullNameField.getText().toString();
        email = emailField.getText().toString().toLowerCase(Locale.ROOT);
        password = passwordField.getText().toString();
        // pendingRequest may still be null if createSocialLoginRequest has not been called yet.
        getNavigator().setActionBar(pendingRequest);
    }

    public final void initSocialLogin() {
        socialLoginManager = ThirdPartyManager.getInstance();
        socialProviders = socialLoginManager.getLinkableList();
        // Providers are reset each time the view is created, before any button can start an
        // authentication.
        socialLoginManager.resetAll(socialProviders);
    }

    public void fetchUserInfo() {
        SyncRequests.profile.fetchUserInfo(userInfoListener);
        RemoteLogger.logDebug(TAG, "startGettingUserInfo");
    }

    public final void fetchDevices() {
        SyncRequests.devices.fetchDevices(devicesListener);
        RemoteLogger.logDebug(TAG, "startGettingDevices");
    }

    public void updateDefaultSettings() {
        SyncRequests.healthData.updateSettings(Settings.defaultSettingsMap(), settingsListener);
        RemoteLogger.logDebug(TAG, "startUpdatingDefaultSettingsOnServer");
    }

    private void setCurrentProvider(SocialProvider provider) {
        this.currentProvider = provider;
    }

    private void setPendingProvider(SocialProvider provider) {
        this.pendingProvider = provider;
    }

    @Override
    public SocialLoginRequest createSocialLoginRequest() {
        // The request's title and validity are bound to this fragment; isValid reads the cached
        // fields through isCredentialsValid.
        pendingRequest = new SocialLoginRequest(getStepOwner()) {
            @Override
            public String getTitle() {
                return getString(getSignUpTitleRes());
            }

            @Override
            public boolean isValid() {
                return isInputValid(BaseAuthFragment.this);
            }
        };
        return pendingRequest;
    }

    @Override
    public void onSubmit() {
        // Follows the same path as the keyboard Done action.
        submitForm();
    }

    public final void submitForm() {
        if (validateInputs()) {
            NetworkUtils.hideKeyboard(getActivity(), null);
            // The keyboard is hidden before the network check, so it is gone in both branches.
            if (!NetworkUtils.isConnected()) {
                DeviceSyncController.showNoNetworkDialog((Context) getActivity());
            } else {
                performSignInOrSignUp();
            }
        }
    }

    @Override
    public void onAuthSucceeded(SocialProvider provider, String token) {
        // The provider's token is exchanged through the manager; the outcome reaches
        // socialLoginCallback, and the loading shown at the button tap stays up until the chain
        // ends.
        socialLoginManager.connectWithThirdParty(provider, token, socialLoginCallback);
    }

    @Override
    public void onAuthFailed(SocialProvider provider) {
        hideLoading();
        // The user sees a message naming the provider; cancellation, handled below, only dismisses
        // the loading.
        DeviceSyncController.showMessage((Context) getActivity(), getString(R.string.third_party_auth_failed, getString(provider.getTitleRes())));
        RemoteLogger.logDebug(TAG, "Third party auth failed, name = " + provider.getProviderName() + ", class info = " + provider.toString());
    }

    @Override
    public void onAuthCanceled(SocialProvider provider) {
        hideLoading();
        RemoteLogger.logDebug(TAG, "Third party auth canceled, name = " + provider.getProviderName() + ", class info = " + provider.toString());
    }

    @Override
    public void onAppNotInstalled(SocialProvider provider) {
        hideLoading();
        ToastUtils.showToast(getActivity(), getString(R.string.app_not_installed, getString(provider.getTitleRes())));
        RemoteLogger.logDebug(TAG, "Third party app not installed, name = " + provider.getProviderName());
    }

    public void handleError(VolleyError error) {
        hideLoading();
        // Any failure in the chain shows a generic alert, then wipes the database, preferences,
        // pending requests, profile, current user and API authorization, so the next attempt
        // starts with no session.
        DeviceSyncController.showAlert(getActivity(), getString(R.string.alert_oops), getString(R.string.error_unexpected), getString(android.R.string.ok));
        DatabaseHelper.getInstance().clearAllTables();
        Preferences.getInstance().clear();
        RequestManager.getInstance().cancelAll();
        ProfileManager.getInstance().clearProfile();
        CurrentUserHolder.getInstance().clearUser();
        PrometheusApi.getInstance().setAuthorization((String) null);
    }

    /**
     * Static bridge that the anonymous request in createSocialLoginRequest uses to reach
     * isCredentialsValid.
     */
    public static boolean isInputValid(BaseAuthFragment fragment) {
        return fragment.isCredentialsValid();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the current provider first. If the request code matches and the
        // pending provider handles activity results, it also receives the data, so one provider
        // can see the same result twice.
        if (currentProvider != null) {
            currentProvider.handleActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == ActivityResultProvider.REQUEST_CODE && pendingProvider instanceof ActivityResultProvider) {
            ActivityResultProvider activityProvider = (ActivityResultProvider) pendingProvider;
            activityProvider.handleResult(data);
        }
    }
}
