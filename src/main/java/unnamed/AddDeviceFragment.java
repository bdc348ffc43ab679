/*
 * Fragment for one step of a device-link flow that prepares a device and sends the user to
 * verification. onCreate reads the device's setup info from the attached presenter, so a presenter
 * must be attached before then. onViewCreated fills the video title, description and Next button
 * from that info. The primary action starts VaporVerificationActivity with the "add_new_device"
 * flag and request code 3. When that request returns RESULT_OK (-1), onActivityResult moves the
 * step navigator back to step 0. attachPresenter also builds the header that getHeader returns.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.signinsignup.VaporVerificationActivity;

public class AddDeviceFragment extends LinkStepFragment {
    /**
     * Set in onCreate and read by bindSetupInfo, so it is non-null once the view exists, because
     * onViewCreated runs after onCreate.
     */
    public DataHandler model;
    /**
     * Header object built in attachPresenter; getHeader returns null until a presenter has been
     * attached.
     */
    public SocialLoginRequest setupView;

    public AddDeviceFragment() {
    }

    public static AddDeviceFragment newInstance() {
        return new AddDeviceFragment();
    }

    @Override
    public SocialLoginRequest getHeader() {
        return this.setupView;
    }

    @Override
    public void onPrimaryAction() {
        this.launchDeviceVerification();
    }

    public final void launchDeviceVerification() {
        Intent intent = new Intent(this.getActivity(), VaporVerificationActivity.class);
        intent.putExtra("add_new_device", true);
        // Request code 3 must match the check in onActivityResult, or a successful verification is
        // never acted on.
        this.startActivityForResult(intent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Verification succeeded: go back to the first step
        if (requestCode == 3 && resultCode == -1) {
            this.getStepNavigator().moveTo(0);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.model = this.presenter.getDevice().getSetupInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindSetupInfo();
    }

    public final void bindSetupInfo() {
        this.setVideoTitle(this.model.getVideoTitle());
        this.setStepDescription(this.model.getDescription());
        // A non-zero resource id replaces the plain description set just above; 0 leaves the
        // string from getDescription in place.
        if (this.model.getDescriptionRes() != 0) {
            this.setStepDescription(this.getString(this.model.getDescriptionRes()));
        }

        this.setSuccessButton(true, this.getString(R.string.next), false);
    }

    @Override
    public void attachPresenter(DeviceLinkPresenter presenter) {
        super.attachPresenter(presenter);
        this.setupView = new SocialLoginRequest(this.getStepContext()) {
            @Override
            public String getTitle() {
                // The title is rebuilt on each call, so it formats device_setup with the name of
                // whatever device the presenter holds at that moment.
                return AddDeviceFragment.this.getStepContext().getString(R.string.device_setup, new Object[]{AddDeviceFragment.this.getStepContext().getString(AddDeviceFragment.this.presenter.getDevice().getNameRes())});
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        };
    }
}
