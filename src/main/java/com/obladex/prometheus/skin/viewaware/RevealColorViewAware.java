/*
 * Makes the reveal color of RevealColorView skinnable. An Attr is registered only when the
 * revealColor attribute yields a nonzero resource id, and that Attr later resolves the id for the
 * current skin and passes it to setRevealColor.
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
import com.obladex.prometheus.common.widget.RevealColorView;

@BindView(RevealColorView.class)
public class RevealColorViewAware extends ViewAware<RevealColorView> {

    @Override
    public void obtainAttributes(Context context, RevealColorView view, AttributeSet attrs) {
        super.obtainAttributes(context, view, attrs);
        int revealColor = getAttrResId(context, attrs, R.attr.revealColor);
        // A zero id means the attribute is absent, so the view gets no skin entry and its reveal
        // color is never changed here.
        if(revealColor != 0){
            addAttr(new RevealColorAttr(revealColor));
        }
    }

    static class RevealColorAttr extends Attr<RevealColorView> {

        public RevealColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(RevealColorView view, Skin skin, int attrResId) {
            // The color is looked up from the given skin on every application rather than stored.
            int revealColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setRevealColor(revealColor);
        }
    }
}
