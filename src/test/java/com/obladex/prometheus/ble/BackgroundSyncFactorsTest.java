package com.obladex.prometheus.ble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.obladex.prometheus.receiver.AlarmReceiver;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The calculation factors the start loads from the server (stubs/server/calculation_factors.json) schedule the quiet background sync. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncFactorsTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void backgroundSyncRepeatsAtTheServedInterval() {
        SignedInUser.signUpWithDevice("factors@example.com", "Secret123");
        SignedInUser.openHome(SignedInUser.openLauncher());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // the served factors sync quietly once an hour, not every two hours as the app's defaults
        assertTrue(SignedInUser.await(() -> alarms.getScheduledAlarms().stream().anyMatch(alarm -> alarm.interval == 3600 * 1000L
                && AlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))));
    }
}
