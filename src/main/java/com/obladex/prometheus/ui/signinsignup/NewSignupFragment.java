/*
 * Runs the sign-up step of the setup wizard. It validates the typed email and password, then posts
 * a signup request. On success it stores the returned auth token and pushes default settings
 * before moving on to the next wizard fragment. Two triggers start the same submit path: the
 * keyboard's Go action on the password field and the wizard's next action. The signup listener's
 * success branch starts the settings request, so the two callbacks run in a fixed order, and the
 * email captured at submit time is reused when the token is saved.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.SettingsRequest;
import com.obladex.prometheus.api.request.SignupRequest;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.QueryManager;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.ActivityFlowController;
import com.obladex.prometheus.ui.onboarding.SetupWizardFragment;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;

import java.util.Locale;

public class NewSignupFragment extends SetupWizardFragment {

    private static final String TAG = "NewSignupFragment";

    private TextView mSignupTitle;
    private EditText mEditEmail;
    private EditText mEditPassword;
    /**
     * Filled in by checkAndPostEvent at submit time; mEmail is read again in the signup callback,
     * after the user may have edited the field.
     */
    private String mEmail;
    private String mPassword;

    public static NewSignupFragment newInstance() {
        return new NewSignupFragment();
    }

    public NewSignupFragment() {
    }

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        ToolbarConfiguration config = new ToolbarConfiguration(getSetupWizardContext()) {
            @Override
            public String getTitle() {
                return getSetupWizardContext().getString(R.string.sign_up);
            }
        };

        return config;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged from onCreate, so it fires once per fragment creation rather than each time the
        // view is rebuilt.
        UserEventManager.sharedInstance().logEvent("m_evlaria_signup_account");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_new_sign_up, container, false);

        mSignupTitle = (TextView)view.findViewById(R.id.sign_up_title);
        mEditEmail = (EditText)view.findViewById(R.id.sign_up_email);
        mEditPassword = (EditText)view.findViewById(R.id.sign_up_password);

        initView();

        // Only the password field gets this listener, so Go pressed on the email field is not
        // routed to submit here.
        mEditPassword.setOnEditorActionListener(mEditActionListener);

        return view;
    }

    private void initView() {
        Spanned title;
        // Html.fromHtml lets markup in the string resource render as styled text in the title.
        title = Html.fromHtml(getString(R.string.become_a_evlaria));
        mSignupTitle.setText(title);
    }

    private TextView.OnEditorActionListener mEditActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only IME_ACTION_GO from the password field counts as handled; every other action
            // returns false so the platform's default handling still applies.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                if (v.getId() == R.id.sign_up_password) {
                    handled = true;
                    checkAndPostEvent();
                }
            }
            return handled;
        }
    };

    /**
     * Returns true only when the request was actually sent. Checks run in a fixed order and stop
     * at the first failure, so an invalid email plus a short password shows just the email error.
     */
    public boolean checkAndPostEvent(){
        boolean result = false;

        // Errors from an earlier attempt are cleared first so only the current problem is flagged.
        mEditEmail.setError(null);
        mEditPassword.setError(null);

        // Lowercasing with Locale.ROOT keeps the result independent of the device language; the
        // password is kept exactly as typed.
        mEmail = mEditEmail.getText().toString().toLowerCase(Locale.ROOT);
        mPassword = mEditPassword.getText().toString();

        if (!ValidateHelper.isValidEmailAddress(mEmail)) {
            mEditEmail.setError(getString(R.string.error_invalid_email));
            mEditEmail.requestFocus();
        } else if (!ValidateHelper.isValidLengthPassword(mPassword)){
            mEditPassword.setError(getString(R.string.error_invalidength_password));
            mEditPassword.requestFocus();
        } else if (!PrometheusUtils.isNetworkAvailable()) {
            showNetworkErrorDialog();
        } else {
            // The progress dialog is raised before the call and stays up until a callback
            // dismisses it.
            showDialog();
            APIClient.RegistrationAPI.signup(mEmail, mPassword, signupListener);
            result = true;
        }

        return result;
    }

    protected void hideDialog() {
        DialogUtils.dismissProgress(getActivity());
    }

    private void showNetworkErrorDialog() {
        DialogUtils.alertNetworkError(getActivity());
    }

    protected void showDialog() {
        PrometheusUtils.hideSoftKeyboard(getActivity(), null);
        DialogUtils.alertProgress(getActivity(), getResources().getString(R.string.loading_message));
    }

    @Override
    public void onResume() {
        super.onResume();
        // requestFocus returns true only if focus moved, and only then is the soft keyboard forced
        // visible.
        if (mEditEmail.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private RequestListener<SignupRequest> signupListener = new RequestListener<SignupRequest>() {

        @Override
        public void onErrorResponse(VolleyError error) {
            DialogUtils.dismissProgress(getActivity());
            // The cast assumes the API client always reports failures as ShineRequestError.
            ShineRequestError requestError = (ShineRequestError) error;
            // Code 2500 is treated as an already-used account. Any other code, or a null
            // errorMessage, falls through to the generic network error dialog.
            if (requestError.errorMessage != null && requestError.errorMessage.getCode() == 2500) {
                DialogUtils.alert(getActivity(),
                        getActivity().getString(R.string.alert_oops),
                        getActivity().getString(R.string.alert_someone_else_has_used_account),
                        getActivity().getString(R.string.alert_ok),
                        new ShineDialogBuilder.OnClickOnShineDialog() {
                            @Override
                            public void onClick(TextView alertText, int postion, int flag) {
                                DialogUtils.dismissAlert();
                            }
                        });
            } else {
                showNetworkErrorDialog();
            }

            // Replaces the toolbar with a fresh base configuration built from the wizard context,
            // not this fragment's titled one.
            mSetupWizardController.requestUpdateToolbar(new ToolbarConfiguration(getSetupWizardContext()));

            UserEventManager.sharedInstance().logFailedEvent("m_evlaria_login_signup");
        }

        @Override
        public void onResponse(SignupRequest response) {
            // Code 1000 means success. The token is set on the shared API instance before
            // updateSettings runs, so that request carries it. The progress dialog stays open
            // through the settings call.
            if (response.metaMessage.getCode() == 1000) {
                PrometheusApi.getInstance().setAuthorization(response.authToken);
                User.saveEmailAndAuthToken(mEmail, response.authToken);

                APIClient.CommonAPI.updateSettings(Settings.defaultSettingsMap(),
                        settingsRequestListener);
            } else {
                // Any other code dismisses the progress dialog and shows the server's own message
                // to the user.
                hideDialog();
                DialogUtils.alert(getActivity(),
                        getActivity().getString(R.string.alert_oops),
                        response.metaMessage.getMessage(),
                        getActivity().getString(R.string.alert_ok));

                UserEventManager.sharedInstance().logFailedEvent("m_evlaria_login_signup");
            }
        }
    };

    private RequestListener<SettingsRequest> settingsRequestListener = new RequestListener<SettingsRequest>() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // On a settings failure the defaults are still saved locally, but the wizard does not
            // advance, so the user stays on this step.
            DialogUtils.handleFailedRequest(getActivity(), (ShineRequestError) error);

            QueryManager.getInstance().save(Settings.defaultSettings());

            mSetupWizardController.requestUpdateToolbar(new ToolbarConfiguration(getSetupWizardContext()));
        }

        @Override
        public void onResponse(SettingsRequest _request) {
            DialogUtils.dismissProgress(getActivity());

            // The same local defaults are written on success, so local settings match the server
            // in both outcomes.
            QueryManager.getInstance().save(Settings.defaultSettings());

            UserEventManager.sharedInstance().logSuccessEvent("m_evlaria_login_signup");
            // The stored profile is deleted before navigating, so the next step does not start
            // from leftover profile data.
            ProfileService.getInstance().deleteProfile();

            mSetupWizardController.navigateTo(NewUserInfoFragment.newInstance(), null, false);
        }
    };

    // SetupWizardFragment implementations
    @Override
    public void onNext() {
        // The wizard's next action reuses the full validation and submit path; its boolean result
        // is ignored here.
        checkAndPostEvent();
    }

    @Override
    public boolean onBack() {
        // Returning true marks the back press as consumed after the flow controller switches
        // screens.
        ActivityFlowController.sharedController().showScreen(getActivity(), 0, false, null);
        return true;
    }
}
