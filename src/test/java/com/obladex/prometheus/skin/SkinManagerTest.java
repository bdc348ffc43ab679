package com.obladex.prometheus.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obladex.prometheus.common.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        SkinManager restarted = SkinManager.getInstance(app);
        restarted.init();
        assertEquals(SkinManager.SKIN_BLACK, restarted.getCurrentSkin());
        assertTrue(restarted.isCurrentSkinDark());
    }
}
