/*
 * Makes a CardView's background follow the skin. If the layout sets cardBackgroundColor, an Attr
 * is registered that resolves that color through the active Skin and applies it with
 * setCardBackgroundColor.
 */
package com.obladex.prometheus.skin.viewaware;

import android.content.Context;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;

import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.skinaware.viewaware.Attr;
import com.elvishew.okskin.skinaware.viewaware.ViewAware;
import com.obladex.prometheus.R;

@BindView(CardView.class)
public class CardViewAware extends ViewAware<CardView> {

    @Override
    public void obtainAttributes(Context context, CardView view, AttributeSet attrs) {
        super.obtainAttributes(context, view, attrs);
        int resId = getAttrResId(context, attrs, R.attr.cardBackgroundColor);
        // Cards without the attribute get no Attr and keep their inflated background when the skin
        // changes.
        if (resId != 0) {
            addAttr(new CardBackgroundColorAttr(resId));
        }
    }

    static class CardBackgroundColorAttr extends Attr<CardView> {

        public CardBackgroundColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(CardView view, Skin skin, int attrResId) {
            // The lookup goes through the skin rather than the context's resources, so skin remaps
            // of the color id take effect.
            int color = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setCardBackgroundColor(color);
        }
    }
}
