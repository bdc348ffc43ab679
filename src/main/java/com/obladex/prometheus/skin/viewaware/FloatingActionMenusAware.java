/*
 * Lets the skin recolor the plus icon of a FloatingActionsMenu. When the layout sets
 * fab_addButtonPlusIconColor, an Attr is registered that resolves the color through the Skin and
 * passes it to setPlusIconColor.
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
import com.obladex.prometheus.common.fab.FloatingActionsMenu;

@BindView(FloatingActionsMenu.class)
public class FloatingActionMenusAware extends ViewAware<FloatingActionsMenu> {

    @Override
    public void obtainAttributes(Context context, FloatingActionsMenu view, AttributeSet attrs) {
        super.obtainAttributes(context, view, attrs);
        int resId = getAttrResId(context, attrs, R.attr.fab_addButtonPlusIconColor);
        // Menus that omit the attribute get no Attr and keep their inflated icon color across skin
        // changes.
        if (resId != 0) {
            addAttr(new PlusIconColorAttr(resId));
        }
    }

    static class PlusIconColorAttr extends Attr<FloatingActionsMenu> {

        public PlusIconColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(FloatingActionsMenu view, Skin skin, int attrResId) {
            // The color is resolved through the skin, so a skin that remaps this color id changes
            // the icon.
            int color = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setPlusIconColor(color);
        }
    }
}
