package com.obladex.prometheus.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.elvishew.okskin.OkSkin;
import com.obladex.prometheus.R;

import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.ui.setting.ThemeSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    @Test
    public void chosenSkinIsSavedAndAppliedAgainAfterARestart() {
        Application app = RuntimeEnvironment.getApplication();
        SkinManager.getInstance(app).applySkin(SkinManager.SKIN_BLACK);
        assertEquals(SkinManager.SKIN_BLACK,
                SharedPreferencesUtils.sharedInstance().getInt("shared_ref", "current_skin", -1));

        // A restart: a new manager reapplies what was saved, as the application does at start.
        ReflectionHelpers.setStaticField(SkinManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(OkSkin.class, "sCurrentSkin", null);
        SkinManager restarted = SkinManager.getInstance(app);
        restarted.init();
        assertEquals(SkinManager.SKIN_BLACK, restarted.getCurrentSkin());
        assertTrue(restarted.isCurrentSkinDark());

        // A screen opened after the restart takes the saved skin's colours.
        ThemeSettingsActivity screen = Robolectric.buildActivity(ThemeSettingsActivity.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals(ContextCompat.getColor(app, R.color.windowBackgroundColorDark),
                ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void chosenBackgroundIsShownAgainAfterARestart() {
        Application app = RuntimeEnvironment.getApplication();
        SkinManager.getInstance(app).applySkinAndBackground(SkinManager.SKIN_DEFAULT, SkinManager.BACKGROUND_NAME_WATERFALL);

        // A restart: a new manager reapplies what was saved, as the application does at start.
        ReflectionHelpers.setStaticField(SkinManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(OkSkin.class, "sCurrentSkin", null);
        SkinManager restarted = SkinManager.getInstance(app);
        restarted.init();
        assertEquals(SkinManager.BACKGROUND_NAME_WATERFALL, restarted.getCurrentBackground().name);
        assertNotNull(restarted.getCurrentBackgroundImage());
    }
}
