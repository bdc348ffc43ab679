/*
 * Makes two parts of the notable-event card skinnable: its background color and its icon.
 * obtainAttributes registers one Attr for each of the two theme attributes that yields a nonzero
 * resource id. When applied, the background entry resolves a color and the icon entry resolves a
 * Drawable, each through ResourcesUtils using the skin it is given and the view's Context.
 */
package com.obladex.prometheus.skin.viewaware;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.skinaware.viewaware.Attr;
import com.elvishew.okskin.skinaware.viewaware.ViewAware;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.NotableEventCardView;

@BindView(NotableEventCardView.class)
public class NotableCardAware extends ViewAware<NotableEventCardView> {

    @Override
    public void obtainAttributes(Context context, NotableEventCardView view, AttributeSet attrs) {
        // The base handling runs before the card's own two entries are added.
        super.obtainAttributes(context, view, attrs);

        int notableBackgroundColor = getAttrResId(context, attrs, R.attr.notableBackgroundColor);
        // A zero id means the attribute is absent, so no Attr is registered and skins leave that
        // property alone.
        if(notableBackgroundColor != 0){
            addAttr(new NotableBackgroundColorAttr(notableBackgroundColor));
        }

        int notableIcon = getAttrResId(context, attrs, R.attr.notableIcon);
        if(notableIcon != 0){
            addAttr(new NotableIconAttr(notableIcon));
        }

    }

    /**
     * Unlike the color entries elsewhere, this one resolves its id as a Drawable with
     * ResourcesUtils.getDrawable and hands that object to the card.
     */
    static class NotableIconAttr extends Attr<NotableEventCardView> {

        public NotableIconAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(NotableEventCardView view, Skin skin, int attrResId) {
            Drawable notableIcon = ResourcesUtils.getDrawable(view.getContext(), skin, attrResId);
            view.setNotableIcon(notableIcon);
        }
    }

    /**
     * Resolves its id to a color for the given skin and sets the card's background color.
     */
    static class NotableBackgroundColorAttr extends Attr<NotableEventCardView> {

        public NotableBackgroundColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(NotableEventCardView view, Skin skin, int attrResId) {
            int notableBackgroundColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setNotableBackgroundColor(notableBackgroundColor);
        }
    }
}
