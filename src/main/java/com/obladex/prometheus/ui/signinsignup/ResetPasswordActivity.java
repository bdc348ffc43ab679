/*
 * Runs a four-step password reset flow by putting one RegistrationFragment at a time into the
 * fragment_content container, chosen by currentStep. Each time a fragment is shown, the step is
 * saved to the shared ActivityFlowController as a string, and restoreActivityInfo reads it back.
 * When a non-empty "change_password_token" is stored, onResume forces step 2 before showing the
 * fragment. performPressNextBtn hands the action to the current fragment's checkAndPostEvent.
 * Fragments move the flow forward through fragmentFinishedAndGoToNextStep, and performPressBackBtn
 * cleans the fragment and returns to sign-in.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.ActivityFlowController;
import com.obladex.prometheus.ui.BaseNoActionBarActivity;

public class ResetPasswordActivity extends BaseNoActionBarActivity {

    public static final String TAG = "ResetPasswordActivity";

    public static final String EMAIL_KEY = "reset_password_email";
    public static final String TOKEN_KEY = "reset_password_token";
    public static final String RESET_PWD_STEP = "reset_password_step";

    private RegistrationFragment currentFragment;
    private int currentStep = 0;
    private ActivityFlowController flowController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flowController = ActivityFlowController.sharedController();
    }

    /**
     * Builds a new fragment for the step: 0 is email entry, 1 is sent confirmation, 2 is change
     * password and 3 is success. Steps 0 and 2 read the email, and step 2 also the token, from the
     * shared controller with an empty-string default. Any other step returns null.
     */
    public RegistrationFragment getResetPasswordFragment(int step) {
        RegistrationFragment result = null;

        switch (step) {
            case 0:
                String mEmail = ActivityFlowController.sharedController().getInfo(EMAIL_KEY, "");
                result = ResetPasswordFragment.newInstance(mEmail);
                break;

            case 1:
                result = ResetPasswordSentFragment.newInstance();
                break;

            case 2:
                String email = ActivityFlowController.sharedController().getInfo(EMAIL_KEY, "");
                String token = ActivityFlowController.sharedController().getInfo(TOKEN_KEY, "");
                result = ChangePasswordFragment.newInstance(email, token);
                break;

            case 3:
                result = ResetPasswordSuccessFragment.newInstance();
                break;
        }

        return result;
    }

    @Override
    public void saveActivityInfo() {
        ActivityFlowController.sharedController().saveInfo(RESET_PWD_STEP, String.valueOf(currentStep));
    }

    @Override
    public void restoreActivityInfo() {
        // The "0" default makes a flow with nothing saved start at email entry; Integer.parseInt
        // throws NumberFormatException if the stored value is not numeric.
        String value = ActivityFlowController.sharedController().getInfo(RESET_PWD_STEP, "0");
        currentStep = Integer.parseInt(value);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored change-password token overrides whatever step was restored, so resuming with a
        // token always lands on the change-password screen.
        if (needGoToChangePasswordFragment()) {
            currentStep = 2;
        }
        showCurrentFragment();
    }

    private boolean needGoToChangePasswordFragment() {
        // This checks the "change_password_token" key, not TOKEN_KEY; TextUtils.isEmpty treats
        // both null and "" as no token.
        String tokenToResetPassword = flowController.getInfo("change_password_token", "");
        return !TextUtils.isEmpty(tokenToResetPassword);
    }

    private void showCurrentFragment() {
        currentFragment = getResetPasswordFragment(currentStep);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The tag carries the step, e.g. step 2 gives "Fragment-2".
        ft.replace(R.id.fragment_content, currentFragment, "Fragment-" + String.valueOf(currentStep));
        ft.commit();

        // The step is saved after every switch, so restoreActivityInfo returns to the screen last
        // shown.
        saveActivityInfo();
        updateNavigationButtons();
    }

    @Override
    public void performPressNextBtn() {
        currentFragment.checkAndPostEvent();
    }

    @Override
    public void performPressBackBtn() {
        // The fragment is cleaned before leaving, so its state is cleared before the sign-in
        // screen is requested.
        currentFragment.cleanFragment();
        goToSignInScreen();
    }

    public void fragmentFinishedAndGoToNextStep(int stepId) {
        currentStep = stepId;
        showCurrentFragment();
    }

    /**
     * Next is always visible. Step 0 shows the back button with the cancel icon, steps 1 to 3 hide
     * it, and any other value keeps it visible with the back icon.
     */
    public void updateNavigationButtons() {
        int showNextBtn = View.VISIBLE;
        int showBackBtn = View.VISIBLE;
        int idBackBtnResource = R.drawable.selector_sign_in_sign_up_back_btn;

        switch (currentStep) {
            case 0:
                idBackBtnResource = R.drawable.selector_sign_in_sign_up_cancel_btn;
                break;

            case 1:
                showBackBtn = View.INVISIBLE;
                break;

            case 2:
                showBackBtn = View.INVISIBLE;
                break;

            case 3:
                showBackBtn = View.INVISIBLE;
                break;

        }

        nextButton.setVisibility(showNextBtn);
        preButton.setVisibility(showBackBtn);
        preButton.setImageResource(idBackBtnResource);
    }

    public void goToSignInScreen() {
        currentStep = 0;
        // Step is reset to 0 and the sign-in flag stored before the controller is asked for screen
        // 1.
        flowController.saveInfo("is_sign_in_step", Boolean.TRUE.toString());
        flowController.showScreen(this, 1, false, null);
    }
}
