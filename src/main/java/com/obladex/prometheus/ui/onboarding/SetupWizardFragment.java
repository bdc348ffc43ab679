/*
 * Base page of the setup wizard. Each fragment holds the shared controller, taking it from the
 * host activity when none was set before onCreate. On every resume it pushes its toolbar and
 * progress-bar configuration to that controller. Subclasses override the configuration getters and
 * the onBack, onNext and onParentActivityResult hooks, whose defaults do nothing.
 */
package com.obladex.prometheus.ui.onboarding;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obladex.prometheus.R;

public class SetupWizardFragment extends Fragment {

    protected static final boolean DEBUG = false;
    protected static final boolean DEBUG_TUTORIAL = false;
    protected static final int RECOMMENDED_ANIMATION_FPS = 30;

    protected SetupWizardController mSetupWizardController;

    protected SetupWizardController getSetupWizardController() {
        return mSetupWizardController;
    }

    public void setSetupWizardController(SetupWizardController controller) {
        mSetupWizardController = controller;
    }

    protected Context getSetupWizardContext() {
        return mSetupWizardController.getContext();
    }

    public ToolbarConfiguration getToolbarConfiguration() {
        return new ToolbarConfiguration(getSetupWizardContext());
    }

    public ProgressBarConfiguration getProgressBarConfiguration() {
        return new ProgressBarConfiguration(getSetupWizardContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A controller set earlier through setSetupWizardController is kept. Otherwise the host
        // activity must be a SetupWizardControllerProvider, or creation fails with an exception.
        if (mSetupWizardController == null) {
            Activity containerActivity = getActivity();
            if (containerActivity instanceof SetupWizardControllerProvider) {
                setSetupWizardController(((SetupWizardControllerProvider) containerActivity).getSetupWizardController());
            } else {
                throw new IllegalArgumentException("The activity which this setup wizard fragment attached to should be a " +
                        "SetupWizardControllerProvider");
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // A clickable root consumes touches, so taps on this page do not fall through to views
        // stacked beneath it.
        v.setClickable(true);
        v.setBackgroundColor(getResources().getColor(R.color.setup_wizard_background));
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs each time the page returns to the foreground, so the shared toolbar and
        // progress bar follow the page that is currently shown.
        mSetupWizardController.requestUpdateToolbar(getToolbarConfiguration());
        mSetupWizardController.requestUpdateProgressBar(getProgressBarConfiguration());
    }

    public void onParentActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * By default the back press is reported as not handled.
     */
    public boolean onBack() {
        return false;
    }

    public void onNext() {

    }
}
