/*
 * Resolves colors and drawables for a named skin on top of SkinResources2. A color id is first
 * remapped by mapColor, then looked up through getSkinResId, then checked for special cases, and
 * only then resolved by the superclass. The base getSkinResId returns 0, so skinned ids come only
 * from a subclass that overrides it.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.elvishew.okskin.exception.ColorNotFoundException;
import com.elvishew.okskin.exception.DrawableNotFoundException;
import com.obladex.prometheus.R;

/**
 * Base implementation for skinned resources.
 */
public abstract class SkinResources extends SkinResources2 {

    public static final int[] SELECTED_STATE = new int[]{android.R.attr.state_selected};

    /**
     * The context given to the constructor, returned by getContext for every ContextCompat lookup
     * here.
     */
    public Context context2;

    public SkinResources(Context context, String skinName) {
        super(context, skinName, new SkinNameResolver());
        context2 = context;
    }

    @Override
    public ColorStateList getColorStateList2(int resId) throws ColorNotFoundException {
        // This color list is built, not looked up: the selected state takes the accent color
        // through getColorOrDefault, so remapping and skinning apply, and every other state takes
        // the packaged list's default color. The empty state set matches any state, so it comes
        // last.
        if (resId == R.color.tab_text_color_accent) {
            ColorStateList defaultState = ContextCompat.getColorStateList(getContext(), resId);
            int selectedColor = getColorOrDefault(R.color.colorAccent);
            int[][] states = new int[][]{SELECTED_STATE, new int[0]};
            return new ColorStateList(states, new int[]{selectedColor, defaultState.getDefaultColor()});
        }

        resId = mapColor(resId);
        int skinResId = getSkinResId(resId);
        // 0 means no skinned version exists, so the lookup falls through.
        if (skinResId != 0) {
            return ContextCompat.getColorStateList(getContext(), skinResId);
        }
        return super.getColorStateList2(resId);
    }

    /**
     * Returns a {@link Context} to use for obtaining resources.
     */
    public Context getContext() {
        return context2;
    }

    @Override
    public int getColor2(int resId) throws ColorNotFoundException {
        resId = mapColor(resId);
        int skinResId = getSkinResId(resId);
        if (skinResId != 0) {
            return ContextCompat.getColor(getContext(), skinResId);
        }

        // With the accent off, the base getFallbackColor gives 0, a fully transparent ARGB color.
        // The recursive call stops after one level, as colorAccent is neither remapped nor
        // special-cased here.
        if (resId == R.color.color_graph_activity) {
            if (isAccentEnabled()) {
                return getColor2(R.color.colorAccent);
            } else {
                return getFallbackColor();
            }
        }

        return super.getColor2(resId);
    }

    public int getColorOrDefault(int resId) {
        int color;
        try {
            color = getColor2(resId);
        } catch (ColorNotFoundException e) {
            // Falls back to the packaged color for the same id when the skinned lookup throws.
            color = ContextCompat.getColor(getContext(), resId);
        }
        return color;
    }

    @Override
    public Drawable getDrawable2(int resId) throws DrawableNotFoundException {
        int skinResId = getSkinResId(resId);
        if (skinResId != 0) {
            return ContextCompat.getDrawable(getContext(), skinResId);
        }
        return super.getDrawable2(resId);
    }

    public int getFallbackColor() {
        return 0;
    }

    /**
     * Returns true if the accent color is enabled.
     */
    public abstract boolean isAccentEnabled();

    /**
     * Maps the passed in resource id to an id from the "default" skin, before checking for
     * skinned resources.
     */
    public int mapColor(int originalId) {
        if (originalId != R.color.color_activity && originalId != R.color.tabIndicatorColor) {
            return originalId;
        }
        return R.color.colorAccent;
    }

    /**
     * Returns the resource id of a skinned version of a resource, or 0 if no such resource exists.
     */
    public int getSkinResId(int originalResId) {
        return 0;
    }

    public static class SkinNameResolver implements SkinResources2.SkinNameProvider {
        @Override
        public String buildSkinResourceName(String skinName, String resourceName) {
            // Example: resource "bg" in skin "night" becomes "bg_skin_night".
            return resourceName + "_skin_" + skinName;
        }
    }
}
