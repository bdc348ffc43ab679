/*
 * Skin whose variants live in the app's own resources under rewritten names: each requested name
 * is passed with skinName through a ResourceNameGenerator, and the result is looked up in the app
 * package as a color or drawable. Id-based calls first turn the id into its entry name and then
 * follow the name path, so every lookup goes through the generator. A name that the generator maps
 * to nothing ends in ColorNotFoundException or DrawableNotFoundException.
 */
package com.elvishew.okskin.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.elvishew.okskin.Skin;
import com.elvishew.okskin.exception.ColorNotFoundException;
import com.elvishew.okskin.exception.DrawableNotFoundException;
import com.elvishew.okskin.exception.ResourceNotFoundException;

public class InAppSkin implements Skin {

    private Context context;
    private String skinName;
    private ResourceNameGenerator resourceNameGenerator;

    public InAppSkin(Context context, String skinName, ResourceNameGenerator resourceNameGenerator) {
        this.context = context;
        this.skinName = skinName;
        this.resourceNameGenerator = resourceNameGenerator;
    }

    @Override
    public ColorStateList getColorStateList(@ColorRes int colorResId) throws ColorNotFoundException {
        // R.color.primary becomes "primary"; with skin "red" and a generator returning
        // "skin_red_primary", the result comes from R.color.skin_red_primary.
        return getColorStateList(context.getResources().getResourceEntryName(colorResId));
    }

    @Override
    public ColorStateList getColorStateList(String colorName) throws ColorNotFoundException {
        int colorResId = getColorResIdOrThrow(colorName);
        // The found resource is returned as declared, so a selector keeps its per-state colors.
        return context.getResources().getColorStateList(colorResId);
    }

    @Override
    public int getColor(@ColorRes int colorResId) throws ColorNotFoundException {
        return getColor(context.getResources().getResourceEntryName(colorResId));
    }

    @Override
    public int getColor(String colorName) throws ColorNotFoundException {
        int colorResId = getColorResIdOrThrow(colorName);
        return context.getResources().getColor(colorResId);
    }

    @ColorRes
    private int getColorResIdOrThrow(String colorName) {
        int targetResId;
        // A ResourceNotFoundException from the lookup is rethrown as ColorNotFoundException,
        // naming the requested, unmapped name.
        try {
            targetResId = getColorResId(colorName);
        } catch (ResourceNotFoundException e) {
            throw new ColorNotFoundException("Color(" + colorName + ") not found.");
        }
        return targetResId;
    }

    @Override
    public Drawable getDrawable(@DrawableRes int drawableResId) throws DrawableNotFoundException {
        return getDrawable(context.getResources().getResourceEntryName(drawableResId));
    }

    @Override
    public Drawable getDrawable(String drawableName) throws DrawableNotFoundException {
        int drawableResId = getDrawableResIdOrThrow(drawableName);
        return context.getResources().getDrawable(drawableResId);
    }

    @DrawableRes
    private int getDrawableResIdOrThrow(String drawableName) {
        int targetResId;
        // Same conversion for drawables, turning ResourceNotFoundException into
        // DrawableNotFoundException.
        try {
            targetResId = getDrawableResId(drawableName);
        } catch (ResourceNotFoundException e) {
            throw new DrawableNotFoundException("Drawable(" + drawableName + ") not found.");
        }
        return targetResId;
    }

    @ColorRes
    private int getColorResId(String colorName) throws ColorNotFoundException {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the generated name has no color resource in the app
        // package, and 0 is never a valid id, hence the check.
        int targetResId = res.getIdentifier(resourceNameGenerator.generate(skinName, colorName), "color", context.getPackageName());
        if (targetResId == 0) {
            throw new ColorNotFoundException("Color(" + colorName + ") not found in skin " + skinName);
        }
        return targetResId;
    }

    @DrawableRes
    private int getDrawableResId(String drawableName) throws ColorNotFoundException {
        Resources res = context.getResources();
        // Same lookup under the drawable type; the message names both the requested drawable and
        // the skin.
        int targetResId = res.getIdentifier(resourceNameGenerator.generate(skinName, drawableName), "drawable", context.getPackageName());
        if (targetResId == 0) {
            throw new DrawableNotFoundException("Drawable(" + drawableName + ") not found in skin " + skinName);
        }
        return targetResId;
    }

    /**
     * Maps a skin name and a base resource name to the entry name to search for; one generator
     * serves both colors and drawables, so its output must exist under each type that is
     * requested.
     */
    public interface ResourceNameGenerator {
        String generate(String skinName, String resourceName);
    }

}
