package com.obladex.prometheus.ui.home.tagging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.algorithm.DailyUserDataBuilder;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.request.fitness.SleepDayRequest;
import com.obladex.prometheus.common.widget.ShineTimePicker;
import com.obladex.prometheus.database.SleepDayQueryManager;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.testing.Answer;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.home.HomeTimelineTest;
import com.obladex.prometheus.ui.home.uidata.SleepUIData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import unnamed.DateUtil;
import unnamed.TimeRangeDialog;

@RunWith(RobolectricTestRunner.class)
public class SleepEditTest {
    @Rule public ServerStandIn server = new ServerStandIn();

    @Test
    public void aNightEditedBeforeItsUploadKeepsItsEditedStart() throws Exception {
        HomeTimelineTest.signIn();
        // a night tracked on the phone while it is offline: the tracking stores the day and its
        // upload request (SleepTrackingService.calculateSleepSessions), and home, opened offline,
        // leaves the request for a later upload
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        int end = (int) (System.currentTimeMillis() / 60000 - 2) * 60;
        SleepSession night = new SleepSession();
        night.setTimestamp(end - 181 * 60);
        night.setRealStartTime(end - 181 * 60);
        night.setRealEndTime(end);
        night.setSleepDuration(181 * 60);
        DailyUserDataBuilder builder = DailyUserDataBuilder.getInstance();
        builder.buildAndSaveSleepDay(builder.buildSleepDayRequest(new ArrayList<>(Collections.singletonList(night)), end,
                DateUtil.getDayRangeInZone(end, TimeZone.getDefault()), "standalone"));
        String date = night.getSleepDay().getDate();
        HomeStoryActivity home = HomeTimelineTest.openHome();

        // the network back: the night's card, Edit, its start 40 minutes later, Save
        shadowOf(network).setActiveNetworkInfo(online);
        SessionDetailsEditorActivity editor = HomeTimelineTest.editSleepStart(home);
        View story = home.findViewById(R.id.home_story_vp);
        int start = end - 141 * 60;
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(start * 1000L);
        TimeRangeDialog picker = (TimeRangeDialog) ShadowDialog.getLatestDialog();
        ShineTimePicker time = picker.findViewById(R.id.time_picker);
        time.setCurrentHour(picked.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(picked.get(Calendar.MINUTE));
        picker.getButtons().get(1).performClick();
        editor.findViewById(R.id.btn_right).performClick();
        HomeTimelineTest.awaitFinish(editor);

        // the server, the phone and the card hold the edited start
        Answer<SleepDayRequest> served = new Answer<>();
        APIClient.FitnessApi.batchGetSleepDay(date, date, served);
        assertEquals(start, served.await().response.sleepDays.get(0).getSessions().get(0).getEditingStartTime());
        assertEquals(start, SleepDayQueryManager.getInstance().findSleepDayByDate(date).getSessions().get(0).getEditingStartTime());
        View card = HomeTimelineTest.cardOf(HomeTimelineTest.findInStory(story, v -> v.getTag() instanceof SleepUIData));
        assertTrue(HomeTimelineTest.texts(card, new ArrayList<>()).toString().contains(
                com.obladex.prometheus.common.utils.DateUtil.convertTimestampToHourAndMinuteFormat(start, TimeZone.getDefault())));
    }

    /** A night's recorded states, {start, light}, {start + 1 h, deep}, from start to start + 2 h. */
    private static SleepSession recordedNight(int start) {
        SleepSession night = new SleepSession();
        night.setRealStartTime(start);
        night.setRealEndTime(start + 7200);
        night.setSleepStateChanges(new ArrayList<>(Arrays.asList(new long[] {start, 1}, new long[] {start + 3600, 3})));
        return night;
    }

    @Test
    public void aNightWithOnlyItsEndEditedChartsFromItsStart() {
        int start = 1700000000;
        SleepSession night = recordedNight(start);
        night.setEditedEndTime(start + 5400);
        assertEquals(start, new SleepUIData(night, 0).getSessionData().getSleepStateChanges().get(0)[0]);
    }

    @Test
    public void aNightStartedAfterItsLastStateChartsFromTheEditedStart() {
        int start = 1700000000;
        SleepSession night = recordedNight(start);
        night.setEditedStartTime(start + 4000);
        night.setEditedEndTime(start + 7200);
        List<long[]> states = new SleepUIData(night, 0).getSessionData().getSleepStateChanges();
        assertEquals(1, states.size());
        assertEquals(start + 4000, states.get(0)[0]);
    }

    @Test
    public void aNightCopiedBySerializingKeepsItsStates() throws Exception {
        int start = 1700000000;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(new SleepUIData(recordedNight(start), 0));
        SleepUIData copy = (SleepUIData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(start + 3600, copy.getSessionData().getSleepStateChanges().get(1)[0]);
    }
}
