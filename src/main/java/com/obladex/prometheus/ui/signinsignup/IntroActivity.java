package com.obladex.prometheus.ui.signinsignup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.ActivityFlowController;
import com.obladex.prometheus.ui.BaseFragmentActivity;
import com.obladex.prometheus.ui.onboarding.SetupWizardActivity;

/**
 * The first screen of a user with no account: what the app does, and the way to sign up (the
 * setup wizard's sign-up screen) or to sign in (the registration screen in sign-in mode).
 */
public class IntroActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, IntroActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.intro_sign_up_btn).setOnClickListener(this);
        findViewById(R.id.intro_sign_in_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the sign-up, the buttons answer again.
        unlockEvent();
    }

    @Override
    public void onClick(View view) {
        if (!trylockEvent()) {
            return;
        }
        if (view.getId() == R.id.intro_sign_up_btn) {
            // The intro stays below the wizard, so backing out of the sign-up comes back here.
            startActivity(SetupWizardActivity.createScreen1Intent(this));
        } else {
            ActivityFlowController flowController = ActivityFlowController.sharedController();
            flowController.saveInfo(RegistrationActivity.IS_SIGN_IN_STEP_KEY, Boolean.TRUE.toString());
            flowController.showScreen(this, 1, true, null);
        }
    }
}
