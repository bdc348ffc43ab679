package com.obladex.prometheus.service.googlefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.common.UnitConverter;
import com.obladex.prometheus.common.widget.AbstractStoryCardView;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.testing.Answer;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.home.HomeTimelineTest;
import com.obladex.prometheus.ui.home.uidata.ActivityUIData;
import com.obladex.prometheus.ui.onboarding.StandaloneSetupTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** A user with the phone as tracker: what Google Fit recorded on the phone comes to home's day with a sync. */
@RunWith(RobolectricTestRunner.class)
public class StandaloneSyncTest {
    @Rule public ServerStandIn server = new ServerStandIn();

    /** The phone records one point of the type over the time (seconds): an activity segment or a delta. */
    private static void recorded(DataType type, long start, long end, Field field, Object value) {
        DataSet dataSet = DataSet.create(new DataSource.Builder().setDataType(type).build());
        DataPoint point = dataSet.createDataPoint().setTimeInterval(start, end, TimeUnit.SECONDS);
        if (value instanceof String) {
            point.getValue(field).setActivity((String) value);
        } else if (value instanceof Integer) {
            point.getValue(field).setInt((Integer) value);
        } else {
            point.getValue(field).setFloat((Float) value);
        }
        dataSet.add(point);
        Fitness.HistoryApi.record(dataSet);
    }

    private static void recordedActivity(String activity, long start, long end, int steps, float calories, float meters) {
        recorded(DataType.TYPE_ACTIVITY_SEGMENT, start, end, Field.FIELD_ACTIVITY, activity);
        recorded(DataType.TYPE_STEP_COUNT_DELTA, start, end, Field.FIELD_STEPS, steps);
        recorded(DataType.TYPE_CALORIES_EXPENDED, start, end, Field.FIELD_CALORIES, calories);
        recorded(DataType.TYPE_DISTANCE_DELTA, start, end, Field.FIELD_DISTANCE, meters);
    }

    @Test
    public void aWalkAndARunThePhoneRecordedComeToHomesDayAfterASync() throws InterruptedException {
        SignedInUser.signUp("phone@example.com", "Secret123");
        final int[] linked = {-1};
        CommunicateManager.getInstance().startLinkStandalone(code -> linked[0] = code);
        assertTrue(SignedInUser.await(() -> linked[0] != -1));
        assertEquals(0, linked[0]);

        // The phone became the tracker a quarter of an hour ago (the link's time, as the profile
        // keeps it), and recorded a 6-minute walk and a 5-minute run since.
        long now = System.currentTimeMillis() / 1000;
        Profile profile = ProfileService.getInstance().getCurrentProfile();
        profile.setStandaloneLastSyncTime((int) (now - 15 * 60));
        ProfileService.getInstance().saveOrUpdate(profile);
        Answer<ProfileRequest> updated = new Answer<>();
        APIClient.ProfileApi.updateProfile(updated, profile);
        assertNull(updated.await().error);
        long walk = now - 14 * 60;
        long run = now - 7 * 60;
        recordedActivity(FitnessActivities.WALKING, walk, walk + 6 * 60, 600, 30f, 450f);
        recordedActivity(FitnessActivities.RUNNING, run, run + 5 * 60, 800, 60f, 1000f);

        // Home's pull to refresh syncs the phone's data to home's day.
        HomeStoryActivity home = HomeTimelineTest.openHome();
        CommunicateManager.getInstance().startManualSync(true);
        String today = DateUtil.getCurrentDayString();
        assertTrue(SignedInUser.await(() -> {
            ActivityDay day = ActivityDayQueryManager.getInstance().findActivityDayByDay(today);
            return day != null && day.getSessions().size() == 2;
        }));
        assertTrue(SignedInUser.await(() -> HomeTimelineTest.texts(home.findViewById(R.id.misfitx_number_card), new ArrayList<>())
                .containsAll(Arrays.asList("1400", "0.9"))));

        // The day's two sessions, each with its own steps, calories and distance (kept in miles).
        Map<Long, ActivitySession> sessions = new HashMap<>();
        for (ActivitySession session : ActivityDayQueryManager.getInstance().findActivityDayByDay(today).getSessions()) {
            sessions.put(session.getStartTime(), session);
        }
        ActivitySession walked = sessions.get(walk);
        ActivitySession ran = sessions.get(run);
        assertEquals(4, walked.getActivityType());
        assertEquals(1, ran.getActivityType());
        assertEquals(6 * 60, walked.getDuration());
        assertEquals(600, walked.getSteps());
        assertEquals(30, walked.getCalories(), 0.01);
        assertEquals(UnitConverter.convertKmToMile(0.45), walked.getDistance(), 0.001);
        assertEquals(800, ran.getSteps());
        assertEquals(60, ran.getCalories(), 0.01);
        assertEquals(UnitConverter.convertKmToMile(1.0), ran.getDistance(), 0.001);

        // Uploaded, the day comes back from the server with each session's details, and the app's
        // next start shows the walk and the run as cards of the day's story.
        assertTrue(SignedInUser.await(() -> ActivityDayQueryManager.getInstance().findNeedUploadActivitySessionRequests().isEmpty()));
        HomeTimelineTest.newHomeDataLoader();
        View story = StandaloneSetupTest.openHome().findViewById(R.id.home_story_vp);
        Set<Long> cards = new HashSet<>();
        HomeTimelineTest.findInStory(story, v -> v instanceof AbstractStoryCardView && v.getTag() instanceof ActivityUIData
                && cards.add(((ActivityUIData) v.getTag()).getActivitySession().getStartTime()) && false);
        assertEquals(new HashSet<>(Arrays.asList(walk, run)), cards);
    }
}
