package com.obladex.prometheus.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.view.GlobalDebouncedOnClickListener;
import com.obladex.prometheus.common.widget.GridLayout;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.PedometerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsActivityTest {

    static int screenColour(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ColorDrawable) content.getChildAt(0).getBackground()).getColor();
    }

    @Test
    public void themeChosenAndDoneRecoloursTheOpenScreens() {
        // A black Shine (4th serial letter B) offers the Black skin beside the default.
        Pedometer shine = Pedometer.createLinkedNotCurrentDevice();
        shine.setSerialNumberString("SH0B00001");
        shine.setCurrent(true);
        PedometerService.getInstance().saveOrUpdateDevice(shine);

        Activity settings = Robolectric.buildActivity(ThemeSettingsActivity.class).setup().get();
        assertEquals(ContextCompat.getColor(settings, R.color.windowBackgroundColor), screenColour(settings));

        // Sunset, the six backgrounds, then the device's skin.
        GridLayout grid = settings.findViewById(R.id.grid);
        assertEquals(8, grid.getChildCount());
        grid.getChildAt(7).performClick();
        Intent preview = shadowOf(settings).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), preview.getComponent().getClassName());

        ThemePreviewActivity previewing = Robolectric.buildActivity(ThemePreviewActivity.class, preview).setup().get();
        // The done button ignores a tap within half a second of the last one; the clock restarts
        // with each test (as with a new process), the last tap's time is forgotten too.
        ReflectionHelpers.setStaticField(GlobalDebouncedOnClickListener.class, "sLastClickTime", 0L);
        previewing.getSupportActionBar().getCustomView().performClick();

        assertEquals(ContextCompat.getColor(settings, R.color.windowBackgroundColorDark), screenColour(settings));
    }
}
