/*
 * Collects an email address and posts a reset-password request for it. The typed text is kept in
 * cacheEmail across pause and resume, and every edit re-checks the address to enable or disable
 * the next button. checkAndPostEvent lowercases and validates the address, then posts the request
 * through APIClient and shows a dialog. The request listener then unlocks events, hides the
 * dialog, and either moves the activity to step 1 or shows an alert.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.auth.ResetPasswordRequest;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.ui.ActivityFlowController;
import com.obladex.prometheus.ui.BaseFragmentActivity;

import java.util.Locale;

public class ResetPasswordFragment extends RegistrationFragment {

    private EditText emailEditText;
    private String cacheEmail;

    /**
     * Both callbacks unlock events and hide the dialog first, so the screen leaves its waiting
     * state whatever the outcome.
     */
    private RequestListener<ResetPasswordRequest> resetPasswordRequestListener = new RequestListener<ResetPasswordRequest>() {

        @Override
        public void onResponse(ResetPasswordRequest response) {
            unLockEvent();
            hideDialog();
            sendResetPasswordSuccess();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.w(ResetPasswordActivity.TAG, PrometheusUtils.parsingVolleyError(error));

            // The cast assumes every error delivered here is a ShineRequestError; any other
            // VolleyError subclass would throw ClassCastException.
            ShineRequestError shineRequestError = (ShineRequestError) error;

            unLockEvent();
            hideDialog();

            // Only a response with HTTP 400 maps to the "not associated account" alert. A missing
            // response, as on a timeout, or any other status gets the generic network alert.
            if ((shineRequestError.customNetworkResponse != null)
                    && (shineRequestError.customNetworkResponse.statusCode == 400)) {
                DialogUtils.alert(getActivity(), R.string.alert_oops, R.string.alert_not_associted_account, R.string.alert_ok);
            } else {
                DialogUtils.alertNetworkError(getActivity());
            }
        }
    };

    /**
     * The email is held in a plain field rather than fragment arguments; onCreateView replaces it
     * with the saved state's "sign_in_email" value when a saved state exists.
     */
    public static ResetPasswordFragment newInstance(String email) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        fragment.cacheEmail = email;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.fragment_sign_in_reset_password_layout, null, false);

        emailEditText = (EditText) containerView.findViewById(R.id.sign_in_email_edit);
        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME "Go" action on this field submits; other actions return false, so
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO && v.getId() == R.id.sign_in_email_edit) {
                    handled = true;
                    checkAndPostEvent();
                }
                return handled;
            }
        });

        emailEditText.addTextChangedListener(textWatcher);
        signInProgressBar = (ProgressBar) containerView.findViewById(R.id.sign_in_progress_bar);

        if (savedInstanceState != null) {
            cacheEmail = savedInstanceState.getString("sign_in_email");
        }
        return containerView;
    }

    @Override
    public void onResume() {
        // The keyboard is requested only if the field actually took focus.
        if (emailEditText.requestFocus()) {
            ((BaseFragmentActivity) getActivity()).showKeyboard();
        }

        // setText also fires textWatcher, and the cursor is moved to the end only when there is
        // cached text, since null has no length.
        emailEditText.setText(cacheEmail);
        if (cacheEmail != null) {
            emailEditText.setSelection(cacheEmail.length());
        }
        considerDisableNextBtn();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        cacheEmail = emailEditText.getText().toString();
        // Re-enables the next button whatever the current email is when the fragment pauses.
        enabledNextBtn(true);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void checkAndPostEvent() {
        String email = emailEditText.getText().toString().toLowerCase(Locale.ROOT);
        String app_id = "shine-internal";

        // A valid address posts the request and shows the dialog, and events stay locked until the
        // listener answers. An invalid one unlocks at once and puts the error on the field.
        if (ValidateHelper.isValidEmailAddress(email)) {
            APIClient.RegistrationAPI.resetPassword(email, app_id, resetPasswordRequestListener);
            showDialog();

        } else {
            unLockEvent();

            emailEditText.setError(getString(R.string.error_invalid_email));
            emailEditText.requestFocus();
        }
    }

    protected void sendResetPasswordSuccess() {
        ((ResetPasswordActivity) getActivity()).fragmentFinishedAndGoToNextStep(1);
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            considerDisableNextBtn();
        }
    };

    /**
     * Null-guarded because it can run before onCreateView has bound emailEditText.
     */
    protected void considerDisableNextBtn() {
        if (emailEditText != null) {
            String email = emailEditText.getText().toString();
            boolean validEmail = ValidateHelper.isValidEmailAddress(email);
            enabledNextBtn(validEmail);
        }
    }

    @Override
    public void saveFragmentInfo() {
        String email = emailEditText.getText().toString();
        // Stores the typed email in the shared controller under "sign_in_email", the key
        // restoreFragmentInfo reads.
        ActivityFlowController.sharedController().saveInfo("sign_in_email", email);
    }

    @Override
    public void restoreFragmentInfo() {
        String email = ActivityFlowController.sharedController().getInfo("sign_in_email", "");
        emailEditText.setText(email);
        // The null check keeps setSelection from throwing if the controller hands back null
        // despite the "" default.
        emailEditText.setSelection(email == null ? 0 : email.length());
        considerDisableNextBtn();
    }
}
