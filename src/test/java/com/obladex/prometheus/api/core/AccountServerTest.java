package com.obladex.prometheus.api.core;

import android.os.Looper;

import com.obladex.prometheus.api.request.auth.ResetPasswordRequest;
import com.obladex.prometheus.api.request.auth.SignInRequest;
import com.obladex.prometheus.api.request.auth.SignUpRequest;
import com.obladex.prometheus.api.request.device.PedometerRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.api.request.fitness.SettingsRequest;
import com.obladex.prometheus.api.request.fitness.WeightSessionRequest;
import com.obladex.prometheus.common.DataLoader;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.domain.providers.UserInfoProvider;
import com.obladex.prometheus.domain.providers.UserProfileProvider;
import com.obladex.prometheus.database.SleepDayQueryManager;
import com.obladex.prometheus.database.WeightDayQueryManager;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.SleepSessionRequest;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.model.WeightSession;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.SyncDataUploader;
import com.obladex.prometheus.testing.Answer;
import com.obladex.prometheus.testing.ServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account, profile and device jobs through APIClient against the stand-in server of stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void signUpThenSignInAgainWithTheRightPasswordOnly() throws Exception {
        Answer<SignUpRequest> signUp = new Answer<>();
        APIClient.AuthApi.signUp("ann@example.com", "secret", signUp);
        assertNotNull(signUp.await().response.authToken);

        Answer<SignUpRequest> again = new Answer<>();
        APIClient.AuthApi.signUp("ann@example.com", "other", again);
        assertEquals(409, ((ShineRequestError) again.await().error).errorMessage.getStatus());

        Answer<SignInRequest> wrong = new Answer<>();
        APIClient.AuthApi.signIn("ann@example.com", "wrong", wrong);
        assertEquals(4011, ((ShineRequestError) wrong.await().error).errorMessage.getStatus());

        Answer<SignInRequest> signIn = new Answer<>();
        APIClient.AuthApi.signIn("ann@example.com", "secret", signIn);
        assertNotNull(signIn.await().response.authToken);
    }

    /** Idles the main looper, with short sleeps for the server's answers, until the day is stored. */
    private static <T> T awaitStored(java.util.function.Supplier<T> stored) throws InterruptedException {
        for (int i = 0; i < 500 && stored.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return stored.get();
    }

    @Test
    public void daysStoredBySyncAreUploadedAndComeBackIntoTheLocalDatabase() throws Exception {
        Answer<SignUpRequest> signUp = new Answer<>();
        APIClient.AuthApi.signUp("ann@example.com", "secret", signUp);
        PrometheusApi.getInstance().setAuthorization(signUp.await().response.authToken);
        final String today = DateUtil.dateFormat(Calendar.getInstance());
        long start = System.currentTimeMillis() / 1000 - 3600;

        // What a sync leaves for upload: the day's sessions as requests in the local database.
        ActivitySession walk = new ActivitySession();
        walk.setStartTime(start);
        walk.setDuration(600);
        walk.setSteps(1200);
        walk.setPoints(300);
        ActivitySessionRequest activity = new ActivitySessionRequest();
        activity.date = today;
        activity.timestamp = start;
        activity.sessions = Collections.singletonList(walk);
        activity.buildJson();
        ActivityDayQueryManager.getInstance().saveActivitySessionRequest(activity);
        SleepSession night = new SleepSession();
        night.setRealStartTime((int) start);
        night.setRealEndTime((int) start + 1800);
        night.setSleepDuration(1800);
        // as a tracker records it: asleep 29 of its minutes, 20 of them deep
        night.setSleepSecs(1740);
        night.setDeepSleepSecs(1200);
        SleepSessionRequest sleep = new SleepSessionRequest();
        sleep.date = today;
        sleep.timestamp = start;
        sleep.sessions = Collections.singletonList(night);
        sleep.buildJson();
        SleepDayQueryManager.getInstance().saveSleepSessionRequest(sleep);

        // A weight is sent when the user tags it.
        WeightDay weightDay = new WeightDay();
        weightDay.setDate(today);
        WeightSession weight = new WeightSession();
        weight.setWeightDay(weightDay);
        weight.setTimestamp((int) start);
        weight.setWeight(61.5);
        Answer<WeightSessionRequest> tagged = new Answer<>();
        APIClient.FitnessApi.tagWeightSession(weight, tagged);
        tagged.await();

        SyncDataUploader.getInstance().startUploadAllData();
        awaitStored(() -> ActivityDayQueryManager.getInstance().findNeedUploadActivitySessionRequests().isEmpty() ? true : null);
        HomeDataLoader.getInstance().refreshDataFromToday();

        ActivityDay activityDay = awaitStored(() -> ActivityDayQueryManager.getInstance().findActivityDayByDay(today));
        assertEquals(1200, activityDay.getSteps());
        assertEquals(1, activityDay.getSessions().size());
        SleepDay sleepDay = awaitStored(() -> SleepDayQueryManager.getInstance().findSleepDayByDate(today));
        assertEquals(1800, sleepDay.getSleepDuration());
        assertEquals(start + 1800, sleepDay.getLastSessionEndTime());
        // the day and its night keep the awake, light and deep minutes the phone showed
        assertEquals(Arrays.asList(120, 540, 1260), Arrays.asList(sleepDay.getAwakeDuration(), sleepDay.getLightSleepDuration(), sleepDay.getDeepSleepDuration()));
        SleepSession served = sleepDay.getSessions().get(0);
        assertEquals(Arrays.asList(120, 540, 1260), Arrays.asList(served.getAwakeDuration(), served.getLightSleepDuration(), served.getDeepSleepSecs()));
        WeightDay storedWeight = awaitStored(() -> WeightDayQueryManager.getInstance().findWeightDayByDate(today));
        assertEquals(61.5, storedWeight.getSessions().get(0).getWeight(), 0.01);
    }

    @Test
    public void profileDevicesAndSettingsOnTheServerComeBackIntoTheLocalDatabaseAtTheLoad() throws Exception {
        Answer<SignUpRequest> signUp = new Answer<>();
        APIClient.AuthApi.signUp("ann@example.com", "secret", signUp);
        PrometheusApi.getInstance().setAuthorization(signUp.await().response.authToken);
        Profile profile = new Profile();
        profile.setName("Ann");
        APIClient.ProfileApi.createProfile(new Answer<ProfileRequest>(), profile);
        Pedometer pedometer = new Pedometer();
        pedometer.setSerialNumberString("SH0AZ00001");
        Answer<PedometerRequest> linked = new Answer<>();
        APIClient.DeviceApi.createOrUpdatePedometer(pedometer, linked);
        linked.await();
        Map<String, Object> goal = new HashMap<>();
        goal.put("activity_goal", 1500);
        Answer<SettingsRequest> set = new Answer<>();
        APIClient.FitnessApi.updateUserSettings(goal, set);
        set.await();

        // A new process: no user or profile cached from an earlier test of this JVM.
        UserInfoProvider.getInstance().cleanUp();
        UserProfileProvider.getInstance().cleanUp();
        ProfileService.getInstance().cleanUp();
        // What the loading screen runs after sign-in.
        DataLoader.sharedInstance().loadGlobalData();
        awaitStored(() -> DataLoader.sharedInstance().isLoading() ? null : true);

        assertEquals("Ann", ProfileService.getInstance().getCurrentProfile().getName());
        assertNotNull(PedometerService.getInstance().getDevice("SH0AZ00001"));
        assertEquals(1500, awaitStored(() -> Settings.currentSettings().getActivityGoal() == 1500 ? 1500 : null).intValue());
    }

    @Test
    public void aPasswordResetReachesAnAccountWhoseEmailHasAPlus() throws Exception {
        Answer<SignUpRequest> signUp = new Answer<>();
        APIClient.AuthApi.signUp("ann+fit@example.com", "secret", signUp);
        signUp.await();

        Answer<ResetPasswordRequest> reset = new Answer<>();
        APIClient.AuthApi.resetPassword("ann+fit@example.com", reset);

        assertNull(reset.await().error);
        assertNotNull(reset.response);
    }

    @Test
    public void aLogoutWithNoScreenStillClearsTheLocalData() throws Exception {
        Answer<SignUpRequest> signUp = new Answer<>();
        APIClient.AuthApi.signUp("ann@example.com", "secret", signUp);
        PrometheusApi.getInstance().setAuthorization(signUp.await().response.authToken);
        ActivityDay day = ActivityDay.createEmptyInstance();
        day.setDate("2026-12-12");
        ActivityDayQueryManager.getInstance().batchSaveActivityDayToLocal(Collections.singletonList(day));

        // As a push telling the app its sign-in has ended does it.
        APIClient.RegistrationAPI.logout(null);

        assertNotNull(awaitStored(() -> ActivityDayQueryManager.getInstance().findActivityDayByDay("2026-12-12") == null ? true : null));
    }
}
