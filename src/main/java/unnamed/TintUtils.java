package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public class TintUtils {
    /**
     * Create a suitable PorterDuffColorFilter.
     *
     * @param drawable   The drawable with a tint color selector.
     * @param tint       The tint color selector.
     * @param tintMode   The tint mode, as described in {@link Drawable#setColorFilter}.
     *
     * @return A Porter-Duff color filter that can be set using
     *         {@link Drawable#setColorFilter}, or null if no tint or mode is given.
     */
    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        // Picks the color for the drawable's current state, or transparent if none matches. The
        // filter must be rebuilt when the state changes.
        int color = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }
}
