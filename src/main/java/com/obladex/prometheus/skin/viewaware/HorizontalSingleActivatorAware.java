/*
 * Lets the skin framework recolor the activated color of a HorizontalSingleActivator. The color is
 * taken from the hsa_activatedColor attribute and resolved against the active skin each time a
 * skin is applied.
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
import com.obladex.prometheus.view.widget.HorizontalSingleActivator;

/**
 * ViewAware for HorizontalSingleActivator.
 */
@BindView(HorizontalSingleActivator.class)
public class HorizontalSingleActivatorAware extends ViewAware<HorizontalSingleActivator> {

    @Override
    public void obtainAttributes(Context context, HorizontalSingleActivator view, AttributeSet attrs) {
        // Registers ActivatedColorAttr only when the attribute gives a nonzero resource id.
        // Otherwise skinning leaves the view's activated color alone.
        super.obtainAttributes(context, view, attrs);
        int activatedColorResId = getAttrResId(context, attrs, R.attr.hsa_activatedColor);
        if (activatedColorResId != 0) {
            addAttr(new ActivatedColorAttr(activatedColorResId));
        }
    }

    /**
     * Declared without static, so each instance also holds a reference to the enclosing aware,
     * although it reads nothing from it. The resolved color goes to setActivatedColor.
     */
    class ActivatedColorAttr extends Attr<HorizontalSingleActivator> {
        public ActivatedColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(HorizontalSingleActivator view, Skin skin, int attrResId) {
            int activatedColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setActivatedColor(activatedColor);
        }
    }
}
