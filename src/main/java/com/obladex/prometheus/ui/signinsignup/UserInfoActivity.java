/*
 * Runs the profile-entry step of sign-up. onCreate clears the global request manager's times
 * record and places the user-info fragment, and the overridden next and back handlers then drive
 * what happens. Next stores the fragment's input and reads the current profile. A profile with no
 * server id is created on the server behind a progress dialog, and the screen advances only after
 * the create reply is handled. Otherwise an update is sent and the screen advances at once. Back
 * offers a sign-out dialog whose buttons are handled in onClick.
 */
package com.obladex.prometheus.ui.signinsignup;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.common.wrapper.AlertDialogWrapper;
import com.obladex.prometheus.model.MetaMessage;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.GlobalRequestManager;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.ActivityFlowController;
import com.obladex.prometheus.ui.BaseNoActionBarActivity;

import org.apache.commons.lang3.StringUtils;

public class UserInfoActivity extends BaseNoActionBarActivity implements ShineDialogBuilder.OnClickOnShineDialog {
    public static final String TAG = "UserInfoActivity";

    private UserInfoFragment userInfoFragment;
    private AlertDialogWrapper alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalRequestManager.getDefault().clearTimesRecord();
        setupRegistrationFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupRegistrationFragment() {
        // The field is reassigned on each onCreate, and performPressNextBtn uses it. Because
        // replace is used, a recreated activity swaps out any fragment already in the container.
        userInfoFragment = UserInfoFragment.newInstance();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_content, userInfoFragment, "Fragment-user-info");
        ft.commit();
    }

    @Override
    public void performPressNextBtn() {
        // This runs before the current profile is read, so whatever saveProfile stores is in place
        // when the request is built.
        userInfoFragment.saveProfile();
        Profile profile = ProfileService.getInstance().getCurrentProfile();
        // Set only when the profile is about to be created on the server, in seconds.
        if (StringUtils.isBlank(profile.getServerId())) profile.setCreatedAt(DateUtil.getCurrentTimeInSeconds());
        // A blank server id (null, empty or whitespace) means the server has no copy yet, so it is
        // created rather than updated.
        if (StringUtils.isBlank(profile.getServerId())) {
            DialogUtils.alertProgress(this, getString(R.string.loading_message));
            ProfileService.getInstance().createProfile(profile, createProfileListener);
        } else {
            ProfileService.getInstance().updateProfile(profile, profileUpdateListener);
            // Navigation does not wait for the update reply, and profileUpdateListener ignores
            // update errors.
            goToDeviceSetupActivity();
        }
    }

    @Override
    public void performPressBackBtn() {
        // When no alert should be shown, this returns before any dialog is built, so alertDialog
        // keeps its previous value.
        if (!DialogUtils.shouldShowAlert(this)) return;
        // Button order matters: index 0 is cancel and index 1 is sign out, which matches the
        // viewIndex check in onClick.
        String[] buttonTitles = {getResources().getString(R.string.alert_cancel),
                getResources().getString(R.string.alert_sign_out)};
        ShineDialogBuilder builder = new ShineDialogBuilder(this, buttonTitles);
        builder.setMessage(R.string.alert_leaving_so_soon_msg).setTitle(R.string.alert_leaving_so_soon);
        alertDialog = builder.createWrapper();
        alertDialog.show();
        // Cancelling by back key or touching outside unlocks events the same way a button click
        // does.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                unlockEvent();
            }
        });
    }

    private RequestListener<ProfileRequest> createProfileListener = new RequestListener<ProfileRequest>() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // This assumes every error delivered here is a ShineRequestError.
            DialogUtils.handleFailedRequest(UserInfoActivity.this, (ShineRequestError) error);
        }

        @Override
        public void onResponse(ProfileRequest request) {
            Profile mProfile = request.originalProfile;
            int statusCode = request.returnRespResult();

            // Code 1000 copies the server id and update time onto the profile that was sent, saves
            // it, then closes the progress dialog and advances.
            if (statusCode == 1000) {
                mProfile.setServerId(request.profile.getServerId());
                mProfile.setUpdatedAt(request.profile.getUpdatedAt());
                ProfileService.getInstance().saveOrUpdate(mProfile);
                DialogUtils.dismissProgress(UserInfoActivity.this);
                goToDeviceSetupActivity();
            } else if (statusCode == 1001) {
                Profile currentProfile = ProfileService.getInstance().getCurrentProfile();
                currentProfile.updateProfileValuesFromProfile(request.profile);
                ProfileService.getInstance().saveOrUpdate(currentProfile);
                DialogUtils.dismissProgress(UserInfoActivity.this);
                goToDeviceSetupActivity();
            } else if (request.returnRespResult() == 1103) {
                DialogUtils.dismissProgress(UserInfoActivity.this);
                APIClient.RegistrationAPI.logout(UserInfoActivity.this);
            } else {
                // Any other code shows the server's message and leaves the user on this screen to
                // retry.
                DialogUtils.dismissProgress(UserInfoActivity.this);
                DialogUtils.alert(UserInfoActivity.this, getString(R.string.alert_oops),
                        request.metaMessage.getMessage(), getString(R.string.alert_ok));
            }
        }

    };

    /**
     * The update reply arrives after navigation has already happened, so it only refreshes the
     * local copy. Codes other than 1000 and 1001 change nothing.
     */
    private RequestListener<ProfileRequest> profileUpdateListener = new RequestListener<ProfileRequest>() {

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ProfileRequest request) {
            Profile profile = request.originalProfile;
            MetaMessage meta = request.metaMessage;
            if (meta.getCode() == 1000) {
                profile.setServerId(request.profile.getServerId());
                profile.setUpdatedAt(request.profile.getUpdatedAt());
                ProfileService.getInstance().saveOrUpdate(profile);
            } else if (request.metaMessage.getCode() == 1001) {
                profile.updateProfileValuesFromProfile(request.profile);
                ProfileService.getInstance().saveOrUpdate(profile);
            }
        }

    };

    private void goToDeviceSetupActivity() {
        // Both a successful create and every update path end here.
        ActivityFlowController.sharedController().showScreen(this, 4, true, null);
    }

    @Override
    public void onClick(TextView view, int viewIndex, int builderTag) {
        // Events are unlocked before the null check, so they are released even when no dialog was
        // built. Only index 1 signs out, and index 0 just dismisses.
        unlockEvent();
        if (alertDialog != null) {
            alertDialog.dismiss();
            if (viewIndex == 1) {
                APIClient.RegistrationAPI.logout(UserInfoActivity.this);
            }
        }
    }

}
