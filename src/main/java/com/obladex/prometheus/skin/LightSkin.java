/*
 * Light skin whose static tables feed BaseSkin's hooks. RES_LINK sends activity card and
 * share-button colors to colorAccent, and RES_MAP swaps activity graph, tab and summary colors,
 * plus one progress drawable, for *_light or standalone resources. Profile and home backgrounds
 * become solid ColorDrawables, and the plus icon follows the accent.
 */
package com.obladex.prometheus.skin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import android.util.SparseIntArray;

import com.elvishew.okskin.exception.ColorNotFoundException;
import com.elvishew.okskin.exception.DrawableNotFoundException;
import com.obladex.prometheus.R;

public class LightSkin extends BaseSkin {
    private static final SparseIntArray RES_LINK = new SparseIntArray();
    private static SparseIntArray RES_MAP = new SparseIntArray();

    static {
        // For example, getColor(notable_card_activity_background) links to colorAccent;
        // colorAccent is not in RES_MAP, so the library resolves it.
        RES_LINK.put(R.color.session_card_activity_content_background, R.color.colorAccent);
        RES_LINK.put(R.color.notable_card_activity_background, R.color.colorAccent);
        RES_LINK.put(R.color.circleProgressShareButtonColor, R.color.colorAccent);

        // The one drawable entry in an otherwise color-only table.
        RES_MAP.put(R.drawable.circle_progress_activity_background, R.drawable.ic_progress_background_standalone);
        RES_MAP.put(R.color.circleProgressContentActivityColor, R.color.circleProgressContentActivityColor_light);
        RES_MAP.put(R.color.home_tab_activity_selected_color, R.color.home_tab_activity_selected_color_light);
        RES_MAP.put(R.color.home_tab_sleep_unselected_on_activity_tab_color, R.color.home_tab_sleep_unselected_on_activity_tab_color_light);
        RES_MAP.put(R.color.home_tab_weight_unselected_on_activity_tab_color, R.color.home_tab_weight_unselected_on_activity_tab_color_light);
        RES_MAP.put(R.color.color_graph_activity_goal_text, R.color.color_graph_activity_goal_text_light);
        RES_MAP.put(R.color.color_graph_grid_line_activity, R.color.color_graph_grid_line_activity_light);
        RES_MAP.put(R.color.color_graph_daily_grid_line_activity, R.color.color_graph_daily_grid_line_activity_light);
        RES_MAP.put(R.color.color_graph_goal_activity, R.color.color_graph_goal_activity_light);
        RES_MAP.put(R.color.color_graph_label_activity, R.color.color_graph_label_activity_light);
        RES_MAP.put(R.color.summaryActivityTxtColor, R.color.summaryActivityTxtColor_light);
        RES_MAP.put(R.color.summaryActivityBgColor, R.color.summaryActivityBgColor_light);
    }

    public LightSkin(Context context, String skinName) {
        super(context, skinName);
    }

    @Override
    public Drawable getDrawable(@DrawableRes int drawableResId) throws DrawableNotFoundException {
        // -1 marks "no color-backed background".
        int colorResId = -1;
        // Profile uses the skin's accent and home uses home_background_light, each wrapped in a
        // ColorDrawable.
        if (drawableResId == R.drawable.profile_background) {
            colorResId = R.color.colorAccent;
        } else if (drawableResId == R.drawable.home_background) {
            colorResId = R.color.home_background_light;
        }

        if (colorResId != -1) {
            int color;
            // Same fallback as getColorOrFallback: the skin lookup first, then the app's own
            // resource.
            try {
                color = getColor(colorResId);
            } catch (ColorNotFoundException e) {
                color = ContextCompat.getColor(getContext(), colorResId);
            }
            return new ColorDrawable(color);
        } else {
            return super.getDrawable(drawableResId);
        }
    }

    @Override
    public int getColor(@ColorRes int colorResId) throws ColorNotFoundException {
        if (colorResId == R.color.plusIconColorAccent) {
            // Recurses through getColor, so the plus icon takes whatever colorAccent resolves to
            // in this skin.
            return getColor(R.color.colorAccent);
        } else {
            return super.getColor(colorResId);
        }
    }

    @Override
    protected int getLinkedResId(int resId) {
        int linkedResId = RES_LINK.get(resId);
        // Own links first, then BaseSkin's color_activity and tabIndicatorColor links.
        return linkedResId != 0 ? linkedResId : super.getLinkedResId(resId);
    }

    @Override
    protected int getMappedResId(int resId) {
        int mappedResId = RES_MAP.get(resId);
        return mappedResId != 0 ? mappedResId : super.getMappedResId(resId);
    }

    @Override
    public boolean isActivityGraphSameWithAccentColor() {
        return true;
    }
}
