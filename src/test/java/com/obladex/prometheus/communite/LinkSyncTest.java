package com.obladex.prometheus.communite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.result.Activity;
import com.evlaria.ble.shine.result.SyncResult;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.database.SleepDayQueryManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** A signed-in user links the stand-in tracker, as the setup wizard starts it, then the home screen's refresh syncs it. */
@RunWith(RobolectricTestRunner.class)
public class LinkSyncTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void linkThenSyncReachesTheDayAndTheServer() {
        LinkedTracker.signIn("link@example.com");
        ShineDevice tracker = LinkedTracker.inReach();
        assertEquals(0, LinkedTracker.link());
        Device current = DeviceManager.getInstance().getCurrentDevice();
        assertEquals(tracker.serialNumber, current.getSerialNumber());

        // The tracker walks for half an hour after the link, sleeps for an hour and a half and wakes;
        // what it recorded before is not this user's.
        long linked = current.getPedometer().getLastSuccessfulSyncedTime();
        SyncResult recorded = new SyncResult();
        Activity beforeLink = new Activity();
        beforeLink.mStartTimestamp = linked - 60;
        beforeLink.mEndTimestamp = linked;
        beforeLink.mBipedalCount = 500;
        recorded.mActivities.add(beforeLink);
        LinkedTracker.walkedThenSlept(recorded, linked + 60);
        tracker.storedData.add(recorded);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(140));

        assertTrue(CommunicateManager.getInstance().startManualSync(true));
        assertTrue(LinkedTracker.await(() -> !CommunicateManager.getInstance().isDeviceBusy(tracker.serialNumber)));

        // The steps, on their day (or their two days, across midnight), and the night's sleep.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String first = dayFormat.format(new Date((linked + 60) * 1000));
        String last = dayFormat.format(new Date((linked + 60 * 130) * 1000));
        int steps = 0;
        for (String day : first.equals(last) ? new String[]{first} : new String[]{first, last}) {
            ActivityDay stored = ActivityDayQueryManager.getInstance().findActivityDayByDay(day);
            steps += stored == null ? 0 : stored.getSteps();
        }
        assertEquals(3000 + 800, steps);
        int slept = 0;
        for (SleepDay night : SleepDayQueryManager.getInstance().findAllQueryDays()) {
            slept += night.getSleepDuration();
        }
        assertEquals(90 * 60, slept);
        // Both reached the server.
        assertEquals(0, ActivityDayQueryManager.getInstance().findNeedUploadActivitySessionRequests().size());
        assertEquals(0, SleepDayQueryManager.getInstance().findNeedUploadSleepSessionRequests().size());
    }
}
