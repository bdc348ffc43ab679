package com.obladex.prometheus.common.social;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FacebookSdkTest {

    @Test
    public void failedFacebookSignInIsReportedAsAuthFailure() {
        final List<String> outcomes = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FacebookSdk sdk = FacebookSdk.sharedInstance();
        sdk.initialize(activity);

        sdk.startAuthorize(activity, new AbsSocialSdkInterface.AuthCallback() {
            @Override
            public void onAuthSuccess(AbsSocialSdkInterface s, String accessToken) {
                outcomes.add("success");
            }

            @Override
            public void onAuthCancel(AbsSocialSdkInterface s) {
                outcomes.add("cancel");
            }

            @Override
            public void onAuthFailed(AbsSocialSdkInterface s) {
                outcomes.add("failed");
            }

            @Override
            public void onAuthAppNotInstalled(AbsSocialSdkInterface s) {
                outcomes.add("not installed");
            }
        });

        List<String> expected = new ArrayList<>();
        expected.add("failed");
        assertEquals(expected, outcomes);
    }
}
