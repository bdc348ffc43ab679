package com.obladex.prometheus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.ui.signinsignup.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, as Android does it: the manifest's application, then the launcher activity.
 * It also is the README's start command, which prints the screen that the start reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void newUserReachesTheIntroScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PrometheusApplication);
        assertNotNull(PrometheusApplication.getInstance());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertNotNull("the launcher opens a screen", next);
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        Activity screen = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println("Texts shown: " + texts);
        assertTrue("the intro shows its texts", !texts.isEmpty());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
