/*
 * Swarovski variant of LightSkin. A static table replaces the home tab, circle progress, activity
 * graph and summary text colors with Swarovski or spa ids. getMappedResId checks that table first
 * and falls back to LightSkin. getDrawable serves a fixed Swarovski image for the home background.
 * The link table is declared but gets no entries, so getLinkedResId always defers to the parent.
 */
package com.obladex.prometheus.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import android.util.SparseIntArray;

import com.elvishew.okskin.exception.DrawableNotFoundException;
import com.obladex.prometheus.R;

public class SwarovskiSkin extends LightSkin {

    private static SparseIntArray RES_MAP = new SparseIntArray();
    private static final SparseIntArray RES_LINK = new SparseIntArray();
    static {
        // The three home tab colors map to _spa variants, not _skin_swarovski ones.
        RES_MAP.put(R.color.home_tab_activity,                          R.color.home_tab_activity_spa);
        RES_MAP.put(R.color.home_tab_sleep,                             R.color.home_tab_sleep_spa);
        RES_MAP.put(R.color.home_tab_weight,                            R.color.home_tab_weight_spa);
        RES_MAP.put(R.color.circleProgressContentActivityColor,         R.color.circleProgressContentActivityColor_skin_swarovski);
        RES_MAP.put(R.color.home_tab_activity_selected_color,           R.color.home_tab_activity_selected_color_skin_swarovski);
        RES_MAP.put(R.color.home_tab_sleep_unselected_on_activity_tab_color, R.color.home_tab_sleep_unselected_on_activity_tab_color_skin_swarovski);
        RES_MAP.put(R.color.home_tab_weight_unselected_on_activity_tab_color, R.color.home_tab_weight_unselected_on_activity_tab_color_skin_swarovski);
        RES_MAP.put(R.color.color_graph_activity_goal_text, R.color.color_graph_activity_goal_text_skin_swarovski);
        RES_MAP.put(R.color.color_graph_daily_grid_line_activity, R.color.color_graph_daily_grid_line_activity_skin_swarovski);
        RES_MAP.put(R.color.color_graph_goal_activity, R.color.color_graph_goal_activity_skin_swarovski);
        RES_MAP.put(R.color.color_graph_label_activity, R.color.color_graph_label_activity_skin_swarovski);
        RES_MAP.put(R.color.summaryActivityTxtColor, R.color.summaryActivityTxtColor_skin_swarovski);
    }

    public SwarovskiSkin(Context context, String name) {
        super(context, name);
    }

    @Override
    public Drawable getDrawable(@DrawableRes int resId) throws DrawableNotFoundException {
        // home_background skips the tables and loads bg_swarovski directly from the context. Other
        // ids go to LightSkin and may throw DrawableNotFoundException.
        if (resId == R.drawable.home_background) {
            return ContextCompat.getDrawable(getContext(), R.drawable.bg_swarovski);
        }
        return super.getDrawable(resId);
    }

    @Override
    protected int getMappedResId(int resId) {
        // A missing key reads as 0, which no resource uses, so 0 means fall back to LightSkin. For
        // example, home_tab_sleep returns home_tab_sleep_spa.
        int id = RES_MAP.get(resId);
        if(id == 0){
            return super.getMappedResId(resId);
        }else{
            return id;
        }
    }

    @Override
    protected int getLinkedResId(int resId) {
        // The same rule as getMappedResId applies here: a 0 from the table means defer to
        // LightSkin.
        int id = RES_LINK.get(resId);
        if(id == 0){
            return super.getLinkedResId(resId);
        }else{
            return id;
        }
    }
}
