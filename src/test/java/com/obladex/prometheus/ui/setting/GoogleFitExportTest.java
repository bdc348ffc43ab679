package com.obladex.prometheus.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.result.SyncResult;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.obladex.prometheus.R;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.home.HomeTimelineTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Export to Google Fit, switched on in settings by a user with a tracker: the next synced sessions go to Google Fit. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitExportTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void exportToGoogleFitSwitchedOnPutsTheNextSyncedSessionsIntoGoogleFit() {
        ShineDevice tracker = LinkedTracker.signedInAndLinked("fit@example.com");
        SettingsActivity settings = SettingsTest.openSettings(SignedInUser.openHome(SignedInUser.openLauncher()));
        // The data export section's switch (its row in the section), then Allow in its dialog.
        View export = SettingsTest.row(settings.findViewById(R.id.container), settings.getString(R.string.export_data_to_google_fit));
        while (!(export.getParent() instanceof ViewGroup && ((View) export.getParent()).getId() == R.id.container)) {
            export = (View) export.getParent();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        export.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HomeTimelineTest.clickText(ShadowDialog.getLatestDialog(), settings.getString(R.string.alert_allow));
        assertTrue(SignedInUser.await(() -> ProfileService.getInstance().getCurrentProfile().isExportToGoogleFitEnabled()));

        // The tracker walks for half an hour, then syncs.
        long linked = DeviceManager.getInstance().getCurrentDevice().getPedometer().getLastSuccessfulSyncedTime();
        SyncResult recorded = new SyncResult();
        LinkedTracker.walked(recorded, linked + 60, 30);
        tracker.storedData.add(recorded);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(40));
        assertTrue(CommunicateManager.getInstance().startManualSync(true));
        assertTrue(LinkedTracker.await(() -> !CommunicateManager.getInstance().isDeviceBusy(tracker.serialNumber)));

        // Google Fit holds the day's walk as a session, with its steps.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date((linked + 60) * 1000));
        ActivitySession walk = ActivityDayQueryManager.getInstance().findActivityDayByDay(day).getSessions().get(0);
        SessionInsertRequest[] exported = new SessionInsertRequest[1];
        assertTrue(LinkedTracker.await(() -> {
            for (SessionInsertRequest inserted : Fitness.SessionsApi.getInsertedSessions()) {
                if (inserted.getSession().getStartTime(TimeUnit.SECONDS) == walk.getStartTime()) {
                    exported[0] = inserted;
                }
            }
            return exported[0] != null;
        }));
        assertEquals(walk.getEndTime(), exported[0].getSession().getEndTime(TimeUnit.SECONDS));
        assertEquals("walking", exported[0].getSession().getActivity());
        int steps = 0;
        for (DataSet dataSet : exported[0].getDataSets()) {
            if (dataSet.getDataType() == DataType.TYPE_STEP_COUNT_DELTA) {
                steps += dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt();
            }
        }
        assertEquals(walk.getSteps(), steps);
    }

    @Test
    public void aNightSyncedWithExportOnGoesToGoogleFitWithEachSleepStateOnce() {
        ShineDevice tracker = LinkedTracker.signedInAndLinked("fitnight@example.com");
        // Export to Google Fit on, as the settings' switch leaves the profile.
        Profile profile = ProfileService.getInstance().getCurrentProfile();
        profile.setEnableExportToGoogleFit(true);
        ProfileService.getInstance().saveOrUpdate(profile);

        // The tracker walks for half an hour, sleeps for an hour and a half, wakes, then syncs.
        long linked = DeviceManager.getInstance().getCurrentDevice().getPedometer().getLastSuccessfulSyncedTime();
        SyncResult recorded = new SyncResult();
        LinkedTracker.walkedThenSlept(recorded, linked + 60);
        tracker.storedData.add(recorded);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(140));
        assertTrue(CommunicateManager.getInstance().startManualSync(true));
        assertTrue(LinkedTracker.await(() -> !CommunicateManager.getInstance().isDeviceBusy(tracker.serialNumber)));

        // Google Fit holds the night as a sleep session whose state segments cover it once.
        SessionInsertRequest[] night = new SessionInsertRequest[1];
        assertTrue(LinkedTracker.await(() -> {
            for (SessionInsertRequest inserted : Fitness.SessionsApi.getInsertedSessions()) {
                if (FitnessActivities.SLEEP.equals(inserted.getSession().getActivity())) {
                    night[0] = inserted;
                }
            }
            return night[0] != null;
        }));
        long covered = 0;
        for (DataSet dataSet : night[0].getDataSets()) {
            for (DataPoint segment : dataSet.getDataPoints()) {
                covered += segment.getEndTime(TimeUnit.SECONDS) - segment.getStartTime(TimeUnit.SECONDS);
            }
        }
        assertEquals(night[0].getSession().getEndTime(TimeUnit.SECONDS) - night[0].getSession().getStartTime(TimeUnit.SECONDS), covered);
    }
}
