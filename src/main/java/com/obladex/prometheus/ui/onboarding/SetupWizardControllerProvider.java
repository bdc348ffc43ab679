/*
 * Implemented by an activity that hosts wizard fragments; SetupWizardFragment fetches its
 * controller through it.
 */
package com.obladex.prometheus.ui.onboarding;

public interface SetupWizardControllerProvider {

    SetupWizardController getSetupWizardController();

}
