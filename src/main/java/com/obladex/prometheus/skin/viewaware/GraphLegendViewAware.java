/*
 * Makes a graph legend's label color follow the active skin. If labelColor is set, an Attr is
 * registered that resolves the color through the Skin and passes it to setLabelColor.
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
import com.obladex.prometheus.common.widget.GraphLegendView;

@BindView(GraphLegendView.class)
public class GraphLegendViewAware extends ViewAware<GraphLegendView> {

    @Override
    public void obtainAttributes(Context context, GraphLegendView view, AttributeSet attrs) {
        super.obtainAttributes(context, view, attrs);
        int resId = getAttrResId(context, attrs, R.attr.labelColor);
        // A 0 from getAttrResId means labelColor is absent, so no Attr is registered and the
        // legend keeps its inflated label color.
        if (resId != 0) {
            addAttr(new LabelColorAttr(resId));
        }
    }

    static class LabelColorAttr extends Attr<GraphLegendView> {

        public LabelColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(GraphLegendView view, Skin skin, int attrResId) {
            // Looking the color up through the skin, not the context, lets a skin swap the
            // resource behind the attribute.
            int color = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setLabelColor(color);
        }
    }
}
