package com.obladex.prometheus.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.HomeStoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feature switches the start loads from the server (stubs/server/features.json). */
@RunWith(RobolectricTestRunner.class)
public class ServedFeaturesTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void heartRateButtonShowsOnceTheServerSwitchesHeartRateOn() {
        // a phone with a camera and its torch
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        SignedInUser.signUpWithDevice("features@example.com", "Secret123");
        HomeStoryActivity home = SignedInUser.openHome(SignedInUser.openLauncher());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tag_heart_rate).getVisibility());
    }
}
