package com.obladex.prometheus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.common.DataLoader;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.FactorManager;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.model.TimelineSession;
import com.obladex.prometheus.testing.Answer;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/** Days, sessions, time zone changes and the profile as the server keeps them, loaded back as home loads them. */
@RunWith(RobolectricTestRunner.class)
public class DayReloadTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    private final TimeZone mZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    /** A new user of a phone five hours west of UTC, with the user's data loaded as the loading screen loads it. */
    private static void signUpWestOfUtc(String email) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        PrometheusUtils.resetTheCurrentDayValues();
        SignedInUser.signUpWithDevice(email, "Secret123");
        DataLoader.sharedInstance().loadGlobalData();
        SignedInUser.await(() -> !DataLoader.sharedInstance().isLoading());
    }

    @Test
    public void syncedDayAndEditedSessionComeBackWithTheirOwnZoneCaloriesAndEnd() {
        signUpWestOfUtc("days@example.com");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        String date = DateUtil.dateFormat(yesterday);
        ActivitySession walk = new ActivitySession();
        walk.setStartTime(DateUtil.getCurrentTimeInSeconds() - 86400);
        walk.setDuration(600);
        walk.setPoints(650);
        walk.setCalories(67);
        ActivitySessionRequest synced = new ActivitySessionRequest();
        synced.date = date;
        synced.timestamp = walk.getStartTime();
        synced.sessions = Collections.singletonList(walk);
        synced.buildJson();
        ActivityDayQueryManager.getInstance().saveActivitySessionRequest(synced);
        SyncDataUploader.getInstance().startUploadAllData();
        assertTrue(SignedInUser.await(() -> ActivityDayQueryManager.getInstance().findNeedUploadActivitySessionRequests().isEmpty()));
        HomeDataLoader.getInstance().refreshDataFromToday();
        assertTrue(SignedInUser.await(() -> ActivityDayQueryManager.getInstance().findActivityDayByDay(date) != null));

        ActivityDay day = ActivityDayQueryManager.getInstance().findActivityDayByDay(date);
        assertEquals(-5 * 3600, (int) day.getTimezoneOffset());
        // the goal of the user's settings, as a day made here takes it
        assertEquals(Settings.currentSettings().getActivityGoal(), day.getGoal());
        // the whole day's calories as the app counts them, not the 67 of its walk
        double calories = day.getCalories();
        AlgorithmUtil.calculateCalories(day, FactorManager.readCalorieFactorsFromPreferences());
        assertEquals(day.getCalories(), calories, 1);

        ActivitySession edited = day.getSessions().get(0);
        edited.setEditingStartTime((int) edited.getStartTime());
        edited.setEditingEndTime((int) edited.getStartTime() + 1800);
        Answer<com.obladex.prometheus.api.request.fitness.ActivitySessionRequest> saved = new Answer<>();
        APIClient.FitnessApi.editActivitySession(edited, saved);
        SignedInUser.await(() -> saved.response != null || saved.error != null);
        HomeDataLoader.getInstance().refreshDataFromToday();
        assertTrue(SignedInUser.await(() -> ActivityDayQueryManager.getInstance().findActivityDayByDay(date).getSessions().get(0).getEndTime() == edited.getStartTime() + 1800));
    }

    @Test
    public void timezoneChangeIsFoundOnTheTimelineLoadedFromTheServer() {
        signUpWestOfUtc("zones@example.com");
        String today = DateUtil.getCurrentDayString();
        TimelineDay timeline = new TimelineDay();
        timeline.setDate(today);
        TimelineSession change = TimelineSession.createTimezoneSession(-5 * 3600, 3600, timeline);
        Answer<com.obladex.prometheus.api.request.fitness.TimezoneChangeRequest> sent = new Answer<>();
        APIClient.FitnessApi.insertTimezoneChange(change, sent);
        SignedInUser.await(() -> sent.response != null || sent.error != null);

        HomeDataLoader.getInstance().refreshDataFromToday();
        assertTrue(SignedInUser.await(() -> {
            List<TimelineSession> changes = TimezoneService.getInstance().findTimezoneChanges(today);
            return changes != null && changes.stream().anyMatch(found -> found.getAfterTimezoneOffset() == 3600);
        }));
    }

    @Test
    public void profileCreationTimeIsSetByTheServer() {
        long before = DateUtil.getCurrentTimeInSeconds();
        signUpWestOfUtc("created@example.com");
        assertTrue(ProfileService.getInstance().getCurrentProfile().getCreatedAt() >= before - 5);
    }
}
