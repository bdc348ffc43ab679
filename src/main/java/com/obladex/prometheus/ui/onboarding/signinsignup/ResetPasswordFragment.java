/*
 * Collects an email address, checks it as the user types and again on submit, and asks the auth
 * API to send a password reset message. Each text change updates a check icon and whether the
 * submit button is enabled. Submitting, by the button or the keyboard's Go action, runs
 * validation, then a network check, then the request, with a progress dialog shown while it runs.
 * On success a confirmation dialog appears and, once the user taps OK, the setup wizard navigates
 * back; on failure a generic error dialog is shown.
 */
package com.obladex.prometheus.ui.onboarding.signinsignup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.auth.ResetPasswordRequest;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.ui.onboarding.SetupWizardFragment;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;

import java.util.Locale;

public class ResetPasswordFragment extends SetupWizardFragment {

    private static final String TAG = ResetPasswordFragment.class.getSimpleName();

    private AutoCompleteTextView mEditEmail;
    private ImageView mEmailVerifiedState;
    private MaterialButton mSubmitButton;
    private ToolbarConfiguration mToolbarConfiguration;

    /**
     * Lowercased copy of the typed email. Both the text watcher and the submit path overwrite it,
     * so the request always sends the latest input.
     */
    private String mEmail;

    public ResetPasswordFragment() {
        // Required empty public constructor
    }

    public static ResetPasswordFragment newInstance() {
        return new ResetPasswordFragment();
    }

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        // Builds a fresh configuration on every call and keeps it in mToolbarConfiguration.
        // hasNext is false because this screen ends by navigating back from the success dialog.
        mToolbarConfiguration = new ToolbarConfiguration(getSetupWizardContext()) {

            @Override
            public boolean hasNext() {
                return false;
            }

            @Override
            public String getTitle() {
                return getString(R.string.reset_password);
            }
        };
        return mToolbarConfiguration;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View containerView = inflater.inflate(R.layout.fragment_reset_password, container, false);

        containerView.findViewById(R.id.content_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the content area hides the keyboard. Returning false leaves the touch
                // unconsumed, so child views still receive it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    PrometheusUtils.hideSoftKeyboard(getActivity(), null);
                }
                return false;
            }
        });

        // Set up the email form.
        mEditEmail = (AutoCompleteTextView) containerView.findViewById(R.id.email);
        mEmailVerifiedState = (ImageView) containerView.findViewById(R.id.email_verify_state);
        mEditEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the Go IME action submits. Returning false for other actions lets the field
                // apply its default handling.
                if (id == EditorInfo.IME_ACTION_GO) {
                    submitEmailAddress();
                    return true;
                }
                return false;
            }
        });
        mEditEmail.addTextChangedListener(mEmailTextWatcher);

        mSubmitButton = (MaterialButton) containerView.findViewById(R.id.submit);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                submitEmailAddress();
            }
        });

        return containerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is forced visible only if the email field actually took focus.
        if (mEditEmail.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private void submitEmailAddress() {
        // Validation comes first, so an invalid address shows a field error without any network
        // check. The keyboard is hidden before either the network alert or the request.
        if (isInfoVerifyPassed()) {
            PrometheusUtils.hideSoftKeyboard(getActivity(), null);
            if (!PrometheusUtils.isNetworkAvailable()) {
                DialogUtils.alertNetworkError(getActivity());
                return;
            }
            onInfoVerifyPassed();
        }
    }

    private boolean isInfoVerifyPassed() {
        mEditEmail.setError(null);
        boolean result = true;

        // Check for a valid email address.
        mEmail = mEditEmail.getText().toString().toLowerCase(Locale.ROOT);

        if (!ValidateHelper.isValidEmailAddress(mEmail)) {
            mEmailVerifiedState.setVisibility(View.GONE);
            mEditEmail.setError(getString(R.string.error_invalid_email));
            mEditEmail.requestFocus();
            result = false;
        }
        return result;
    }

    private void onInfoVerifyPassed() {
        startResetPassword();
    }

    private void startResetPassword() {
        // The progress dialog goes up before the request is sent; both listener callbacks dismiss
        // it.
        showLoadingDialog();
        APIClient.AuthApi.resetPassword(mEmail, mResetPasswordRequestListener);
        MLog.i(TAG, "start reset password");
    }

    private RequestListener<ResetPasswordRequest> mResetPasswordRequestListener = new RequestListener<ResetPasswordRequest>() {
        @Override
        public void onResponse(final ResetPasswordRequest request) {
            dismissLoadingDialog();
            DialogUtils.alert(getActivity(), getString(R.string.email_sent), getString(R.string.reset_password_check_email), getString(android.R.string.ok), false, new ShineDialogBuilder.OnClickOnShineDialog() {
                @Override
                public void onClick(final TextView v, final int which, final int dialogTag) {
                    // Navigation back waits until the user confirms the dialog, rather than
                    // happening as soon as the response arrives.
                    DialogUtils.dismissAlert();
                    getSetupWizardController().navigateBack();
                }
            });
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            dismissLoadingDialog();
            // Every failure gets the same unexpected-error alert, whatever the error holds.
            DialogUtils.alert(getActivity(), R.string.alert_oops, R.string.error_unexpected, android.R.string.ok);
        }
    };

    private void updateSubmitBtnState() {
        // Enables submit only for a valid address, so an empty or malformed field leaves the
        // button disabled.
        mEmail = mEditEmail.getText().toString().toLowerCase(Locale.ROOT);
        mSubmitButton.setEnabled(ValidateHelper.isValidEmailAddress(mEmail));
    }

    private TextWatcher mEmailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // Checks the raw text, not the lowercased copy. A valid address clears any shown error
            // and reveals the check icon.
            if (ValidateHelper.isValidEmailAddress(editable.toString())) {
                mEditEmail.setError(null);
                mEmailVerifiedState.setVisibility(View.VISIBLE);
            } else {
                mEmailVerifiedState.setVisibility(View.GONE);
            }
            updateSubmitBtnState();
        }
    };

    private void showLoadingDialog() {
        // Hides the keyboard, then shows the progress dialog with the loading message.
        PrometheusUtils.hideSoftKeyboard(getActivity(), null);
        DialogUtils.alertProgress(getActivity(), getResources().getString(R.string.loading_message));
    }

    private void dismissLoadingDialog() {
        DialogUtils.dismissProgress(getActivity());
    }

}
