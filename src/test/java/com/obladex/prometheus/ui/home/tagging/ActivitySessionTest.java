package com.obladex.prometheus.ui.home.tagging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.widget.ShineTimePicker;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.database.ElevationDayQueryManager;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ElevationDay;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.home.HomeTimelineTest;
import com.obladex.prometheus.ui.home.uidata.ActivityUIData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import unnamed.TimeRangeDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivitySessionTest {
    @Rule public ServerStandIn server = new ServerStandIn();

    @Test
    public void aSessionIsAddedTaggedEditedAndDeleted() {
        HomeTimelineTest.signIn();
        HomeStoryActivity home = HomeTimelineTest.openHome();

        // add: the FAB's activity button, a type, then the details editor's save
        home.findViewById(R.id.tag_activity).performClick();
        pickTypeAndSave(shadowOf(home).getNextStartedActivity(), 1);
        assertEquals(1, sessionsToday().size());
        assertEquals(1, sessionsToday().get(0).getActivityType());

        // edit and tag: the session's card on the timeline, another type, save
        editButtonOfSession(home).performClick();
        pickTypeAndSave(shadowOf(home).getNextStartedActivity(), 3);
        assertEquals(1, sessionsToday().size());
        assertEquals(3, sessionsToday().get(0).getActivityType());

        // delete: the card again, the type screen's delete, yes
        editButtonOfSession(home).performClick();
        SelectActivityTypeActivity types = Robolectric.buildActivity(SelectActivityTypeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        types.findViewById(R.id.btn_left).performClick();
        HomeTimelineTest.clickText(ShadowDialog.getLatestDialog(), types.getString(R.string.alert_yes));
        HomeTimelineTest.awaitFinish(types);
        assertTrue(sessionsToday().isEmpty());
    }

    @Test
    public void anEndBeforeTheStartIsRefused() {
        HomeTimelineTest.signIn();
        HomeStoryActivity home = HomeTimelineTest.openHome();
        home.findViewById(R.id.tag_activity).performClick();
        SelectActivityTypeActivity types = Robolectric.buildActivity(SelectActivityTypeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((ViewGroup) types.findViewById(R.id.grid)).getChildAt(1).performClick();
        types.findViewById(R.id.btn_right).performClick();
        SessionDetailsEditorActivity editor = Robolectric.buildActivity(SessionDetailsEditorActivity.class,
                shadowOf(types).getNextStartedActivity()).setup().get();
        List<View> values = new java.util.ArrayList<>();
        HomeTimelineTest.find(editor.getWindow().getDecorView(), v -> v.getId() == R.id.value_field && !values.add(v));
        // date, start, end: the end's picker, set an hour before the start
        values.get(2).performClick();
        TimeRangeDialog picker = (TimeRangeDialog) ShadowDialog.getLatestDialog();
        ShineTimePicker time = picker.findViewById(R.id.time_picker);
        time.setCurrentMinute(time.getCurrentMinute());
        assertTrue(picker.getButtons().get(1).isEnabled());
        time.setCurrentHour((time.getCurrentHour() + 23) % 24);
        assertFalse(picker.getButtons().get(1).isEnabled());
        assertTrue(editor.findViewById(R.id.btn_right).isEnabled());
    }

    @Test
    public void aVaporRunShowsItsTrackOnSeeMore() {
        HomeTimelineTest.signIn();
        // a run of the Vapor headphones this morning, its track's top at 310 m (1017 ft)
        long start = System.currentTimeMillis() / 1000 - 3600;
        ActivityDayQueryManager.getInstance().batchSaveActivityDayToLocal(Arrays.asList(PrometheusUtils.gson.fromJson("[{\"date\":\""
                + HomeTimelineTest.day(0) + "\",\"sessions\":[{\"start_time\":" + start + ",\"duration\":1800,\"activity_type\":1,"
                + "\"distance\":2.5,\"device_serial\":\"VP0001\",\"extra_info\":{\"elevations\":[\"e1\"]}}]}]", ActivityDay[].class)));
        ElevationDayQueryManager.getInstance().batchSaveDayToLocal(Arrays.asList(PrometheusUtils.gson.fromJson("[{\"date\":\""
                + HomeTimelineTest.day(0) + "\",\"sessions\":[{\"id\":\"e1\",\"start_time\":" + start + ",\"data\":[{\"timestamp\":"
                + start + ",\"value\":120.4},{\"timestamp\":" + (start + 900) + ",\"value\":310},{\"timestamp\":"
                + (start + 1800) + ",\"value\":95}]}]}]", ElevationDay[].class)));
        HomeStoryActivity home = HomeTimelineTest.openHome();
        editButtonOfSession(home).performClick();
        VaporDetailActivity seeMore = Robolectric.buildActivity(VaporDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Max elevation: 1017", seeMore.currentChartValue.getText().toString());
        assertTrue(seeMore.elevationChart.mMaxIndex >= 1017);
        // the number card's texts and the chart's labels and fill read on what lies behind them
        assertNull(HomeTimelineTest.find(seeMore.storyNumberCard, v -> v instanceof TextView
                && contrast(((TextView) v).getCurrentTextColor(), behind(v)) < 4.5));
        assertTrue(contrast(seeMore.elevationChart.mLabelColour, behind(seeMore.elevationChart)) >= 4.5);
        assertTrue(contrast(seeMore.elevationChart.mGradientColour, behind(seeMore.elevationChart)) >= 4.5);
    }

    @Test
    public void theLapsDialogSurvivesARotation() {
        HomeTimelineTest.signIn();
        // a swim this morning counted in laps
        long start = System.currentTimeMillis() / 1000 - 3600;
        ActivityDayQueryManager.getInstance().batchSaveActivityDayToLocal(Arrays.asList(PrometheusUtils.gson.fromJson("[{\"date\":\""
                + HomeTimelineTest.day(0) + "\",\"sessions\":[{\"start_time\":" + start + ",\"duration\":1800,\"activity_type\":3,"
                + "\"is_lap_counting\":true,\"laps\":20,\"pool_length\":25,\"pool_length_unit\":1,\"extra_info\":{}}]}]", ActivityDay[].class)));
        HomeStoryActivity home = HomeTimelineTest.openHome();
        editButtonOfSession(home).performClick();
        SelectActivityTypeActivity types = Robolectric.buildActivity(SelectActivityTypeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        types.findViewById(R.id.btn_right).performClick();
        ActivityController<SessionDetailsEditorActivity> editor = Robolectric.buildActivity(SessionDetailsEditorActivity.class,
                shadowOf(types).getNextStartedActivity()).setup();
        List<View> values = new java.util.ArrayList<>();
        HomeTimelineTest.find(editor.get().getWindow().getDecorView(), v -> v.getId() == R.id.value_field && !values.add(v));
        // date, start, end, laps: the laps dialog open, then the phone turned
        values.get(3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(editor.get().getFragmentManager().findFragmentByTag("uint_edit") instanceof IntDialogFragment);
        editor.recreate();
        IntDialogFragment laps = (IntDialogFragment) editor.get().getFragmentManager().findFragmentByTag("uint_edit");
        assertTrue(laps.getDialog().isShowing());
    }

    private static int behind(View view) {
        while (!(view.getBackground() instanceof ColorDrawable)) {
            view = (View) view.getParent();
        }
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static double contrast(int one, int other) {
        float a = Color.luminance(one), b = Color.luminance(other);
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }

    private static void pickTypeAndSave(Intent selectType, int gridIndex) {
        SelectActivityTypeActivity types = Robolectric.buildActivity(SelectActivityTypeActivity.class, selectType).setup().get();
        ((ViewGroup) types.findViewById(R.id.grid)).getChildAt(gridIndex).performClick();
        types.findViewById(R.id.btn_right).performClick();
        SessionDetailsEditorActivity editor = Robolectric.buildActivity(SessionDetailsEditorActivity.class,
                shadowOf(types).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.btn_right).performClick();
        HomeTimelineTest.awaitFinish(editor);
    }

    private static List<ActivitySession> sessionsToday() {
        return ActivityDayQueryManager.getInstance().findActivityDayByDay(HomeTimelineTest.day(0)).getSessions();
    }

    /** The edit button of the first activity session card on the home timeline. */
    private static View editButtonOfSession(Activity home) {
        return HomeTimelineTest.findInStory(home.findViewById(R.id.home_story_vp), v -> v.getId() == R.id.misfitx_story_card_action_edit
                && HomeTimelineTest.cardOf(v).getTag() instanceof ActivityUIData);
    }
}
