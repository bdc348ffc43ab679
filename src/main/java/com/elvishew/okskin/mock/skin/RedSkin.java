/*
 * Skin that tints everything red by transforming the app's own resources: colors keep only their
 * alpha and red channels, and drawables get a red color filter. Name-based lookups are not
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

public class RedSkin implements Skin {

    private Resources res;

    public RedSkin(Resources res) {
        this.res = res;
    }

    @Override
    public ColorStateList getColorStateList(@ColorRes int colorResId) {
        // Masking with ~0xffff clears green and blue, so 0xff336699 becomes 0xff330000.
        return ColorStateList.valueOf(res.getColor(colorResId) & ~0xffff);
    }

    @Override
    public ColorStateList getColorStateList(String colorName) {
        return null;
    }

    @Override
    public int getColor(@ColorRes int colorResId) {
        return res.getColor(colorResId) & ~0xffff;
    }

    @Override
    public int getColor(String colorName) {
        return 0;
    }

    @Override
    public Drawable getDrawable(@DrawableRes int drawableResId) {
        // mutate() detaches this drawable's state, so the red filter does not reach other
        // drawables that share the same resource.
        Drawable drawable = res.getDrawable(drawableResId).mutate();
        drawable.setColorFilter(0xffff0000, PorterDuff.Mode.DST_ATOP);
        return drawable;
    }

    @Override
    public Drawable getDrawable(String drawableName) {
        return null;
    }
}
