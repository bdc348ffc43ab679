package com.obladex.prometheus.ui.setting;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obladex.prometheus.R;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Calibration as the device tab's calibration card opens it for a signed-in user: the first
 * screen asks whether the hands show the time, and "yes" leaves the calibration.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void calibrationOpensAtItsFirstScreenAndYesLeavesIt() {
        SignedInUser.signUpWithDevice("eve@example.com", "Secret123");
        CalibrationActivity calibration = Robolectric.buildActivity(CalibrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalibrationActivity.class)).setup().get();
        SignedInUser.await(() -> true);
        assertTrue(calibration.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof CalibrationEnterFragment);
        calibration.findViewById(R.id.calibration_yes_bt).performClick();
        assertTrue(calibration.isFinishing());
    }
}
