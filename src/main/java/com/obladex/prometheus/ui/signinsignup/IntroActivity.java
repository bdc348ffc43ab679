package com.obladex.prometheus.ui.signinsignup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.ActivityFlowController;
import com.obladex.prometheus.ui.BaseFragmentActivity;

/**
 * The first screen of a user with no account: what the app does, and the way to sign up or to
 * sign in. Both open the registration screen, in sign-up or in sign-in mode.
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
    public void onClick(View view) {
        if (!trylockEvent()) {
            return;
        }
        boolean signIn = view.getId() == R.id.intro_sign_in_btn;
        ActivityFlowController flowController = ActivityFlowController.sharedController();
        flowController.saveInfo(RegistrationActivity.IS_SIGN_IN_STEP_KEY, String.valueOf(signIn));
        flowController.showScreen(this, 1, true, null);
    }
}
