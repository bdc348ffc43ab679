package com.obladex.prometheus.ui.troubleshooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Troubleshooting as repeated sync failures open it: the Bluetooth reset step, then support for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class TroubleShootingStepsTest {
    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void resetStepLeadsToSupportWhenItDidNotHelp() {
        LinkedTracker.signedInAndLinked("help@example.com");
        TroubleShootingActivity activity = Robolectric.buildActivity(TroubleShootingActivity.class,
                TroubleShootingActivity.getShootTroubleIntent(RuntimeEnvironment.getApplication())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof ResetBluetoothEntryFragment);

        activity.findViewById(R.id.bottom_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment next = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(next), next instanceof SupportContentFragment);
    }

    @Test
    public void aFailedResetSyncWithALowBatteryShowsTheNotWorkingSummary() {
        LinkedTracker.signedInAndLinked("help@example.com");
        TroubleShootingActivity activity = Robolectric.buildActivity(TroubleShootingActivity.class,
                TroubleShootingActivity.getShootTroubleIntent(RuntimeEnvironment.getApplication())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TroubleShootingActivity.sIsBatteryLow = true;
        ((ResetBluetoothEntryFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container)).onSyncingFailed();
        TroubleShootingActivity.sIsBatteryLow = false;
        shadowOf(Looper.getMainLooper()).idle();
        View result = activity.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertEquals(activity.getString(R.string.tsg_not_working_summary), ((TextView) result.findViewById(R.id.summary)).getText().toString());
    }
}
