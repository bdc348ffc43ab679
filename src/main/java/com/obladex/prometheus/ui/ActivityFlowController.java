package com.obladex.prometheus.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.DevicesRequest;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.ProfileService;

import java.util.HashMap;
import java.util.Map;

/**
 * Moves the user between the account screens by number, and keeps what each step has entered
 * (as text, by key) while the user goes back and forth.
 * Screens: 0 the intro with its sign-in and sign-up choice (where a signed-out user starts, as the
 * launcher opens it), 1 registration (sign in or sign up), 2 reset password,
 * 3 user info and 4 device setup (the setup wizard's profile and device screens, as the launcher
 * opens them), 5 home.
 */
public class ActivityFlowController {

    private static final String[] SCREENS = {
            "com.obladex.prometheus.ui.signinsignup.IntroActivity",
            "com.obladex.prometheus.ui.signinsignup.RegistrationActivity",
            "com.obladex.prometheus.ui.signinsignup.ResetPasswordActivity",
            "com.obladex.prometheus.ui.onboarding.SetupWizardActivity",
            "com.obladex.prometheus.ui.onboarding.SetupWizardActivity",
            "com.obladex.prometheus.ui.MainActivity",
    };

    private static ActivityFlowController sharedController;

    private final Map<String, String> info = new HashMap<>();

    public static synchronized ActivityFlowController sharedController() {
        if (sharedController == null) {
            sharedController = new ActivityFlowController();
        }
        return sharedController;
    }

    public void saveInfo(String key, String value) {
        info.put(key, value);
    }

    public String getInfo(String key, String defaultValue) {
        String value = info.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Opens the screen and closes the current one. forward tells a step onward from a step back;
     * both replace the current screen.
     */
    public void showScreen(Activity activity, int screen, boolean forward, Bundle extras) {
        Intent intent = new Intent().setClassName(activity, SCREENS[screen]);
        if (screen == 3 || screen == 4) {
            // The wizard's own screen numbers: 2 the user's details, 4 the device.
            intent.putExtra("init_screen", screen == 3 ? 2 : 4);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (screen == 0 || screen == 5) {
            // Signing out and reaching home leave nothing of the earlier screens behind.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * After an account is signed in or made: the user's details first, then a device, then home.
     * A user who tracks with a tracker (device status 0) is set up once a tracker is linked: the
     * account's trackers are fetched and kept first, as after the setup wizard's own sign-in.
     */
    public void showScreenAfterSigningInOrSigningUp(final Activity activity) {
        if (!ProfileService.getInstance().isCreatedProfile()) {
            showScreen(activity, 3, true, null);
        } else if (ProfileService.getInstance().getCurrentProfile().getDeviceStatus() != 0) {
            showScreen(activity, 5, true, null);
        } else {
            APIClient.DeviceApi.listAllDevices(new RequestListener<DevicesRequest>() {
                @Override
                public void onResponse(DevicesRequest request) {
                    PedometerService.getInstance().saveDeviceAfterSignIn(request.devices);
                    showScreen(activity, PedometerService.getInstance().hasNeverLinkDevice() ? 4 : 5, true, null);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    showScreen(activity, 4, true, null);
                }
            });
        }
    }
}
