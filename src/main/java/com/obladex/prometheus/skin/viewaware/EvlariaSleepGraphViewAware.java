/*
 * Registers skin-aware color entries for the sleep graph view. obtainAttributes checks three theme
 * attributes and, for each nonzero resource id, adds an Attr holding that id. Each Attr later
 * resolves its id to a color with ResourcesUtils.getColor, using the skin it receives and the
 * view's Context, and calls one setter on the graph. Stages whose attribute is missing keep
 * whatever color the graph already has.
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
import com.obladex.prometheus.common.widget.EvlariaSleepGraphView;

/**
 * Makes the three sleep-stage colors of EvlariaSleepGraphView skinnable: awake, light and restful.
 */
@BindView(EvlariaSleepGraphView.class)
public class EvlariaSleepGraphViewAware extends ViewAware<EvlariaSleepGraphView> {

    /**
     * The base handling runs first. Then each of the three checks below is independent, so any
     * subset of stage colors can be skinned.
     */
    @Override
    public void obtainAttributes(Context context, EvlariaSleepGraphView view, AttributeSet attrs){
        super.obtainAttributes(context, view, attrs);

        int awakeSleepColor = getAttrResId(context, attrs, R.attr.awakeSleepColor);
        // A zero id means the attribute gave no resource. For example, if only lightSleepColor
        // resolves, one LightSleepColorAttr is added and the other two stages are never touched by
        // a skin.
        if(awakeSleepColor != 0){
            addAttr(new AwakeSleepColorAttr(awakeSleepColor));
        }

        int lightSleepColor = getAttrResId(context, attrs, R.attr.lightSleepColor);
        if(lightSleepColor != 0){
            addAttr(new LightSleepColorAttr(lightSleepColor));
        }

        int restfulSleepColor = getAttrResId(context, attrs, R.attr.restfulSleepColor);
        if(restfulSleepColor != 0){
            addAttr(new RestfulSleepColorAttr(restfulSleepColor));
        }
    }

    /**
     * Resolves its id against the given skin and sets the restful-stage color.
     */
    static class RestfulSleepColorAttr extends Attr<EvlariaSleepGraphView> {

        public RestfulSleepColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaSleepGraphView view, Skin skin, int attrResId) {
            int restfulSleepColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setRestfulSleepColor(restfulSleepColor);
        }
    }

    /**
     * Resolves its id against the given skin and sets the light-stage color.
     */
    static class LightSleepColorAttr extends Attr<EvlariaSleepGraphView> {

        public LightSleepColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaSleepGraphView view, Skin skin, int attrResId) {
            int lightSleepColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setLightSleepColor(lightSleepColor);
        }
    }

    /**
     * Resolves its id against the given skin and sets the awake-stage color.
     */
    static class AwakeSleepColorAttr extends Attr<EvlariaSleepGraphView> {

        public AwakeSleepColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaSleepGraphView view, Skin skin, int attrResId) {
            int awakeSleepColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setAwakeSleepColor(awakeSleepColor);
        }
    }
}
