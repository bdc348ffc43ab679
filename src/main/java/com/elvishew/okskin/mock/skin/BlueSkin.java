/*
 * Skin that tints everything blue by transforming the app's own resources: colors keep only their
 * alpha and blue channels, and drawables get a blue color filter. Name-based lookups are not
 * supported and return null or 0.
 */
package com.elvishew.okskin.mock.skin;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.elvishew.okskin.Skin;

public class BlueSkin implements Skin {

    private Resources res;

    public BlueSkin(Resources res) {
        this.res = res;
    }

    @Override
    public ColorStateList getColorStateList(@ColorRes int colorResId) {
        // Masking with ~0xffff00 clears red and green, so 0xff336699 becomes 0xff000099.
        return ColorStateList.valueOf(res.getColor(colorResId) & ~0xffff00);
    }

    @Override
    public ColorStateList getColorStateList(String colorName) {
        return null;
    }

    @Override
    public int getColor(@ColorRes int colorResId) {
        return res.getColor(colorResId) & ~0xffff00;
    }

    @Override
    public int getColor(String colorName) {
        return 0;
    }

    @Override
    public Drawable getDrawable(@DrawableRes int drawableResId) {
        // mutate() gives this drawable its own state, so the filter does not tint other drawables
        // loaded from the same resource.
        Drawable drawable = res.getDrawable(drawableResId).mutate();
        drawable.setColorFilter(0xff0000ff, PorterDuff.Mode.DST_ATOP);
        return drawable;
    }

    @Override
    public Drawable getDrawable(String drawableName) {
        return null;
    }
}
