package com.obladex.prometheus.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.evlaria.ble.shine.ActionID;
import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.device.lapcounting.LapCountingInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The device tab looks up a licence for lap counting: the licence server refuses, so lap counting stays locked and is offered for sale. */
@RunWith(RobolectricTestRunner.class)
public class LapCountingLicenceTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void refusedLicenceKeepsLapCountingLockedAndOffersIt() {
        // a phone with the store's billing service
        ResolveInfo billing = new ResolveInfo();
        billing.serviceInfo = new ServiceInfo();
        billing.serviceInfo.packageName = "com.android.vending";
        billing.serviceInfo.name = "InAppBillingService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), billing);
        LinkedTracker.signIn("licence@example.com");
        ShineDevice tracker = LinkedTracker.inReach();
        tracker.firmwareVersion = "S21.1.14r";
        assertEquals(0, LinkedTracker.link());

        DeviceTabTest.openDeviceTab();
        List<String> opened = new ArrayList<>();
        assertTrue(LinkedTracker.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                opened.add(next.getComponent().getClassName());
            }
            return opened.contains(LapCountingInfoActivity.class.getName());
        }));
        assertFalse(tracker.settings.containsKey(ActionID.SET_LAP_COUNTING_LICENSE_INFO));
    }
}
