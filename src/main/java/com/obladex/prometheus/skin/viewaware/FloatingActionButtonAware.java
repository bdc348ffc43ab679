/*
 * Adds skin support for the background tint of floating action buttons. It extends the ImageView
 * binding, so the base class still collects the usual ImageView attributes. It then registers a
 * tint Attr if backgroundTint is set. Applying that Attr resolves a color state list through the
 * Skin and sets it as the button's background tint.
 */
package com.obladex.prometheus.skin.viewaware;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.skinaware.viewaware.Attr;
import com.elvishew.okskin.skinaware.viewaware.ImageViewAware;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obladex.prometheus.R;

@BindView(FloatingActionButton.class)
public class FloatingActionButtonAware extends ImageViewAware {

    @Override
    public void obtainAttributes(Context context, ImageView view, AttributeSet attrs) {
        // ImageViewAware's attributes are kept, and the tint is added on top of them.
        super.obtainAttributes(context, view, attrs);
        int resId = getAttrResId(context, attrs, R.attr.backgroundTint);
        if (resId != 0) {
            addAttr(new BackgroundTintAttr(resId));
        }
    }

    static class BackgroundTintAttr extends Attr<ImageView> {

        public BackgroundTintAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(ImageView view, Skin skin, int attrResId) {
            // The cast on the next line relies on @BindView(FloatingActionButton.class): this Attr
            // is registered only from this binding, so the view it receives is a
            // FloatingActionButton. A color state list keeps per-state tints such as pressed.
            ColorStateList colorList = ResourcesUtils.getColorStateList(view.getContext(), skin, attrResId);
            ((FloatingActionButton)view).setBackgroundTintList(colorList);
        }
    }
}
