package com.obladex.prometheus.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.evlaria.ble.shine.ActionID;
import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.R;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.device.lapcounting.LapCountingInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Buying lap counting on its screen: the order is made, the store answers unpaid, and no licence reaches the tracker. */
@RunWith(RobolectricTestRunner.class)
public class LapCountingPurchaseTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void unpaidPurchaseUnlocksNothing() {
        ShineDevice tracker = LinkedTracker.signedInAndLinked("laps@example.com");
        Activity screen = Robolectric.buildActivity(LapCountingInfoActivity.class,
                LapCountingInfoActivity.createExpendedIntent(RuntimeEnvironment.getApplication())).setup().get();
        // No store here lists the product: the button keeps the screen's own price.
        assertEquals(screen.getString(R.string.lap_counting_buy_now, screen.getString(R.string.lap_counting_default_price)),
                ((TextView) screen.findViewById(R.id.button)).getText().toString());

        screen.findViewById(R.id.button).performClick();
        // The order is made on the server, then the store's answer ends the purchase.
        assertTrue(LinkedTracker.await(() -> IabManager.getInstance().mServerOrderId != null && IabManager.mIabHelper == null));

        // Cancelled by the store: the screen stays, with no error shown and nothing unlocked.
        assertFalse(screen.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(tracker.settings.containsKey(ActionID.SET_LAP_COUNTING_LICENSE_INFO));
    }
}
