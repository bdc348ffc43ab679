/*
 * Resolves theme color attributes for a Skin. For attributes listed in SKIN_ATTRS_MAP, the theme
 * value and its skin counterpart are read together; a skin counterpart that points at a resource
 * is looked up in the skin first, then in the app's own resources, and otherwise the plain theme
 * value is used. The disabled-color helper builds on the state-list lookup and falls back to the
 * single color scaled by the theme's disabledAlpha. The state-set constants are shared state specs
 * for building color state lists.
 */
package com.elvishew.okskin.skinaware.viewaware;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;

import com.elvishew.okskin.R;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.exception.ColorNotFoundException;

/**
 * A helper to inflate color state list according to the given skin and theme.
 *
 */
class ThemeUtils {
    private static final ThreadLocal<TypedValue> TL_TYPED_VALUE = new ThreadLocal<>();
    private static SparseIntArray SKIN_ATTRS_MAP = new SparseIntArray(8); // maps known theme color attributes to their skin attributes

    static {
        SKIN_ATTRS_MAP.put(R.attr.colorAccent, R.attr.okskin_colorAccent);
        SKIN_ATTRS_MAP.put(R.attr.colorButtonNormal, R.attr.okskin_colorButtonNormal);
        SKIN_ATTRS_MAP.put(R.attr.colorControlActivated, R.attr.okskin_colorControlActivated);
        SKIN_ATTRS_MAP.put(R.attr.colorControlHighlight, R.attr.okskin_colorControlHighlight);
        SKIN_ATTRS_MAP.put(R.attr.colorControlNormal, R.attr.okskin_colorControlNormal);
        SKIN_ATTRS_MAP.put(R.attr.colorPrimary, R.attr.okskin_colorPrimary);
        SKIN_ATTRS_MAP.put(R.attr.colorPrimaryDark, R.attr.okskin_colorPrimaryDark);
        SKIN_ATTRS_MAP.put(R.attr.colorSwitchThumbNormal, R.attr.okskin_colorSwitchThumbNormal);
        SKIN_ATTRS_MAP.put(android.R.attr.colorBackground, R.attr.okskin_colorBackground);
        SKIN_ATTRS_MAP.put(android.R.attr.colorForeground, R.attr.okskin_colorForeground);
    }

    static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    static final int[] ACTIVATED_STATE_SET = {android.R.attr.state_activated};
    static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    static final int[] SELECTED_STATE_SET = {android.R.attr.state_selected};
    static final int[] NOT_PRESSED_OR_FOCUSED_STATE_SET = {
            -android.R.attr.state_pressed, -android.R.attr.state_focused
    };
    static final int[] EMPTY_STATE_SET = {};

    private static final int[] TEMP_ARRAY = new int[1];
    private static final int[] TEMP_ARRAY_2 = new int[2]; // holds a theme attr and its matching skin attr

    /**
     * Creates a disabled {@link ColorStateList} with the given normal and disabled color.
     */
    public static ColorStateList createDisabledStateList(int textColor, int disabledTextColor) {
        // Disabled state list
        int[][] states = new int[2][];
        int[] colors = new int[2];
        int i = 0;
        states[i] = DISABLED_STATE_SET;
        colors[i] = disabledTextColor;
        i++;
        // Default enabled state
        states[i] = EMPTY_STATE_SET;
        colors[i] = textColor;
        i++;
        return new ColorStateList(states, colors);
    }

    public static int getThemeAttrColor(Context context, @NonNull Skin skin, int attr) {
        // SparseIntArray.get yields 0 for an attribute with no skin mapping, which selects the
        // plain-theme branch below.
        int skinAttr = SKIN_ATTRS_MAP.get(attr);
        if (skinAttr != 0) {
            TEMP_ARRAY_2[0] = attr;
            TEMP_ARRAY_2[1] = skinAttr;
            // With a null AttributeSet the values come only from the context's theme; index 0 is
            // the theme attr and index 1 is the skin attr, matching TEMP_ARRAY_2.
            final TypedArray a = context.obtainStyledAttributes(null, TEMP_ARRAY_2);
            try {
                // 0 means the theme does not set the skin attribute to a resource reference, so
                // the ordinary theme color is used instead.
                int skinColorResId = a.getResourceId(1, 0);
                if (skinColorResId == 0) {
                    return a.getColor(0, 0);
                } else {
                    try {
                        return skin.getColor(skinColorResId);
                    } catch (ColorNotFoundException e) {
                        // Falls back to the app's own resource when the skin does not supply this
                        // color.
                        return context.getResources().getColor(skinColorResId);
                    }
                }
            } finally {
                // Runs on every return path, including the early returns inside the try.
                a.recycle();
            }
        } else {
            TEMP_ARRAY[0] = attr;
            final TypedArray a = context.obtainStyledAttributes(null, TEMP_ARRAY);
            try {
                return a.getColor(0, 0);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * Same lookup order as getThemeAttrColor, but it yields a state list; it can be null when the
     * theme leaves the attribute undefined.
     */
    public static ColorStateList getThemeAttrColorStateList(Context context, @NonNull Skin skin, int attr) {
        int skinAttr = SKIN_ATTRS_MAP.get(attr);
        if (skinAttr != 0) {
            TEMP_ARRAY_2[0] = attr;
            TEMP_ARRAY_2[1] = skinAttr;
            final TypedArray a = context.obtainStyledAttributes(null, TEMP_ARRAY_2);
            try {
                int skinColorResId = a.getResourceId(1, 0);
                if (skinColorResId == 0) {
                    return a.getColorStateList(0);
                } else {
                    try {
                        return skin.getColorStateList(skinColorResId);
                    } catch (ColorNotFoundException e) {
                        return context.getResources().getColorStateList(skinColorResId);
                    }
                }
            } finally {
                a.recycle();
            }
        } else {
            TEMP_ARRAY[0] = attr;
            final TypedArray a = context.obtainStyledAttributes(null, TEMP_ARRAY);
            try {
                return a.getColorStateList(0);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * Returns a disabled variant of the attribute's color for the given skin and theme.
     */
    public static int getDisabledThemeAttrColor(Context context, @NonNull Skin skin, int attr) {
        final ColorStateList csl = getThemeAttrColorStateList(context, skin, attr);
        // A stateful list is asked for its disabled-state color, falling back to its default color
        // when no spec matches.
        if (csl != null && csl.isStateful()) {
            // If the CSL is stateful, we'll assume it has a disabled state and use it
            return csl.getColorForState(DISABLED_STATE_SET, csl.getDefaultColor());
        } else {
            // Else, we'll generate the color using disabledAlpha
            final TypedValue tv = getTypedValue();
            // disabledAlpha is read from the theme as a float fraction, for example 0.5.
            context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, tv, true);
            final float disabledAlpha = tv.getFloat();
            return getThemeAttrColor(context, skin, attr, disabledAlpha);
        }
    }

    /**
     * Hands out one reusable TypedValue per thread, created on first use.
     */
    private static TypedValue getTypedValue() {
        TypedValue typedValue = TL_TYPED_VALUE.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            TL_TYPED_VALUE.set(typedValue);
        }
        return typedValue;
    }

    /**
     * Scales the existing alpha rather than replacing it: color 0xFF3F51B5 with alpha 0.5 gives
     * round(255 * 0.5) = 128, so the result is 0x803F51B5.
     */
    static int getThemeAttrColor(Context context, @NonNull Skin skin, int attr, float alpha) {
        final int color = getThemeAttrColor(context, skin, attr);
        final int originalAlpha = Color.alpha(color);
        return ColorUtils.setAlphaComponent(color, Math.round(originalAlpha * alpha));
    }

}
