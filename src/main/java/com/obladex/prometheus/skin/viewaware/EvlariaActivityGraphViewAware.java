/*
 * Lets the skin framework recolor an EvlariaActivityGraphView. At inflation, obtainAttributes
 * reads two optional attributes from the layout and registers one Attr for each attribute it
 * finds. Each time a skin is applied, every registered Attr resolves its color against that skin
 * and passes it to the view through a setter.
 */
package com.obladex.prometheus.skin.viewaware;

import android.content.Context;
import android.util.AttributeSet;

import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.skinaware.viewaware.Attr;
import com.elvishew.okskin.skinaware.viewaware.ViewAware;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.EvlariaActivityGraphView;

/**
 * Binds to EvlariaActivityGraphView and tracks two colors, the activity color and the grid line
 * color.
 */
@BindView(EvlariaActivityGraphView.class)
public class EvlariaActivityGraphViewAware extends ViewAware<EvlariaActivityGraphView> {

    @Override
    public void obtainAttributes(Context context, EvlariaActivityGraphView view, AttributeSet attrs) {
        // super runs before any attr is added, so the base ViewAware is set up first. A resource
        // id of 0 is treated as absent: no Attr is registered, and skin changes leave that color
        // of the view untouched.
        super.obtainAttributes(context, view, attrs);
        int activityColorResId = getAttrResId(context, attrs, R.attr.activityColor);
        if (activityColorResId != 0) {
            addAttr(new ActivityColorAttr(activityColorResId));
        }
        int gridLineActivityColorResId = getAttrResId(context, attrs, R.attr.gridLineActivityColor);
        if (gridLineActivityColorResId != 0) {
            addAttr(new GirdLineActivityColorAttr(gridLineActivityColorResId));
        }
    }

    /**
     * Keeps only the activityColor resource id. The color value is looked up again in the active
     * skin on every applySkin call.
     */
    static class ActivityColorAttr extends Attr<EvlariaActivityGraphView> {
        public ActivityColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaActivityGraphView view, Skin skin, int attrResId) {
            int activityColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setActivityColor(activityColor);
        }
    }

    /**
     * Follows the same pattern for gridLineActivityColor, but the resolved color goes to
     * setGridLineColor.
     */
    static class GirdLineActivityColorAttr extends Attr<EvlariaActivityGraphView> {
        public GirdLineActivityColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaActivityGraphView view, Skin skin, int attrResId) {
            int gridLineActivityColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setGridLineColor(gridLineActivityColor);
        }
    }
}
