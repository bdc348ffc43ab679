package com.obladex.prometheus.ui.sleepsurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.home.HomeTimelineTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import unnamed.SleepSurveyPrefs;

@RunWith(RobolectricTestRunner.class)
public class SleepSurveyTest {
    @Rule public ServerStandIn server = new ServerStandIn();

    @Test
    public void aSleepWindowIsAddedEditedAndTheSurveySaved() {
        HomeTimelineTest.signIn();
        // the survey as the home opens it after a sleep is edited
        SleepSurveyActivity survey = Robolectric.buildActivity(SleepSurveyActivity.class,
                SleepSurveyActivity.createIntent(HomeTimelineTest.openHome(), "edit_sleep")).setup().get();
        assertTrue(SleepSurveyPrefs.hasSurveyUserChanged());

        // add a window: fell asleep 22:30 instead of the offered 23:00
        survey.findViewById(R.id.btn_add).performClick();
        editAndSave(survey, 22, 30);
        assertTrue(HomeTimelineTest.texts(survey.findViewById(R.id.list_sleep_window), new ArrayList<>()).contains("10:30"));

        // its edit screen: tap the window, fell asleep 21:15
        RecyclerView windows = survey.findViewById(R.id.list_sleep_window);
        windows.getChildAt(0).performClick();
        editAndSave(survey, 21, 15);
        assertEquals(1, survey.windows.size());
        assertEquals(21 * 60 + 15, survey.windows.get(0).getStartMinuteOfDay());

        shadowOf(survey).clickMenuItem(R.id.menu_save);
        assertTrue(survey.isFinishing());
        assertFalse(SleepSurveyPrefs.hasSurveyUserChanged());
    }

    @Test
    public void theSleepWindowsStayWhenTheSurveyIsRecreated() {
        HomeTimelineTest.signIn();
        ActivityController<SleepSurveyActivity> survey = Robolectric.buildActivity(SleepSurveyActivity.class,
                SleepSurveyActivity.createIntent(RuntimeEnvironment.getApplication(), "edit_sleep")).setup();
        survey.get().findViewById(R.id.btn_add).performClick();
        editAndSave(survey.get(), 22, 30);
        survey.recreate();
        assertEquals(1, survey.get().windows.size());
    }

    /** The edit screen the survey opened: its "fell asleep" time picked, then save, its result back to the survey. */
    private static void editAndSave(SleepSurveyActivity survey, int hour, int minute) {
        Intent opened = shadowOf(survey).getNextStartedActivityForResult().intent;
        SleepSurveyEditActivity edit = Robolectric.buildActivity(SleepSurveyEditActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // a tap after the last one
        ((ViewGroup) edit.findViewById(R.id.prefs_container)).getChildAt(0).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        shadowOf(survey).receiveResult(opened, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
