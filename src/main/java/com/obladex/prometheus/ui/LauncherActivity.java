/*
 * Entry activity that routes to the first screen and then finishes itself. onCreate locks portrait
 * on older Android, ensures an API token, then calls handleIntent. A QQ launch request can first
 * redirect a user who already has a server-side profile. Otherwise handleIntent picks intro,
 * profile setup, device setup or a quiet-sync launch, based on login, profile and pedometer state.
 */
package com.obladex.prometheus.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.common.utils.QQIntegrationHelper;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.ui.onboarding.SetupWizardActivity;
import com.obladex.prometheus.ui.signinsignup.IntroActivity;

import unnamed.PedometerRepository;
import unnamed.ProfileManager;
import unnamed.QuietSyncLauncher;

public class LauncherActivity extends AppCompatActivity {

    public final void handleIntent(Intent intent) {
        QQIntegrationHelper qqLoginHelper = QQIntegrationHelper.getInstance();
        // A QQ launch request is recorded and its auth data read. Only a user whose profile has a
        // server id is redirected and finished here; everyone else falls through to the normal
        // routing.
        if (QQIntegrationHelper.isQQLaunchRequst(intent)) {
            qqLoginHelper.setHasQQLaunchRequest(true);
            qqLoginHelper.getAuthInformation(intent);
            if (!TextUtils.isEmpty(ProfileManager.getInstance().getProfile().getServerId())) {
                // a user profile exists, only log in
                qqLoginHelper.redirectToAppGallery(intent, this);
                finish();
                return;
            }
        }

        Profile profile = ProfileManager.getInstance().getProfile();
        // Checks run in order, so the first missing step wins: no user, then no profile server id,
        // then device status 0 with no pedometer server ids.
        if (User.getCurrentUser() == null) {
            openIntro();
        } else if (TextUtils.isEmpty(profile.getServerId())) {
            openProfileSetup();
        } else if (profile.getDeviceStatus() == 0 && PedometerRepository.getInstance().hasNoServerIds()) {
            openDeviceSetup();
        } else {
            Bundle bundle = new Bundle();
            // The launched screen receives this extra together with the incoming intent.
            bundle.putBoolean("prometheus.intent.extra.NEED_QUIET_SYNC", true);
            QuietSyncLauncher.launch(this, intent, bundle);
        }
        finish();
    }

    public final void openDeviceSetup() {
        startActivity(SetupWizardActivity.createScreen3Or4Intent(LauncherActivity.this, true));
    }

    public final void openIntro() {
        startActivity(IntroActivity.createIntent(LauncherActivity.this));
    }

    public final void openProfileSetup() {
        startActivity(SetupWizardActivity.createScreen2Intent(LauncherActivity.this));
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PrometheusApi.getInstance().ensureV0Token();
        handleIntent(getIntent());
    }
}
