/*
 * Shows the confirmation screen for step 1 after the reset request succeeds and hides the keyboard
 * on resume. Its checkAndPostEvent, reached through the activity's performPressNextBtn, sends the
 * user back to the sign-in screen.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.BaseFragmentActivity;

public class ResetPasswordSentFragment extends RegistrationFragment {

    public static ResetPasswordSentFragment newInstance() {
        return new ResetPasswordSentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_in_reset_sent_layout, null, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((BaseFragmentActivity) getActivity()).hideKeyboard();
    }

    @Override
    public void checkAndPostEvent() {
        // The cast ties this fragment to ResetPasswordActivity; under any other host activity it
        // throws ClassCastException.
        ResetPasswordActivity parentActivity = (ResetPasswordActivity) getActivity();
        parentActivity.goToSignInScreen();
    }

}
