/*
 * Speedo variant of LightSkin that swaps selected resource ids for Speedo-specific ones. Two
 * static SparseIntArray tables are filled once in the static block. getMappedResId and
 * getLinkedResId consult them, and when an id is missing from a table they fall back to LightSkin.
 * getDrawable always serves a fixed Speedo image for the home background. The activity graph
 * methods report a dedicated graph color instead of the accent.
 */
package com.obladex.prometheus.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import android.util.SparseIntArray;

import com.elvishew.okskin.exception.DrawableNotFoundException;
import com.obladex.prometheus.R;

public class SpeedoSkin extends LightSkin {

    /**
     * Keys are the base resource ids and values are their Speedo replacements; the table is
     * static, so every instance shares it.
     */
    private static SparseIntArray RES_MAP = new SparseIntArray();
    private static final SparseIntArray RES_LINK = new SparseIntArray();
    static {
        // This is the only link entry: under this skin the share button color resolves to white.
        RES_LINK.put(R.color.circleProgressShareButtonColor, R.color.white);//Link
        RES_MAP.put(R.drawable.circle_progress_activity_background,           R.drawable.circle_progress_activity_background_skin_speedo);
        RES_MAP.put(R.color.home_tab_activity_selected_color,                 R.color.home_tab_activity_selected_color_skin_speedo);
        RES_MAP.put(R.color.home_tab_sleep_unselected_on_activity_tab_color,  R.color.home_tab_sleep_unselected_on_activity_tab_color_skin_speedo);
        RES_MAP.put(R.color.home_tab_weight_unselected_on_activity_tab_color, R.color.home_tab_weight_unselected_on_activity_tab_color_skin_speedo);
        RES_MAP.put(R.color.circleProgressContentActivityColor,               R.color.circleProgressContentActivityColor_skin_speedo);
        RES_MAP.put(R.color.color_graph_activity_goal_text,                   R.color.color_graph_activity_goal_text_skin_speedo);
        RES_MAP.put(R.color.color_graph_grid_line_activity,                   R.color.color_graph_grid_line_activity_skin_speedo);
        RES_MAP.put(R.color.color_graph_daily_grid_line_activity,             R.color.color_graph_daily_grid_line_activity_skin_speedo);
        RES_MAP.put(R.color.color_graph_goal_activity,                        R.color.color_graph_goal_activity_skin_speedo);
        RES_MAP.put(R.color.color_graph_label_activity,                       R.color.color_graph_label_activity_skin_speedo);
        RES_MAP.put(R.color.summaryActivityBgColor,                           R.color.summaryActivityBgColor_skin_speedo);
        RES_MAP.put(R.color.summaryActivityTxtColor,                          R.color.summaryActivityTxtColor_skin_speedo);
    }

    public SpeedoSkin(Context context, String name) {
        super(context, name);
    }

    @Override
    public Drawable getDrawable(@DrawableRes int resId) throws DrawableNotFoundException {
        // The home background is loaded straight from the context, so this image is used even
        // though home_background is not in RES_MAP and the parent lookup is skipped.
        if (resId == R.drawable.home_background) {
            return ContextCompat.getDrawable(getContext(), R.drawable.bg_shine_speedo);
        }
        // Every other id goes through LightSkin, which may throw DrawableNotFoundException.
        return super.getDrawable(resId);
    }

    @Override
    protected int getMappedResId(int resId) {
        // SparseIntArray.get returns 0 for a missing key, and 0 is never a valid resource id, so 0
        // means this skin has no override. For example, summaryActivityBgColor returns its
        // _skin_speedo id, while an unlisted color returns whatever LightSkin gives.
        int id = RES_MAP.get(resId);
        if(id == 0){
            return super.getMappedResId(resId);
        }else{
            return id;
        }
    }

    @Override
    protected int getLinkedResId(int resId) {
        // This uses the same rule as getMappedResId, where 0 means absent, but reads the link
        // table.
        int id = RES_LINK.get(resId);
        if(id == 0){
            return super.getLinkedResId(resId);
        }else{
            return id;
        }
    }

    @Override
    public boolean isActivityGraphSameWithAccentColor() {
        // This works together with getActivityGraphColor below: this skin reports a separate
        // activity graph color rather than reusing the accent.
        return false;
    }

    @Override
    public int getActivityGraphColor() {
        // The color is resolved directly from the context, not through RES_MAP.
        return ContextCompat.getColor(getContext(), R.color.color_graph_activity_skin_speedo);
    }
}
