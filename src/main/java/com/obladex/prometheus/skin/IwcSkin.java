/*
 * Variant of DarkSkin. It replaces three circle-progress drawables, uses bg_iwc as the home
 * background, and gives sleep and weight session cards the card foreground color. Everything else
 * falls through to DarkSkin and then BaseSkin.
 */
package com.obladex.prometheus.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import android.util.SparseIntArray;

import com.elvishew.okskin.exception.ColorNotFoundException;
import com.elvishew.okskin.exception.DrawableNotFoundException;
import com.obladex.prometheus.R;

public class IwcSkin extends DarkSkin {
    /**
     * Separate from DarkSkin's private table and checked first; misses fall back through super to
     * DarkSkin's table, then to BaseSkin.
     */
    private static SparseIntArray RES_MAP = new SparseIntArray();

    static {
        RES_MAP.put(R.drawable.circle_progress_activity_background, R.drawable.circle_progress_activity_background_skin_iwc);
        RES_MAP.put(R.drawable.circle_progress_sleep_background, R.drawable.circle_progress_sleep_background_skin_iwc);
        RES_MAP.put(R.drawable.circle_progress, R.drawable.circle_progress_skin_iwc);
    }

    public IwcSkin(Context context, String skinName) {
        super(context, skinName);
    }

    @Override
    public Drawable getDrawable(@DrawableRes int drawableResId) throws DrawableNotFoundException {
        // Only the home background changes; profile_background still falls through to DarkSkin's
        // story_background_dark.
        if (drawableResId == R.drawable.home_background) {
            return ContextCompat.getDrawable(getContext(), R.drawable.bg_iwc);
        } else {
            return super.getDrawable(drawableResId);
        }
    }

    @Override
    public int getColor(@ColorRes int colorResId) throws ColorNotFoundException {
        if (colorResId == R.color.session_card_sleep_content_background ||
                colorResId == R.color.session_card_weight_content_background) {
            // Resolves through this skin's getColor. cardForegroundColor is not linked, and
            // DarkSkin's table maps it to cardForegroundColorDark, so these cards share the dark
            // card color.
            return getColorOrFallback(R.color.cardForegroundColor);
        } else {
            return super.getColor(colorResId);
        }
    }

    @Override
    protected int getMappedResId(int resId) {
        int mappedResId = RES_MAP.get(resId);
        return mappedResId != 0 ? mappedResId : super.getMappedResId(resId);
    }
}
