package com.elvishew.okskin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.elvishew.okskin.exception.ColorNotFoundException;
import com.elvishew.okskin.exception.DrawableNotFoundException;

/**
 * The utilities of handling get resources from {@link Resources} or {@link Skin}.
 */
public class ResourcesUtils {

    /**
     * Get color of {@code colorResId} from {@code skin} first, or fallback to the color
     * resource corresponding to {@code colorResId}.
     *
     * @param skin       current skin
     * @param colorResId color resource id
     * @return the color of {@code colorResId} from {@code skin}, or the color resource of
     * {@code colorResId} if no color found in {@code skin}
     */
    @ColorInt
    public static int getColor(Context context, Skin skin, @ColorRes int colorResId) {
        // skin must be non-null. Only ColorNotFoundException triggers the fallback.
        int color;
        try {
            color = skin.getColor(colorResId);
        } catch (ColorNotFoundException e) {
            // The single-argument getColor ignores the context theme and throws NotFoundException
            // if the app also lacks the id.
            color = context.getResources().getColor(colorResId);
        }
        return color;
    }

    /**
     * Get color state list of {@code colorResId} from {@code skin} first, or fallback to the
     * color state list resource corresponding to {@code colorResId}.
     *
     * @param skin       current skin
     * @param colorResId color resource id
     * @return the color state list of {@code colorResId} from {@code skin}, or the color state
     * list resource of {@code colorResId} if none found in {@code skin}
     */
    public static ColorStateList getColorStateList(Context context, Skin skin,
                                                   @ColorRes int colorResId) {
        ColorStateList colorStateList;
        try {
            colorStateList = skin.getColorStateList(colorResId);
        } catch (ColorNotFoundException e) {
            // Same fallback rule. The color state list is resolved without the context theme.
            colorStateList = context.getResources().getColorStateList(colorResId);
        }
        return colorStateList;
    }

    /**
     * Get drawable of {@code drawableResId} from {@code skin} first, or fallback to the
     * drawable resource corresponding to {@code drawableResId}.
     *
     * @param skin          current skin
     * @param drawableResId drawable resource id
     * @return the drawable of {@code drawableResId} from {@code skin}, or the drawable
     * resource of {@code drawableResId} if no drawable found in {@code skin}
     */
    public static Drawable getDrawable(Context context, Skin skin, @DrawableRes int drawableResId) {
        Drawable drawable;
        try {
            drawable = skin.getDrawable(drawableResId);
        } catch (DrawableNotFoundException e) {
            // Resolved without the context theme. Throws NotFoundException when the app also lacks
            // the id.
            drawable = context.getResources().getDrawable(drawableResId);
        }
        return drawable;
    }
}
