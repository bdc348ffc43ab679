/*
 * Lets the skin system recolor Toolbars. While attributes are being read, it checks two custom
 * attributes and registers an Attr for each one that is set. Each Attr later resolves its resource
 * through the current Skin and applies the result to the toolbar. The title Attr sets a plain text
 * color, and the navigation Attr tints the existing navigation icon with a color state list.
 */
package com.obladex.prometheus.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.Toolbar;
import android.util.AttributeSet;

import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.skinaware.viewaware.Attr;
import com.elvishew.okskin.skinaware.viewaware.DrawableUtils;
import com.elvishew.okskin.skinaware.viewaware.ViewAware;
import com.obladex.prometheus.R;

@BindView(Toolbar.class)
public class ToolbarAware extends ViewAware<Toolbar> {

    @Override
    public void obtainAttributes(Context context, Toolbar view, AttributeSet attrs) {
        // The base attributes are collected first, and the two toolbar-specific ones are added on
        // top.
        super.obtainAttributes(context, view, attrs);
        int resId = getAttrResId(context, attrs, R.attr.toolbarNavigationColor);
        // 0 means the attribute is absent from the layout, so nothing is registered and the
        // toolbar keeps its inflated value.
        if (resId != 0) {
            addAttr(new NavigationColor(resId));
        }
        resId = getAttrResId(context, attrs, R.attr.toolbarTitleColor);
        if (resId != 0) {
            addAttr(new TitleColorAttr(resId));
        }
    }

    static class TitleColorAttr extends Attr<Toolbar> {

        public TitleColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(Toolbar view, Skin skin, int attrResId) {
            int color = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setTitleTextColor(color);
        }
    }

    static class NavigationColor extends Attr<Toolbar> {

        public NavigationColor(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(Toolbar view, Skin skin, int attrResId) {
            ColorStateList color = ResourcesUtils.getColorStateList(view.getContext(), skin, attrResId);
            // If the toolbar has no navigation icon when the skin is applied, the color is
            // resolved but nothing is tinted, and an icon set later is not recolored by this call.
            Drawable drawable = view.getNavigationIcon();
            if (drawable != null) {
                drawable = DrawableUtils.getTintDrawable(drawable, color);
                // The drawable returned by getTintDrawable is set back on the toolbar so the
                // tinted result is what gets shown.
                view.setNavigationIcon(drawable);
            }
        }
    }
}
