package com.obladex.prometheus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.TimelineSession;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TimeZone;

/** The phone is taken into another zone: opening home finds the change, keeps it on the day's timeline and in the settings, and sends it. */
@RunWith(RobolectricTestRunner.class)
public class TimezoneChangeTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    private final TimeZone mZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    @Test
    public void aChangedZoneIsStoredAndSentWhenHomeOpens() {
        SignedInUser.signUpWithDevice("travel@example.com", "Secret123");
        int before = Settings.currentSettings().getTimezoneOffset();
        TimeZone.setDefault(TimeZone.getTimeZone(before == 9 * 3600 ? "GMT-05:00" : "GMT+09:00"));
        // The app's day values, as a start of its process in the new zone reads them.
        PrometheusUtils.resetTheCurrentDayValues();
        int after = DateUtil.getCurrentTimezoneOffset();

        SignedInUser.openHome(SignedInUser.openLauncher());

        assertTrue(SignedInUser.await(() -> {
            List<TimelineSession> changes = TimezoneService.getInstance().findTimezoneChanges(DateUtil.getCurrentDayString());
            return changes != null && !changes.isEmpty() && changes.get(0).getServerId() != null;
        }));
        TimelineSession change = TimezoneService.getInstance().findTimezoneChanges(DateUtil.getCurrentDayString()).get(0);
        assertEquals(before, change.getBeforeTimezoneOffset());
        assertEquals(after, change.getAfterTimezoneOffset());
        assertEquals(after, Settings.currentSettings().getTimezoneOffset());
    }
}
