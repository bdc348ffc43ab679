/*
 * Generic aware for TextView and its subclasses. It adds the okskin_textColor and
 * okskin_textColorHint layout attributes to the base parsing, each becoming an Attr that resolves
 * a ColorStateList for the current skin and sets it on the view. The type parameter lets the
 * AppCompat button, edit text and radio button awares reuse this parsing for their own view types.
 */
package com.elvishew.okskin.skinaware.viewaware;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvishew.okskin.R;
import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;

@BindView(TextView.class)
public class TextViewAware<V extends TextView> extends ViewAware<V> {

    @Override
    public void obtainAttributes(Context context, V view, AttributeSet attrs) {
        super.obtainAttributes(context, view, attrs);
        int textColorResId = getAttrResId(context, attrs, R.attr.okskin_textColor);
        // A zero id means the attribute was not declared, so the view keeps its inflated text
        // color across skins.
        if (textColorResId != 0) {
            addAttr(new TextColorAttr(textColorResId));
        }
        int textColorHintResId = getAttrResId(context, attrs, R.attr.okskin_textColorHint);
        if (textColorHintResId != 0) {
            addAttr(new TextColorHintAttr(textColorHintResId));
        }
    }

    /**
     * Inner rather than static so that it can use the enclosing class's type parameter V.
     */
    public class TextColorHintAttr extends Attr<V> {

        public TextColorHintAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(V view, Skin skin, int resId) {
            // A ColorStateList keeps any per-state hint colors defined in the skin's resources.
            ColorStateList textColorHint = ResourcesUtils.getColorStateList(view.getContext(), skin, resId);
            view.setHintTextColor(textColorHint);
        }
    }

    public class TextColorAttr extends Attr<V> {

        public TextColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(V view, Skin skin, int resId) {
            // Resolving through the given skin lets each skin map the same resource id to its own
            // text colors, including per-state variants.
            ColorStateList textColor = ResourcesUtils.getColorStateList(view.getContext(), skin, resId);
            view.setTextColor(textColor);
        }
    }
}
