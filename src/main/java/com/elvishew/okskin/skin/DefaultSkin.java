/*
 * Skin that serves colors and drawables unchanged from the context's own resources, with no
 * remapping. Integer ids go straight to Resources, while names are first resolved to ids in the
 * app's package and then take the same path.
 */
package com.elvishew.okskin.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.elvishew.okskin.Skin;
import com.elvishew.okskin.exception.ColorNotFoundException;
import com.elvishew.okskin.exception.DrawableNotFoundException;

public class DefaultSkin implements Skin {

    private Context context;

    public DefaultSkin(Context context) {
        this.context = context;
    }

    @Override
    public ColorStateList getColorStateList(@ColorRes int colorResId) throws ColorNotFoundException {
        // An unknown id surfaces as the NotFoundException thrown by Resources.
        return context.getResources().getColorStateList(colorResId);
    }

    @Override
    public ColorStateList getColorStateList(String colorName) throws ColorNotFoundException {
        return getColorStateList(getColorResId(colorName));
    }

    @Override
    public int getColor(@ColorRes int colorResId) throws ColorNotFoundException {
        return context.getResources().getColor(colorResId);
    }

    @Override
    public int getColor(String colorName) throws ColorNotFoundException {
        return getColor(getColorResId(colorName));
    }

    @Override
    public Drawable getDrawable(@DrawableRes int drawableResId) throws DrawableNotFoundException {
        return context.getResources().getDrawable(drawableResId);
    }

    @Override
    public Drawable getDrawable(String drawableName) throws DrawableNotFoundException {
        return getDrawable(getDrawableResId(drawableName));
    }

    @ColorRes
    private int getColorResId(String colorName) {
        // A name such as "primary" maps to R.color.primary of the app package; getIdentifier
        // returns 0 for an unknown name, and that 0 then reaches the id-based getter, which fails
        // inside Resources.
        return context.getResources().getIdentifier(colorName, "color", context.getPackageName());
    }

    @DrawableRes
    private int getDrawableResId(String drawableName) {
        // Same lookup under the drawable type, so "bg" resolves to R.drawable.bg and an unknown
        // name gives 0.
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }
}
