package com.obladex.prometheus.ui.home.tagging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.widget.ShineTimePicker;
import com.obladex.prometheus.database.SleepDayQueryManager;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.home.HomeTimelineTest;
import com.obladex.prometheus.ui.home.uidata.SleepUIData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.TimeRangeDialog;

@RunWith(RobolectricTestRunner.class)
public class TaggedNapTest {
    @Rule public ServerStandIn server = new ServerStandIn();

    @Test
    public void aNapEditedFromItsCardShowsItsNewLength() {
        HomeTimelineTest.signIn();
        HomeStoryActivity home = HomeTimelineTest.openHome();
        // the FAB's sleep button: the half hour up to now, tagged
        home.findViewById(R.id.tag_sleep).performClick();
        SessionDetailsEditorActivity tag = Robolectric.buildActivity(SessionDetailsEditorActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        tag.findViewById(R.id.btn_right).performClick();
        HomeTimelineTest.awaitFinish(tag);
        String today = HomeTimelineTest.day(0);
        int start = SleepDayQueryManager.getInstance().findSleepDayByDate(today).getSessions().get(0).getRealStartTime();

        // the nap's card, Edit, its start 20 minutes earlier, Save
        SessionDetailsEditorActivity editor = HomeTimelineTest.editSleepStart(home);
        View story = home.findViewById(R.id.home_story_vp);
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis((start - 1200) * 1000L);
        ShineTimePicker time = ShadowDialog.getLatestDialog().findViewById(R.id.time_picker);
        time.setCurrentHour(picked.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(picked.get(Calendar.MINUTE));
        ((TimeRangeDialog) ShadowDialog.getLatestDialog()).getButtons().get(1).performClick();
        editor.findViewById(R.id.btn_right).performClick();
        HomeTimelineTest.awaitFinish(editor);

        // the card and the day: 50 minutes
        SleepDay day = SleepDayQueryManager.getInstance().findSleepDayByDate(today);
        assertEquals(3000, day.getSleepDuration());
        View card = HomeTimelineTest.cardOf(HomeTimelineTest.findInStory(story, v -> v.getTag() instanceof SleepUIData));
        assertTrue(HomeTimelineTest.texts(card, new ArrayList<>()).contains(DateUtil.convertMinutesToHoursAndMinutesForCritical(50)));
    }
}
