/*
 * Sign-up variant of the shared screen. It shows the full-name field and a terms line with two
 * tappable links, hides forgot-password, and applies the full password rule. After validation it
 * registers the email and password. On success it stores the credentials, authorizes the API
 * client, sets the profile name if one was typed, and pushes default settings to the server. A
 * conflict status reports the account as already taken, other statuses an unexpected error, and
 * missing error details a network error.
 */
package com.obladex.prometheus.ui.onboarding.signinsignup;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.auth.SignUpRequest;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.ProfileService;

import java.net.HttpURLConnection;

public class SignUpFragment extends AbsSignInSignUpFragment {

    /**
     * Pages opened by the two links in the terms line, through PrometheusUtils.redirectToLink.
     */
    private static final String REDIRECT_TERM_OF_USE = "https://vendor.example/legal/terms_of_use";
    private static final String REDIRECT_LEGAL_PRIVACY = "https://vendor.example/legal/privacy_policy";

    public SignUpFragment() {
        // Required empty public constructor
    }

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logged every time the view is created, including when it is recreated.
        UserEventManager.sharedInstance().logSuccessEvent("signup_account");
    }

    @Override
    protected int getToolbarTitleResId() {
        return R.string.join;
    }

    @Override
    protected void updateViewState() {
        mEditFullName.setVisibility(View.VISIBLE);
        mForgotPassword.setVisibility(View.GONE);
        mTermsOfUse.setVisibility(View.VISIBLE);
        // The terms text is rebuilt on each call, because setText inside replaces any earlier
        // content before new parts are appended.
        updateTermsView();
    }

    private void updateTermsView() {
        // Produces "intro text, newline, terms link, and, privacy link" by appending plain text
        // and two clickable spans to the same view.
        mTermsOfUse.setText(R.string.terms_of_use_and_privacy_policy);
        mTermsOfUse.append("\n");
        String termsOfUse = getString(R.string.terms_of_use);
        String privacyPolicy = getString(R.string.privacy_policy);

        SpannableString termsSpan = new SpannableString(termsOfUse);
        ClickableSpan termsOfUseClick = new ClickableSpan() {
            @Override
            public void updateDrawState(final TextPaint ds) {
                // Keeps the base link styling, then drops the underline and draws the text bold in
                // the button color.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setColor(ContextCompat.getColor(getActivity(), R.color.button_material_dark2));
            }

            @Override
            public void onClick(final View widget) {
                showTermsOfUse();
            }
        };
        // The span covers the whole string, from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // it from extending over text inserted at its edges.
        termsSpan.setSpan(termsOfUseClick, 0, termsOfUse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString privacyPolicySpan = new SpannableString(privacyPolicy);
        ClickableSpan privacyPolicyClick = new ClickableSpan() {
            @Override
            public void updateDrawState(final TextPaint ds) {
                // Same styling as the terms link, so both links look alike.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setColor(ContextCompat.getColor(getActivity(), R.color.button_material_dark2));
            }

            @Override
            public void onClick(final View widget) {
                showPolicy();
            }
        };
        privacyPolicySpan.setSpan(privacyPolicyClick, 0, privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTermsOfUse.append(termsSpan);;
        mTermsOfUse.append(" " + getString(R.string.and) + " ");
        mTermsOfUse.append(privacyPolicySpan);
        // The clickable spans only receive taps once LinkMovementMethod is set.
        mTermsOfUse.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getSocialLoginTxtFormat() {
        return R.string.sign_un_with;
    }

    @Override
    protected boolean isValidPassword(final String password) {
        return ValidateHelper.isValidPassword(password);
    }

    @Override
    protected String getInvalidPasswordMessage() {
        return getString(R.string.error_invalid_password);
    }

    @Override
    protected void onInfoVerifyPassed() {
        startSignUp();
    }

    protected void startSignUp() {
        // Shows the progress dialog, then sends the sign-up request; no start log is written,
        // unlike sign-in.
        showLoadingDialog();
        APIClient.AuthApi.signUp(mEmail, mPassword, mSignUpLRequestListener);
    }

    @Override
    protected void handleOnSignInSignUpSuccess() {
        // Runs the base success handling first, then logs a "new_account" event with method
        // "manual".
        super.handleOnSignInSignUpSuccess();
        UserEventManager.sharedInstance().logEvent("new_account", "method", "manual");
    }

    private RequestListener<SignUpRequest> mSignUpLRequestListener = new RequestListener<SignUpRequest>() {
        @Override
        public void onResponse(final SignUpRequest request) {
            // Unlike sign-in, the local database is not reset here. The token is stored and set on
            // the API client before any follow-up call, so startUpdatingDefaultSettingsOnServer
            // runs authorized.
            User.saveEmailAndAuthToken(mEmail, request.authToken);
            PrometheusApi.getInstance().setAuthorization(request.authToken);
            // A null or empty full name leaves the profile name unchanged.
            if(!TextUtils.isEmpty(mFullName)) {
                ProfileService.getInstance().getCurrentProfile().setName(mFullName);
            }
            startUpdatingDefaultSettingsOnServer();
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            dismissLoadingDialog();
            ShineRequestError shineError = (ShineRequestError) error;
            if (shineError != null && shineError.errorMessage != null) {
                // HTTP 409 conflict is reported as the account already being used by someone else.
                if (shineError.errorMessage.getStatus() == HttpURLConnection.HTTP_CONFLICT) {
                    DialogUtils.alert(getActivity(), R.string.alert_oops, R.string.alert_someone_else_has_used_account, android.R.string.ok);
                } else {
                    DialogUtils.alertUnexpectedError(getActivity());
                }
                MLog.i(TAG, "sign up failed, errorMessage: " + shineError.errorMessage.getMessage());
            } else {
                DialogUtils.alertNetworkError(getActivity());
                MLog.i(TAG, "sign up failed, network error!");
            }
        }
    };

    private void showPolicy() {
        // Logs an event before opening the link, so the tap is recorded even if the redirect
        // fails.
        UserEventManager.sharedInstance().logEvent("OpenPrivacyPolicy");
        redirectToLink(getActivity(), REDIRECT_LEGAL_PRIVACY);
    }

    private void showTermsOfUse() {
        UserEventManager.sharedInstance().logEvent("OpenTermsAndConditions");
        redirectToLink(getActivity(), REDIRECT_TERM_OF_USE);
    }

    private static void redirectToLink(final Activity context, final String link) {
        // Hands the link to PrometheusUtils.redirectToLink.
        PrometheusUtils.redirectToLink(context, link);
    }

}
