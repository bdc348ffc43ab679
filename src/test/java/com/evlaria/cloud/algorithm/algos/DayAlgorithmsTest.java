package com.evlaria.cloud.algorithm.algos;

import static org.junit.Assert.assertEquals;

import com.evlaria.cloud.algorithm.models.ACEEntryVect;
import com.evlaria.cloud.algorithm.models.ActivityChangeTagShineVect;
import com.evlaria.cloud.algorithm.models.ActivitySessionShine;
import com.evlaria.cloud.algorithm.models.ActivitySessionShineVect;
import com.evlaria.cloud.algorithm.models.ActivityShine;
import com.evlaria.cloud.algorithm.models.ActivityShineVect;
import com.evlaria.cloud.algorithm.models.AutoSleepStatChangeShineVect;
import com.evlaria.cloud.algorithm.models.GapSessionShineVect;
import com.evlaria.cloud.algorithm.models.ProfileShine;
import com.evlaria.cloud.algorithm.models.SWLEntryVect;
import com.evlaria.cloud.algorithm.models.SleepSessionShineVect;
import com.evlaria.cloud.algorithm.models.TimezoneChangeShineVect;
import com.evlaria.cloud.algorithm.models.UserSleepSessionShine;
import com.evlaria.cloud.algorithm.models.UserSleepSessionShineVect;

import org.junit.BeforeClass;
import org.junit.Test;

/** The tracker's minutes turned into the day's sessions and sleep, as the app's builders run it. */
public class DayAlgorithmsTest {
    private static final int START = 1_600_000_000;

    @BeforeClass
    public static void loadLibrary() {
        System.loadLibrary("EvlariaAlgorithmLib");
    }

    private static void addMinutes(ActivityShineVect minutes, int from, int count, int steps, int points) {
        for (int i = from; i < from + count; i++) {
            ActivityShine minute = new ActivityShine();
            minute.setStartTime(START + i * 60);
            minute.setEndTime(START + i * 60 + 60);
            minute.setBipedalCount(steps);
            minute.setPoint(points);
            minutes.add(minute);
        }
    }

    @Test
    public void walkBecomesASessionAndTheRestAGap() {
        ActivityShineVect minutes = new ActivityShineVect();
        addMinutes(minutes, 0, 30, 100, 2);
        addMinutes(minutes, 30, 20, 10, 1);
        ActivitySessionsShineAlgorithm algorithm = new ActivitySessionsShineAlgorithm();
        ActivitySessionShineVect sessions = new ActivitySessionShineVect();
        GapSessionShineVect gaps = new GapSessionShineVect();
        algorithm.buildActivitySession(minutes, new ACEEntryVect(), new SWLEntryVect(), sessions, gaps);

        ProfileShine profile = new ProfileShine();
        profile.setHeight(180);
        profile.setWeight(80);
        ActivitySessionShineVect userSessions = new ActivitySessionShineVect();
        GapSessionShineVect userGaps = new GapSessionShineVect();
        algorithm.buildUserSessions(sessions, gaps, userSessions, userGaps, new ActivityChangeTagShineVect(), profile);

        assertEquals(1, userSessions.size());
        ActivitySessionShine walk = userSessions.get(0);
        assertEquals(START, walk.getStartTime());
        assertEquals(30 * 60, walk.getDuration());
        assertEquals(3000, walk.getStep());
        assertEquals(60, walk.getPoint());
        assertEquals(2.241 / 1.609344, walk.getDistance(), 0.01);
        assertEquals(1, userGaps.size());
        assertEquals(200, userGaps.get(0).getStep());
    }

    @Test
    public void stillNightBecomesSleep() {
        ActivityShineVect minutes = new ActivityShineVect();
        addMinutes(minutes, 0, 10, 80, 3);
        addMinutes(minutes, 10, 90, 0, 0);
        addMinutes(minutes, 100, 10, 80, 3);
        SleepSessionsShineAlgorithm algorithm = new SleepSessionsShineAlgorithm();
        SleepSessionShineVect detected = new SleepSessionShineVect();
        SleepSessionShineVect manual = new SleepSessionShineVect();
        algorithm.buildSleepSession(minutes, detected, manual);
        UserSleepSessionShineVect nights = new UserSleepSessionShineVect();
        algorithm.buildUserSleepSession(detected, manual, new ActivityChangeTagShineVect(), new TimezoneChangeShineVect(),
                new AutoSleepStatChangeShineVect(), nights);

        assertEquals(1, nights.size());
        UserSleepSessionShine night = nights.get(0);
        assertEquals(START + 10 * 60, night.getStartTime());
        assertEquals(90 * 60, night.getDuration());
        assertEquals(90, night.getDeepSleepMinute());
    }
}
