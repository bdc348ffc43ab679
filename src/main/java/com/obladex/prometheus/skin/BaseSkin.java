/*
 * Base for in-app okskin skins. Color, color-state-list and drawable lookups pass through two
 * hooks. getLinkedResId redirects a requested key to another key; here color_activity and
 * tabIndicatorColor both go to colorAccent. getMappedResId returns a replacement resource, or 0
 * for none. Colors are first linked and then mapped. A mapped id is loaded straight from the app's
 * resources; otherwise the library resolves the linked id under names built by
 * SuffixResourceNameGenerator. Subclasses fill the hooks and answer whether the activity graph
 * follows the accent color.
 */
package com.obladex.prometheus.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.elvishew.okskin.exception.ColorNotFoundException;
import com.elvishew.okskin.exception.DrawableNotFoundException;
import com.elvishew.okskin.skin.InAppSkin;
import com.obladex.prometheus.R;

public abstract class BaseSkin extends InAppSkin {
    /**
     * Matches a selected view; the tab text list pairs it with an empty, match-anything set.
     */
    private static final int[] SELECTED_STATE_SET = new int[]{android.R.attr.state_selected};
    private Context mContext;

    public BaseSkin(Context context, String skinName) {
        super(context, skinName, new SuffixResourceNameGenerator());
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public int getColor(@ColorRes int colorResId) throws ColorNotFoundException {
        // Link first, then map the linked id. For example, color_activity links to colorAccent,
        // and with no mapping the library resolves colorAccent.
        int linkedResId = getLinkedResId(colorResId);
        int mappedResId = getMappedResId(linkedResId);
        if (mappedResId != 0) {
            return ContextCompat.getColor(getContext(), mappedResId);
        } else {
            // The graph color is special-cased only when no mapping exists. It then either
            // recurses through getColor for the skin's accent or uses getActivityGraphColor.
            if (linkedResId == R.color.color_graph_activity) {
                return isActivityGraphSameWithAccentColor() ?
                        getColor(R.color.colorAccent) : getActivityGraphColor();
            } else {
                return super.getColor(linkedResId);
            }
        }
    }

    @Override
    public ColorStateList getColorStateList(@ColorRes int colorResId) throws ColorNotFoundException {
        // Builds a two-state list: selected uses the skin's accent, and every other state uses the
        // default color of the app's own list. The empty state set must come last, because a
        // ColorStateList takes the first set that matches and an empty set matches everything.
        if (colorResId == R.color.tab_text_color_accent) {
            ColorStateList sourceColorStateList =
                    ContextCompat.getColorStateList(getContext(), colorResId);
            int selected = getColorOrFallback(R.color.colorAccent);
            return new ColorStateList(
                    new int[][]{
                            SELECTED_STATE_SET,
                            new int[]{}
                    },
                    new int[]{
                            selected,
                            sourceColorStateList.getDefaultColor()
                    }
            );
        } else {
            int linkedResId = getLinkedResId(colorResId);
            int mappedResId = getMappedResId(linkedResId);
            if (mappedResId != 0) {
                return ContextCompat.getColorStateList(getContext(), mappedResId);
            } else {
                return super.getColorStateList(linkedResId);
            }
        }
    }

    /**
     * Drawables are only mapped, never linked.
     */
    @Override
    public Drawable getDrawable(@DrawableRes int  drawableResId) throws DrawableNotFoundException {
        int mappedResId = getMappedResId(drawableResId);
        if (mappedResId != 0) {
            return ContextCompat.getDrawable(getContext(), mappedResId);
        } else {
            return super.getDrawable(drawableResId);
        }
    }

    /**
     * Default: no replacement. 0 means "none", which matches SparseIntArray.get returning 0 for
     * absent keys in the subclasses.
     */
    protected int getMappedResId(int resId) {
        return 0;
    }

    protected int getLinkedResId(int resId) {
        if (resId == R.color.color_activity) {
            return R.color.colorAccent;
        } else if (resId == R.color.tabIndicatorColor) {
            return R.color.colorAccent;
        }

        return resId;
    }

    /**
     * Resolves through this skin's getColor. If the library throws ColorNotFoundException, it
     * falls back to the app's own resource with the same id.
     */
    @ColorInt
    protected int getColorOrFallback(@ColorRes int colorResId) {
        try {
            return getColor(colorResId);
        } catch (ColorNotFoundException e) {
            return ContextCompat.getColor(getContext(), colorResId);
        }
    }

    /**
     * Consulted only when isActivityGraphSameWithAccentColor returns false.
     */
    @ColorInt
    public int getActivityGraphColor() {
        return 0;
    }

    public abstract boolean isActivityGraphSameWithAccentColor();

    /**
     * Builds the skin resource name by suffixing; for example, colorAccent in skin "night" becomes
     * "colorAccent_skin_night".
     */
    static class SuffixResourceNameGenerator implements ResourceNameGenerator {

        @Override
        public String generate(String skinName, String resourceName) {
            return resourceName + "_skin_" + skinName;
        }
    }
}
