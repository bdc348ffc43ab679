package com.elvishew.okskin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * The utilities of handling colors.
 */
public class ColorUtils {

    /**
     * Get a copy of a drawable specified by its resource id, tinted by specified color.
     *
     * @param drawableResId the drawable resource id
     * @param tintColor     the tint color
     * @return a copy of a drawable which is tinted by specified color
     * @see DrawableCompat#setTintList(Drawable, ColorStateList)
     * @see DrawableCompat#wrap(Drawable)
     */
    public static Drawable getTintDrawable(Context context, @DrawableRes int drawableResId,
            @ColorInt int tintColor) {
        // ColorStateList.valueOf gives one color for every state.
        return getTintDrawable(ContextCompat.getDrawable(context, drawableResId),
                ColorStateList.valueOf(tintColor));
    }

    /**
     * Get a copy of a drawable specified by its resource id, tinted by specified color state
     * list.
     *
     * @param drawableResId the drawable resource id
     * @param tint          the color state list
     * @return a copy of a drawable which is tinted by specified color state list
     * @see DrawableCompat#setTintList(Drawable, ColorStateList)
     * @see DrawableCompat#wrap(Drawable)
     */
    public static Drawable getTintDrawable(Context context, @DrawableRes int drawableResId,
            ColorStateList tint) {
        // Loads the drawable through ContextCompat so it works on all supported API levels.
        return getTintDrawable(ContextCompat.getDrawable(context, drawableResId),
                tint);
    }

    /**
     * Get a copy of a drawable which is tinted by specified color.
     *
     * @param drawable a drawable
     * @param color    the color as {@linkplain ColorInt}
     * @return a copy of a drawable which is tinted by specified color
     * @see DrawableCompat#setTintList(Drawable, ColorStateList)
     * @see DrawableCompat#wrap(Drawable)
     */
    public static Drawable getTintDrawable(Drawable drawable, @ColorInt int color) {
        // A single color becomes a state list with that color in every state, so the result looks
        // the same whether pressed, focused or disabled.
        return getTintDrawable(drawable, ColorStateList.valueOf(color));
    }

    /**
     * Get a copy of a drawable which is tinted by specified color state list.
     *
     * @param drawable       a drawable
     * @param colorStateList a color state list
     * @return a copy of a drawable which is tinted by specified color state list
     * @see DrawableCompat#setTintList(Drawable, ColorStateList)
     * @see DrawableCompat#wrap(Drawable)
     */
    public static Drawable getTintDrawable(Drawable drawable, ColorStateList colorStateList) {
        // wrap makes tinting work before Lollipop. It may return a different object than its
        // argument, so callers must use the returned drawable and not the one passed in.
        Drawable tintDrawable = DrawableCompat.wrap(drawable);
        // Mutate so that the tint does not affect other users of the same drawable state.
        tintDrawable = tintDrawable.mutate();
        DrawableCompat.setTintList(tintDrawable, colorStateList);
        return tintDrawable;
    }
}
