package com.elvishew.okskin.skinaware.viewaware;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.graphics.ColorUtils;

import com.elvishew.okskin.R;
import com.elvishew.okskin.Skin;

/**
 * Builds the state colour lists of the AppCompat widgets from the theme's colours as the given
 * skin replaces them.
 */
class AppCompatDrawableManager {
    private static final AppCompatDrawableManager INSTANCE = new AppCompatDrawableManager();

    static AppCompatDrawableManager get() {
        return INSTANCE;
    }

    ColorStateList createDefaultButtonColorStateList(Context context, Skin skin) {
        int normal = ThemeUtils.getThemeAttrColor(context, skin, R.attr.colorButtonNormal);
        int pressed = ColorUtils.compositeColors(
                ThemeUtils.getThemeAttrColor(context, skin, R.attr.colorControlHighlight), normal);
        return new ColorStateList(
                new int[][]{ThemeUtils.DISABLED_STATE_SET, ThemeUtils.PRESSED_STATE_SET,
                        ThemeUtils.FOCUSED_STATE_SET, ThemeUtils.EMPTY_STATE_SET},
                new int[]{ThemeUtils.getDisabledThemeAttrColor(context, skin,
                        R.attr.colorButtonNormal), pressed, pressed, normal});
    }

    ColorStateList createCheckableButtonColorStateList(Context context, Skin skin) {
        return new ColorStateList(
                new int[][]{ThemeUtils.DISABLED_STATE_SET, ThemeUtils.CHECKED_STATE_SET,
                        ThemeUtils.EMPTY_STATE_SET},
                new int[]{
                        ThemeUtils.getDisabledThemeAttrColor(context, skin, R.attr.colorControlNormal),
                        ThemeUtils.getThemeAttrColor(context, skin, R.attr.colorControlActivated),
                        ThemeUtils.getThemeAttrColor(context, skin, R.attr.colorControlNormal)});
    }

    ColorStateList createEditTextColorStateList(Context context, Skin skin) {
        return new ColorStateList(
                new int[][]{ThemeUtils.DISABLED_STATE_SET,
                        ThemeUtils.NOT_PRESSED_OR_FOCUSED_STATE_SET, ThemeUtils.EMPTY_STATE_SET},
                new int[]{
                        ThemeUtils.getDisabledThemeAttrColor(context, skin, R.attr.colorControlNormal),
                        ThemeUtils.getThemeAttrColor(context, skin, R.attr.colorControlNormal),
                        ThemeUtils.getThemeAttrColor(context, skin, R.attr.colorControlActivated)});
    }

    ColorStateList createSwitchTrackColorStateList(Context context, Skin skin) {
        return new ColorStateList(
                new int[][]{ThemeUtils.DISABLED_STATE_SET, ThemeUtils.CHECKED_STATE_SET,
                        ThemeUtils.EMPTY_STATE_SET},
                new int[]{
                        ThemeUtils.getThemeAttrColor(context, skin, android.R.attr.colorForeground, 0.1f),
                        ThemeUtils.getThemeAttrColor(context, skin, R.attr.colorControlActivated, 0.3f),
                        ThemeUtils.getThemeAttrColor(context, skin, android.R.attr.colorForeground, 0.3f)});
    }

    ColorStateList createSwitchThumbColorStateList(Context context, Skin skin) {
        return new ColorStateList(
                new int[][]{ThemeUtils.DISABLED_STATE_SET, ThemeUtils.CHECKED_STATE_SET,
                        ThemeUtils.EMPTY_STATE_SET},
                new int[]{
                        ThemeUtils.getDisabledThemeAttrColor(context, skin,
                                R.attr.colorSwitchThumbNormal),
                        ThemeUtils.getThemeAttrColor(context, skin, R.attr.colorControlActivated),
                        ThemeUtils.getThemeAttrColor(context, skin, R.attr.colorSwitchThumbNormal)});
    }
}
