/*
 * Resolves colors from theme attributes and derives a disabled variant. It prefers the disabled
 * entry of a stateful color list, and otherwise scales the plain color's alpha by a float theme
 * attribute. All lookups share one static single-slot attribute array and a per-thread reusable
 * TypedValue.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;

public class ThemeColors {
    public static final int[] DISABLED_STATE_SET;
    public static final int[] FOCUSED_STATE_SET;
    /**
     * One TypedValue per thread, handed out by getTypedValue so that repeated lookups allocate
     * nothing.
     */
    public static final ThreadLocal<TypedValue> TL_TYPED_VALUE;
    /**
     * A single slot reused by every attribute lookup; each caller writes its attribute id here
     * just before obtaining styled attributes.
     */
    public static final int[] TEMP_ARRAY;
    public static final int[] pressed;
    public static final int[] checked;
    public static final int[] EMPTY_STATE_SET;

    static {
        TL_TYPED_VALUE = new ThreadLocal();
        DISABLED_STATE_SET = new int[]{-16842910};
        FOCUSED_STATE_SET = new int[]{16842908};
        pressed = new int[]{16842919};
        checked = new int[]{16842912};
        int[] activatedStateSet = new int[1];
        activatedStateSet[0] = 16843518;
        int[] selectedStateSet = new int[1];
        selectedStateSet[0] = 16842913;
        EMPTY_STATE_SET = new int[0];
        int[] tempArray = new int[1];
        TEMP_ARRAY = tempArray;
    }

    public ThemeColors() {
        super();
    }

    public static int getDisabledColor(Context context, int baseColor) {
        int disabledColor;
        ColorStateList colors = ThemeColors.resolveColorStateList(context, baseColor);
        if (colors != null && colors.isStateful()) {
            // The default color is the fallback when no entry matches the disabled state set.
            disabledColor = colors.getColorForState(ThemeColors.DISABLED_STATE_SET, colors.getDefaultColor());
        } else {
            TypedValue value = ThemeColors.getTypedValue();
            context.getTheme().resolveAttribute(16842803, value, true);
            // baseColor is an attribute id here as well; getColorWithAlpha resolves it again
            // through the shared slot.
            disabledColor = ThemeColors.getColorWithAlpha(context, baseColor, value.getFloat());
        }

        return disabledColor;
    }

    public static int resolveColor(Context context, int baseColorResId) {
        ThemeColors.TEMP_ARRAY[0] = baseColorResId;
        StyledAttributes attributes = StyledAttributes.obtainStyledAttributes(context, null, ThemeColors.TEMP_ARRAY);
        // recycle runs in finally, so the attributes are released even if reading throws; 0 is
        // returned when index 0 holds no color.
        try {
            return attributes.getColor(0, 0);
        } finally {
            attributes.recycle();
        }
    }

    public static ColorStateList resolveColorStateList(Context context, int baseColorResId) {
        ThemeColors.TEMP_ARRAY[0] = baseColorResId;
        StyledAttributes attributes = StyledAttributes.obtainStyledAttributes(context, null, ThemeColors.TEMP_ARRAY);
        try {
            return attributes.getColorStateList(0);
        } finally {
            attributes.recycle();
        }
    }

    public static TypedValue getTypedValue() {
        TypedValue value = ThemeColors.TL_TYPED_VALUE.get();
        if (value == null) {
            value = new TypedValue();
            ThemeColors.TL_TYPED_VALUE.set(value);
        }

        return value;
    }

    public static int getColorWithAlpha(Context context, int baseColorResId, float alphaValue) {
        int resolveColor = ThemeColors.resolveColor(context, baseColorResId);
        // The resolved color's own alpha is scaled, not replaced: alpha 255 with a factor of 0.5
        // gives round(127.5) = 128, and alpha 0 stays 0.
        return ColorHelper.setAlphaComponent(resolveColor, Math.round(alphaValue * ((float)Color.alpha(resolveColor))));
    }

}
