/*
 * Maps integer button-mode codes to drawable and string resources, an optional settings screen and
 * a HID flag. Each lookup is a static switch on the code. getIcon, getName and getDescription
 * accept one shared set of codes and throw for any other code. The settings lookups fall back to 0
 * or null instead. ButtonModeValue has SOURCE retention, so it only guides lint at compile time
 * and does nothing at run time.
 */
package com.obladex.prometheus.link.enums;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.device.linkapp.PresoIntroduceActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ButtonMode {

    /**
     * The listed set only governs lint checks. It differs from the codes the switches below
     * accept: those include ACTIVITY and the tracker codes, but not NONE, MODE_DISPLAY,
     * ACTIVITY_TAGGING or PANIC.
     */
    @IntDef(value = {
            NONE,
            SELFIE,
            MUSIC,
            PRESENTATION,
            MODE_DISPLAY,
            ACTIVITY_TAGGING,
            PANIC,
            CUSTOM
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonModeValue {
    }

    /**
     * Every code is distinct, which the switches rely on, because duplicate case labels would not
     * compile. The values are not contiguous: 0 to 7, then 50 to 53 for the trackers, then 100 to
     * 1500.
     */
    public static final int NONE = 0;
    public static final int SELFIE = 1;
    public static final int MUSIC = 2;
    public static final int PRESENTATION = 3;
    @Deprecated
    public static final int FIND_MY_PHONE = 4;
    public static final int ACTIVITY = 5;               // activity tracker
    public static final int APPS = 6;                   // start apps 
    public static final int BOLT_CONTROL = 7;           // Controlling bolt
    public static final int MODE_DISPLAY = 1500;
    public static final int ACTIVITY_TAGGING = 300;
    public static final int PANIC = 200;
    public static final int CUSTOM = 100;
    public static final int THIRD_PARTY_APP = 1000;
    public static final int PLUTO_TRACKER = 50;
    public static final int SILVRETTA_TRACKER = 51;
    public static final int BMW_TRACKER = 52;
    public static final int SWAROVSKI_TRACKER = 53;

    @DrawableRes
    public static int getIcon(@ButtonModeValue int mode) {
        // ACTIVITY and the four tracker codes fall through to one shared icon. Any other code
        // misses every case and reaches the throw; for example, MODE_DISPLAY fails with
        // "Unsupported mode: 1500".
        switch (mode) {
            case SELFIE:
                return R.drawable.ic_button_mode_selfie;
            case MUSIC:
                return R.drawable.ic_button_mode_music;
            case PRESENTATION:
                return R.drawable.ic_button_mode_preso;
            case CUSTOM:
                return R.drawable.ic_button_mode_custom_button;
            case ACTIVITY:
            case PLUTO_TRACKER:
            case SILVRETTA_TRACKER:
            case BMW_TRACKER:
            case SWAROVSKI_TRACKER:
                return R.drawable.ic_button_mode_activity_tracker;
        }
        throw new IllegalArgumentException("Unsupported mode: " + mode);
    }

    @StringRes
    public static int getName(@ButtonModeValue int mode) {
        // Accepts exactly the same codes as getIcon, so any mode that has an icon also has a name.
        // All tracker codes get the activity tracker label.
        switch (mode) {
            case SELFIE:
                return R.string.activity_choose_mode_selfie_button_text_view;
            case MUSIC:
                return R.string.activity_choose_mode_music_remote_text_view;
            case PRESENTATION:
                return R.string.activity_choose_mode_preso_clicker_text_view;
            case CUSTOM:
                return R.string.activity_choose_mode_custom_text_view;
            case ACTIVITY:
            case PLUTO_TRACKER:
            case SILVRETTA_TRACKER:
            case BMW_TRACKER:
            case SWAROVSKI_TRACKER:
                return R.string.activity_choose_mode_activity_tracker_text_view;
        }

        throw new IllegalArgumentException("Unsupported mode: " + mode);
    }

    @StringRes
    public static int getDescription(@ButtonModeValue int mode) {
        // Keeps the same accepted set as getIcon and getName, so the three lookups succeed or
        // throw together for a given code.
        switch (mode) {
            case SELFIE:
                return R.string.description_selfie;
            case MUSIC:
                return R.string.description_music;
            case PRESENTATION:
                return R.string.description_preso_clicker;
            case CUSTOM:
                return R.string.description_custom_mode;
            case ACTIVITY:
            case PLUTO_TRACKER:
            case SILVRETTA_TRACKER:
            case BMW_TRACKER:
            case SWAROVSKI_TRACKER:
                return R.string.description_activity_tracker;
        }

        throw new IllegalArgumentException("Unsupported mode: " + mode);
    }

    @StringRes
    public static int getSettingsName(@ButtonModeValue int mode) {
        // Only PRESENTATION has a settings name. Every other code returns 0, which is never a
        // valid Android resource id, so callers can test for 0 to hide a settings entry.
        switch (mode) {
            case PRESENTATION:
                return R.string.preso_settings_name;
            default:
                return 0;
        }
    }

    public static Intent getSettingsIntent(Context context, @ButtonModeValue int mode) {
        // Pairs with getSettingsName. It returns an explicit intent for PRESENTATION and null for
        // every other code, so check for null before starting an activity.
        switch (mode) {
            case PRESENTATION:
                return new Intent(context, PresoIntroduceActivity.class);
            default:
                return null;
        }
    }
    
    /**
     * isHidMode scans this array linearly. MUSIC and SELFIE return true; every other code,
     * including NONE, returns false.
     */
    private static int[] HID_MODES = { MUSIC, SELFIE };
    public static boolean isHidMode(@ButtonModeValue int mode) {
        boolean isHid = false;
        for (int hidMode : HID_MODES) {
            if (hidMode == mode) {
                isHid = true;
                break;
            }
        }
        return isHid;
    }
}
