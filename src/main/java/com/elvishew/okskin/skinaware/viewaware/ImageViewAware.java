/*
 * Adds ImageView skinning on top of the base ViewAware attributes. obtainAttributes reads
 * okskin_src and okskin_srcTint from the layout and registers one Attr for each that names a
 * resource. On a skin change, SrcAttr swaps the image for the skin's drawable, and TintColorAttr
 * tints whatever image is currently set.
 */
package com.elvishew.okskin.skinaware.viewaware;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvishew.okskin.R;
import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;

@BindView(ImageView.class)
public class ImageViewAware extends ViewAware<ImageView> {

    @Override
    public void obtainAttributes(Context context, ImageView view, AttributeSet attrs) {
        super.obtainAttributes(context, view, attrs);
        int srcResId = getAttrResId(context, attrs, R.attr.okskin_src);
        // A zero result is treated as "not declared", so no Attr is created and the source stays
        // fixed across skins.
        if (srcResId != 0) {
            addAttr(new SrcAttr(srcResId));
        }
        int tintColorResId = getAttrResId(context, attrs, R.attr.okskin_srcTint);
        if (tintColorResId != 0) {
            addAttr(new TintColorAttr(tintColorResId));
        }
    }

    static class TintColorAttr extends Attr<ImageView> {

        public TintColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(ImageView view, Skin skin, int resId) {
            // The tint is resolved as a ColorStateList, so a state-dependent color resource keeps
            // its per-state colors.
            ColorStateList tintColor = ResourcesUtils.getColorStateList(view.getContext(), skin, resId);
            Drawable drawable = view.getDrawable();
            // When no image is set, this attribute does nothing. The tint is not remembered for a
            // drawable set later.
            if (drawable != null) {
                // The view gets the tinted wrapper returned by DrawableUtils, because the tint is
                // applied to that wrapper and not to the drawable it wraps.
                view.setImageDrawable(DrawableUtils.getTintDrawable(drawable, tintColor));
            }
        }
    }

    static class SrcAttr extends Attr<ImageView> {

        public SrcAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(ImageView view, Skin skin, int resId) {
            // The drawable is resolved for the given skin, so each skin can supply its own image
            // for the same resource id.
            Drawable src = ResourcesUtils.getDrawable(view.getContext(), skin, resId);
            view.setImageDrawable(src);
        }
    }

}
