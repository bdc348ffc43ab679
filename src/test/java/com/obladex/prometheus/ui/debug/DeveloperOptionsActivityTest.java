package com.obladex.prometheus.ui.debug;

import android.os.Looper;
import android.view.ViewGroup;

import com.obladex.prometheus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeveloperOptionsActivityTest {

    @Test
    public void tappingTheOtaOptionTurnsOtaOffAndKeepsIt() {
        assertTrue(DeveloperOptionsManager.getInstance().isOtaEnabled());
        DeveloperOptionsActivity activity = Robolectric.buildActivity(DeveloperOptionsActivity.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.prefs_container);

        container.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(DeveloperOptionsManager.getInstance().isOtaEnabled());
    }
}
