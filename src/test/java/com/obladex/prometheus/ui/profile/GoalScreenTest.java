package com.obladex.prometheus.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.result.SyncResult;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.WeightGoalSettingCard;
import com.obladex.prometheus.common.widget.rangebar.GoalRangeBar;
import com.obladex.prometheus.common.widget.rangebar.WeightGoalRangeBar;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import unnamed.DateUtil;

/** The goal screen, as the profile tab opens it: its cards and the global stats it waits for. */
@RunWith(RobolectricTestRunner.class)
public class GoalScreenTest {
    @Rule
    public ServerStandIn server = new ServerStandIn();

    private static SettingGoalActivity open() {
        return Robolectric.buildActivity(SettingGoalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingGoalActivity.class)).setup().get();
    }

    @Test
    public void loadedStatsEventOnTheBusReachesTheScreen() throws InterruptedException {
        SettingGoalActivity goals = open();
        // The screen waits behind a progress dialog that only the stats' event takes down.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        for (int i = 0; i < 200 && loading.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(loading.isShowing());
    }

    @Test
    public void draggingTheActivityGoalBarUpdatesTheGoalAndTheRemainingCard() {
        SettingGoalActivity goals = open();
        GoalRangeBar bar = goals.activityGoalCard.rangeBar;
        int before = goals.activityGoalCard.getCurrentGoal();

        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 2f, 0));

        int goal = goals.activityGoalCard.getCurrentGoal();
        assertNotEquals(before, goal);
        assertEquals(String.valueOf(goal), goals.activityGoalCard.settingContentTv.getText().toString());
        TextView walking = goals.remainingCard.findViewById(R.id.misfitx_activity_remaining_walking);
        assertEquals(DateUtil.formatMinutes(goal / 10), walking.getText().toString());
    }

    @Test
    public void draggingTheWeightBarAwayAndBackKeepsTheWeightGoal() {
        SettingGoalActivity goals = open();
        WeightGoalSettingCard card = goals.weightGoalCard;
        WeightGoalRangeBar bar = card.rangeBar;
        double before = card.getCurrentWeightGoal();
        String shown = card.weightGoalTv.getText().toString();
        int start = bar.getProgress();

        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
        assertNotEquals(start, bar.getProgress());
        for (int x = bar.getWidth() - 1; x >= 0 && bar.getProgress() != start; x--) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, bar.getHeight() / 2f, 0));
        }

        assertEquals(start, bar.getProgress());
        assertEquals(shown, card.weightGoalTv.getText().toString());
        assertEquals(before, card.getCurrentWeightGoal(), 0);
    }

    @Test
    public void goalSetBeforeTheLastSyncIsTheGoalOnANewPhone() throws InterruptedException {
        ShineDevice tracker = LinkedTracker.signedInAndLinked("goal@example.com");
        // The finger slides the activity goal's bar to 2500; back saves it.
        SettingGoalActivity goals = open();
        GoalRangeBar bar = goals.activityGoalCard.rangeBar;
        long now = SystemClock.uptimeMillis();
        for (int x = 0; x < bar.getWidth() && goals.activityGoalCard.getCurrentGoal() != 2500; x++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, bar.getHeight() / 2f, 0));
        }
        goals.onBackPressed();
        assertTrue(SignedInUser.await(goals::isFinishing));

        // Later (in a later second) the tracker syncs a walk.
        Thread.sleep(1000);
        SyncResult recorded = new SyncResult();
        LinkedTracker.walked(recorded, DeviceManager.getInstance().getCurrentDevice().getPedometer().getLastSuccessfulSyncedTime() + 60, 30);
        tracker.storedData.add(recorded);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(40));
        assertTrue(CommunicateManager.getInstance().startManualSync(true));
        assertTrue(LinkedTracker.await(() -> !CommunicateManager.getInstance().isDeviceBusy(tracker.serialNumber)));

        // Signed in on a reset phone, home opened: the goal screen shows that goal.
        SignedInUser.signInOnAResetPhone("goal@example.com", "Secret123");
        SignedInUser.openHome(SignedInUser.openLauncher());
        assertEquals(2500, open().activityGoalCard.getCurrentGoal());
    }
}
