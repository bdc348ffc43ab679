package com.elvishew.okskin;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.elvishew.okskin.exception.ColorNotFoundException;
import com.elvishew.okskin.exception.DrawableNotFoundException;

/**
 * A source of skinned colors, color state lists and drawables, looked up by resource id or by
 * name. A missing entry is signalled only by the checked exception. Callers fall back to app
 * resources on that exception, so a null return is passed through as is.
 */
public interface Skin {

    /**
     * Get the color of specific resource id.
     *
     * @param colorResId color resource id
     * @return the integer value of color
     * @throws ColorNotFoundException if not found
     */
    @ColorInt
    int getColor(@ColorRes int colorResId) throws ColorNotFoundException;

    /**
     * Get the color of specific name.
     *
     * @param colorName color name
     * @return the integer value of color
     * @throws ColorNotFoundException if not found
     */
    @ColorInt
    int getColor(String colorName) throws ColorNotFoundException;

    /**
     * Get the color state list of specific resource id.
     *
     * @param colorResId color resource id
     * @return the color state list
     * @throws ColorNotFoundException if not found
     */
    ColorStateList getColorStateList(@ColorRes int colorResId) throws ColorNotFoundException;

    /**
     * Get the color state list of specific name.
     *
     * @param colorName color state list name
     * @return the color state list
     * @throws ColorNotFoundException if not found
     */
    ColorStateList getColorStateList(String colorName) throws ColorNotFoundException;

    /**
     * Get the drawable of specific resource id.
     *
     * @param drawableResId drawable resource id
     * @return the drawable
     * @throws DrawableNotFoundException if not found
     */
    Drawable getDrawable(@DrawableRes int drawableResId) throws DrawableNotFoundException;

    /**
     * Get the drawable of specific name.
     *
     * @param drawableName drawable name
     * @return the drawable
     * @throws DrawableNotFoundException if not found
     */
    Drawable getDrawable(String drawableName) throws DrawableNotFoundException;
}
