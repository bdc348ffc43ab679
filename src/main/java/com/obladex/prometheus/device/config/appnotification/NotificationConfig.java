/*
 * NotificationConfig holds the default notification display settings for a device.
 * getNotificationArgbColor maps LED codes 1–6, 100 and 101 to opaque ARGB colors through private
 * per-code helpers. getNotificationDisabledArgbColor reuses that mapping with a lower alpha byte.
 * The remaining methods return fixed defaults: no hand display, no contact filter, custom
 * sequences supported and zero drawable ids. getContactIndicatorEditor always throws.
 */
package com.obladex.prometheus.device.config.appnotification;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;

import java.util.Arrays;
import java.util.List;

public class NotificationConfig {
    /**
     * Alpha byte shifted into bits 24–31 by getNotificationDisabledArgbColor, in place of the
     * opaque 0xff alpha.
     */
    private static final int DISABLE_COLOR_ALPHA = 0x7e;

    public int contactIndicator2HandDegree(int indicator) {
        // Returns -1 for every indicator, so no indicator maps to a hand position here.
        return -1;
    }

    public boolean useHand() {
        return false;
    }

    @DrawableRes
    public int getAppNotificationEditorOverlayColor(int color) {
        return 0;
    }

    public List<Integer> getAllAppNotificationAssignableColors() {
        // These codes match cases 1–6 in getNotificationArgbColor. Codes 100 and 101 have colors
        // there but are not offered as assignable. Arrays.asList gives a fixed-size list, so add
        // and remove throw UnsupportedOperationException.
        return Arrays.asList(
                1,
                2,
                3,
                4,
                5,
                6
        );
    }

    public boolean supportAppNotificationCustomSequence() {
        return true;
    }

    @StringRes
    public int getAppNotificationBatteryReminder() {
        return R.string.app_notification_battery_reminder;
    }

    @DrawableRes
    public int getAppNotificationEditorHeaderIcon() {
        return 0;
    }

    @ColorInt
    public int getNotificationArgbColor(int ledColor) {
        // Each code picks one helper, for example code 3 calls getNotificationArgbColorYellow and
        // returns 0xfff38b31.
        switch (ledColor) {
            case 1:
                return getNotificationArgbColorRed();
            case 2:
                return getNotificationArgbColorOrange();
            case 3:
                return getNotificationArgbColorYellow();
            case 4:
                return getNotificationArgbColorGreen();
            case 5:
                return getNotificationArgbColorBlue();
            case 6:
                return getNotificationArgbColorPurple();
            case 100:
                return getNotificationFingerprintArgbColor100();
            case 101:
                return getNotificationFingerprintArgbColor101();
            default:
                // Unknown codes are logged and fall back to opaque white instead of throwing, so
                // callers always receive a color.
                MLog.e("NotificationConfig", "Invalid LED color: " + ledColor);
                return 0xffffffff;
        }
    }

    @ColorInt
    public int getNotificationDisabledArgbColor(int ledColor) {
        // Shift binds tighter than AND, and AND tighter than OR. For code 1: 0xff1c62b4 & 0xffffff
        // = 0x1c62b4, then OR 0x7e000000 gives 0x7e1c62b4. An unknown code gives 0x7effffff and is
        // also logged.
        return DISABLE_COLOR_ALPHA << 24 | getNotificationArgbColor(ledColor) & 0xffffff;
    }

    @ColorInt
    private int getNotificationFingerprintArgbColor100() {
        return 0xff7ed321;
    }

    @ColorInt
    private int getNotificationFingerprintArgbColor101() {
        return 0xff3e55e9;
    }

    @ColorInt
    private int getNotificationArgbColorPurple() {
        return 0xffe73793;
    }

    @ColorInt
    private int getNotificationArgbColorBlue() {
        return 0xff4cac61;
    }

    @ColorInt
    private int getNotificationArgbColorGreen() {
        return 0xff5b4ea1;
    }

    @ColorInt
    private int getNotificationArgbColorYellow() {
        return 0xfff38b31;
    }

    @ColorInt
    private int getNotificationArgbColorOrange() {
        return 0xfff8cb2e;
    }

    @ColorInt
    private int getNotificationArgbColorRed() {
        return 0xff1c62b4;
    }

    public boolean supportContactFilter() {
        return false;
    }

    public String getContactIndicatorEditor() {
        // The base implementation throws on every call, so it cannot be used unless overridden.
        throw new RuntimeException("Please provide a class of IndicatorEditor");
    }
}
