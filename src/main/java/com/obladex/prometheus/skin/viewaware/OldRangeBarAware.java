/*
 * Registers skin-aware color entries for the RangeBar widget. obtainAttributes checks three theme
 * attributes: the connecting line, the base line and the tick marks. It adds an Attr only for each
 * one that yields a nonzero resource id. When applied, each Attr resolves its id to a color with
 * ResourcesUtils.getColor for the skin it is given and calls one RangeBar setter.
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
import com.obladex.prometheus.common.widget.rangeBars.RangeBar;

@BindView(RangeBar.class)
public class OldRangeBarAware extends ViewAware<RangeBar> {

    @Override
    public void obtainAttributes(Context context, RangeBar view, AttributeSet attrs) {
        // The base handling runs before the three bar-specific checks.
        super.obtainAttributes(context, view, attrs);

        int connectingLineColor = getAttrResId(context, attrs, R.attr.connectingLineColor);
        // Zero means no resource id was supplied, so this color is not skinned. The three checks
        // are independent; for example, a bar with only tickColor set gets just one entry.
        if(connectingLineColor != 0){
            addAttr(new ConnectingLineColorAttr(connectingLineColor));
        }

        int lineColor = getAttrResId(context, attrs, R.attr.lineColor);
        if(lineColor != 0){
            addAttr(new LineColorAttr(lineColor));
        }

        int tickColor = getAttrResId(context, attrs, R.attr.tickColor);
        if(tickColor != 0){
            addAttr(new TickColorAttr(tickColor));
        }

    }

    /**
     * Resolves its id to a color for the given skin and sets the tick color.
     */
    static class TickColorAttr extends Attr<RangeBar> {

        public TickColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(RangeBar view, Skin skin, int attrResId) {
            int tickColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setTickColor(tickColor);
        }
    }

    /**
     * Resolves its id to a color for the given skin and sets the bar's line color, which is
     * separate from the connecting line.
     */
    static class LineColorAttr extends Attr<RangeBar> {

        public LineColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(RangeBar view, Skin skin, int attrResId) {
            int lineColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setLineColor(lineColor);
        }
    }

    /**
     * Resolves its id to a color for the given skin and sets the connecting line color.
     */
    static class ConnectingLineColorAttr extends Attr<RangeBar> {

        public ConnectingLineColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(RangeBar view, Skin skin, int attrResId) {
            int connectingLineColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setConnectingLineColor(connectingLineColor);
        }
    }
}
