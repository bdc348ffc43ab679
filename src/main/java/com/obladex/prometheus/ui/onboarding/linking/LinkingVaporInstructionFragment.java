/*
 * Linking step that shows the device's big icon and primary scanning text. When Next is pressed,
 * it opens VaporVerificationActivity for a result and leaves the setup wizard if that activity
 * returns RESULT_OK. setSetupWizardController must run before onCreate, because onCreate and the
 * toolbar title both read the controller's device. onCreate caches the configuration, and initView
 * uses it once the view exists.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.onboarding.SetupWizardController;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;
import com.obladex.prometheus.ui.signinsignup.VaporVerificationActivity;

public class LinkingVaporInstructionFragment extends LinkStepFragment {
    private ToolbarConfiguration mToolbarConfig;
    private LinkingUiConfiguration mLinkingUiConfiguration;
    /**
     * Request code given to startActivityForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_VAPOR_VERIFICATION = 3;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The configuration is cached here because initView reads it later from onViewCreated.
        mLinkingUiConfiguration = mSetupWizardController.getDevice().getLinkingUiConfiguration();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public static LinkingVaporInstructionFragment newInstance(){
        return new LinkingVaporInstructionFragment();
    }

    @Override
    public void onNext() {
        goToVaporVerificationActitivy();
    }

    @Override
    public void setSetupWizardController(final SetupWizardController setupWizardController) {
        super.setSetupWizardController(setupWizardController);
        // getTitle rebuilds the title on every call. It inserts the device's text into
        // R.string.device_setup, so the title follows whatever device the controller holds at that
        // moment.
        mToolbarConfig = new ToolbarConfiguration(getSetupWizardContext()) {

            @Override
            public boolean hasNext() {
                return true;
            }

            @Override
            public String getTitle() {
                return getSetupWizardContext()
                        .getString(
                                R.string.device_setup,
                                getSetupWizardContext().getString(
                                        mSetupWizardController.getDevice().getDeviceText()));
            }
        };
    }

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        return mToolbarConfig;
    }

    private void initView(){
        setImagesCenterInside(mLinkingUiConfiguration.shouldBigIconAndAnimationCenterInside());
        setBigIcon(mLinkingUiConfiguration.getDeviceBigIcon());
        // A zero id means the configuration has no description. Android never assigns resource id
        // 0, so passing it to getString would fail, and the call is skipped instead.
        if (mLinkingUiConfiguration.getPrimaryScanningDescription() != 0) {
            setStepDescription(getString(mLinkingUiConfiguration.getPrimaryScanningDescription()));
        }
        setSuccessButton(true, getString(R.string.next), false);
    }

    private void goToVaporVerificationActitivy(){
        final Intent i = new Intent(getActivity(), VaporVerificationActivity.class);
        // Tells the verification screen that it was opened while adding a new device.
        i.putExtra("add_new_device", true);
        startActivityForResult(i, REQUEST_VAPOR_VERIFICATION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_VAPOR_VERIFICATION:
                // Any other result code leaves the user on this step, free to press Next again.
                if (resultCode == Activity.RESULT_OK) {
                    getSetupWizardController().exitSetup(0);
                }
            default:
                break;
        }
    }
}
