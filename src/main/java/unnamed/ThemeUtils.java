/*
 * Resolves theme attributes to colors, booleans, dimensions and drawables, and builds color state
 * lists and tinted drawables from them. Most theme getters share a one-element attribute array:
 * each writes the requested attribute into it before obtainStyledAttributes and recycles the
 * TypedArray in finally. Disabled colors come from the theme's disabledAlpha, applied through
 * scaleAlpha or scaleThemeAlpha. The lookup uses a TypedValue reused per thread.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zendesk.sdk.R;

public class ThemeUtils {
    /**
     * A negative attribute matches the not-enabled state.
     */
    public static final int[] disabledStateSet = {-android.R.attr.state_enabled};
    public static final int[] focusedStateSet = new int[]{android.R.attr.state_focused};
    public static final int[] pressedStateSet = new int[]{android.R.attr.state_pressed};
    public static final int[] emptyStateSet = new int[0];
    /**
     * Reused by every getter that fills element 0, so its content holds only until the next such
     * call.
     */
    public static final int[] attrBuffer = new int[1];
    public static final ThreadLocal<TypedValue> typedValueHolder = new ThreadLocal<>();

    /**
     * Entries run from most to least specific because a ColorStateList uses the first matching
     * set. Disabled comes first, then pressed and focused with the highlight color composited over
     * the normal color, then the empty set as the default.
     */
    public static ColorStateList createColorStateList(Context context, int normalColor) {
        int[][] states = new int[4][];
        int[] colors = new int[4];
        int pressed = getThemeColor(context, R.attr.colorControlHighlight);
        states[0] = disabledStateSet;
        colors[0] = getDisabledColor(context, normalColor);
        states[1] = pressedStateSet;
        colors[1] = ColorUtils.compositeColors(pressed, normalColor);
        states[2] = focusedStateSet;
        colors[2] = ColorUtils.compositeColors(pressed, normalColor);
        states[3] = emptyStateSet;
        colors[3] = normalColor;
        return new ColorStateList(states, colors);
    }

    @SuppressWarnings("WeakerAccess")
    public static int getDisabledColor(Context context, int normalColor) {
        TypedValue typedValue = getTypedValue();
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, typedValue, true);
        // Example: a fully opaque color with disabledAlpha 0.5 gets alpha round(255 * 0.5) = 128.
        return scaleAlpha(normalColor, typedValue.getFloat());
    }

    /**
     * A stateful theme list supplies its own disabled entry, falling back to its default color.
     * Otherwise the theme color's alpha is scaled by disabledAlpha.
     */
    public static int resolveDisabledColor(Context context, int resource) {
        ColorStateList stateList = getThemeColorStateList(context, resource);
        if (stateList != null && stateList.isStateful()) {
            return stateList.getColorForState(disabledStateSet, stateList.getDefaultColor());
        }
        TypedValue typedValue = getTypedValue();
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, typedValue, true);
        return scaleThemeAlpha(context, resource, typedValue.getFloat());
    }

    public static boolean getThemeBoolean(Context context, int i) {
        int[] attrs = attrBuffer;
        attrs[0] = i;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, attrs);
        try {
            // Returns true when the attribute is unset.
            return obtainStyledAttributes.getBoolean(0, true);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public static int getThemeColor(Context context, int i) {
        int[] attrs = attrBuffer;
        attrs[0] = i;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, attrs);
        try {
            // Returns 0, a fully transparent color, when the attribute is unset.
            return obtainStyledAttributes.getColor(0, 0);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static ColorStateList getThemeColorStateList(Context context, int i) {
        int[] attrs = attrBuffer;
        attrs[0] = i;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, attrs);
        try {
            return obtainStyledAttributes.getColorStateList(0);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static int getThemeDimensionPixelSize(Context context, int i) {
        int[] attrs = attrBuffer;
        attrs[0] = i;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, attrs);
        try {
            // Returns 0 when the attribute is unset.
            return obtainStyledAttributes.getDimensionPixelSize(0, 0);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    public static Drawable getThemeDrawable(Context context, int i) {
        // Builds a fresh array rather than using the shared buffer, and yields null when the
        // attribute is unset.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(new int[]{i});
        Drawable drawable = obtainStyledAttributes.getDrawable(0);
        obtainStyledAttributes.recycle();
        return drawable;
    }

    public static int scaleAlpha(int color, float alphaMod) {
        return ColorUtils.setAlphaComponent(color, Math.round(((float) Color.alpha(color)) * alphaMod));
    }

    /**
     * Creates the TypedValue once per thread and then reuses it, so callers must read it before
     * the next lookup on the same thread.
     */
    public static TypedValue getTypedValue() {
        TypedValue value = typedValueHolder.get();
        if (value == null) {
            value = new TypedValue();
            typedValueHolder.set(value);
        }
        return value;
    }

    public static int scaleThemeAlpha(Context context, int i, float alphaMod) {
        int themeColor = getThemeColor(context, i);
        return ColorUtils.setAlphaComponent(themeColor, Math.round(((float) Color.alpha(themeColor)) * alphaMod));
    }

    /**
     * Disabled is listed first so it wins over the empty default set.
     */
    public static ColorStateList createDisabledStateList(int colorActivated, int colorDisabled) {
        int[][] states = new int[2][];
        int[] colors = new int[2];
        states[0] = disabledStateSet;
        colors[0] = colorDisabled;
        states[1] = emptyStateSet;
        colors[1] = colorActivated;
        return new ColorStateList(states, colors);
    }

    public static Drawable getTintedDrawable(Context context, int drawableId, int tintColor) {
        return tintDrawableList(ContextCompat.getDrawable(context, drawableId), ColorStateList.valueOf(tintColor));
    }

    public static Drawable getTintedDrawable(Context context, int drawableId, ColorStateList colorStateList) {
        return tintDrawableList(ContextCompat.getDrawable(context, drawableId), colorStateList);
    }

    public static Drawable tintDrawable(Drawable drawable, int tintColor) {
        return tintDrawableList(drawable, ColorStateList.valueOf(tintColor));
    }

    public static Drawable tintDrawableList(Drawable drawable, ColorStateList tintList) {
        // Wrapping and mutating gives a drawable with its own state, so the tint does not reach
        // other drawables loaded from the same resource.
        Drawable mutate = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(mutate, tintList);
        return mutate;
    }
}
