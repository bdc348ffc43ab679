/*
 * Sign-in variant of the shared sign-in/sign-up screen. It hides the terms line and the full-name
 * field, shows the forgot-password link, and checks only the password's length. Once the inherited
 * validation passes, it sends the email and password to the auth API. On success it clears the
 * local database, stores the email and token, sets the token on the API client and fetches the
 * user info. Failures map to specific dialogs depending on the server status.
 */
package com.obladex.prometheus.ui.onboarding.signinsignup;

import android.view.View;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.auth.SignInRequest;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.database.DatabaseHelper;
import com.obladex.prometheus.model.User;

public class SignInFragment extends AbsSignInSignUpFragment {

    public static final String SIGN_IN_EMAIL = "sign_in_email";

    public SignInFragment() {
        // Required empty public constructor
    }

    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    @Override
    protected int getToolbarTitleResId() {
        return R.string.sign_in;
    }

    @Override
    protected void updateViewState() {
        mTermsOfUse.setVisibility(View.GONE);
        mFullNameContainer.setVisibility(View.GONE);
        mForgotPassword.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getSocialLoginTxtFormat() {
        return R.string.sign_in_with;
    }

    @Override
    protected boolean isValidPassword(final String password) {
        return ValidateHelper.isValidLengthPassword(password);
    }

    @Override
    protected String getInvalidPasswordMessage() {
        return getString(R.string.error_invalid_length_password);
    }

    @Override
    protected void onInfoVerifyPassed() {
        startSignIn();
    }

    protected void startSignIn() {
        // Shows the progress dialog before sending. The error callback dismisses it, so the
        // request runs while the user waits.
        showLoadingDialog();
        APIClient.AuthApi.signIn(mEmail, mPassword, mSignInRequestListener);
        MLog.i(TAG, "startSignIn, email:" + mEmail);
    }

    private RequestListener<SignInRequest> mSignInRequestListener = new RequestListener<SignInRequest>() {
        @Override
        public void onResponse(final SignInRequest request) {
            // Resets the local database before the new credentials are stored. The token is set on
            // the shared API client before startGettingUserInfo runs, so that follow-up request
            // carries it.
            DatabaseHelper.getHelper().resetDatabase();
            User.saveEmailAndAuthToken(mEmail, request.authToken);
            PrometheusApi.getInstance().setAuthorization(request.authToken);
            startGettingUserInfo();
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            dismissLoadingDialog();
            // Status 4011 splits two ways: an expired password offers a reset, and anything else
            // reports a wrong email or password. Any other status counts as an unexpected error. A
            // null error, or one without errorMessage, is treated as a network failure.
            ShineRequestError shineError = (ShineRequestError) error;
            if (shineError != null && shineError.errorMessage != null) {
                if (shineError.errorMessage.getStatus() == 4011) {
                    if (shineError.errorMessage.isPasswordExpire()) {
                        DialogUtils.alertResetPassword(getActivity());
                    } else {
                        DialogUtils.alert(getActivity(), R.string.alert_oops, R.string.alert_invalid_email_password, android.R.string.ok);
                    }
                } else {
                    DialogUtils.alertUnexpectedError(getActivity());
                }
                MLog.i(TAG, "login failed, errorMessage: " + shineError.errorMessage.getMessage());
            } else {
                DialogUtils.alertNetworkError(getActivity());
                MLog.i(TAG, "login failed, network error!");
            }
        }
    };

    @Override
    protected void handleOnSignInSignUpSuccess() {
        // Runs the base success handling first, then logs a "signin" event with method "manual".
        super.handleOnSignInSignUpSuccess();
        UserEventManager.sharedInstance().logEvent("signin", "method", "manual");
    }
}
