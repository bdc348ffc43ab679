/*
 * Lets the skin framework recolor an InstructionView's text. It reads the platform
 * android:textColor attribute rather than an app-defined one.
 */
package com.obladex.prometheus.skin.viewaware;

import android.content.Context;
import android.util.AttributeSet;

import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.skinaware.viewaware.Attr;
import com.elvishew.okskin.skinaware.viewaware.ViewAware;
import com.obladex.prometheus.common.widget.InstructionView;

@BindView(InstructionView.class)
public class InstructionViewAware extends ViewAware<InstructionView> {

    @Override
    public void obtainAttributes(Context context, InstructionView view, AttributeSet attrs) {
        // getAttrResId returning 0 is treated as absent. In that case no TextColorAttr is added
        // and the text color is never reskinned.
        super.obtainAttributes(context, view, attrs);
        int textColorResId = getAttrResId(context, attrs, android.R.attr.textColor);
        if (textColorResId != 0) {
            addAttr(new TextColorAttr(textColorResId));
        }
    }

    /**
     * Resolves the stored textColor id against the skin as a single int color, not a state list,
     * and passes it to setTextColor.
     */
    static class TextColorAttr extends Attr<InstructionView> {
        public TextColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(InstructionView view, Skin skin, int attrResId) {
            int textColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setTextColor(textColor);
        }
    }
}
