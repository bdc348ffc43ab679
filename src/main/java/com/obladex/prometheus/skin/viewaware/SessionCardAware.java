/*
 * Registers skin-aware color entries for story card views bound through AbstractStoryCardView.
 * obtainAttributes checks four theme attributes and adds an Attr for each nonzero resource id.
 * Three of the entries resolve their color through ResourcesUtils.getColor. The primary-color
 * entry asks the skin directly and, if the skin has no such color, falls back to the app's own
 * resources. Each entry then calls one setter on the card.
 */
package com.obladex.prometheus.skin.viewaware;

import android.content.Context;
import android.util.AttributeSet;

import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.exception.ColorNotFoundException;
import com.elvishew.okskin.skinaware.viewaware.Attr;
import com.elvishew.okskin.skinaware.viewaware.ViewAware;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.AbstractStoryCardView;

@BindView(AbstractStoryCardView.class)
public class SessionCardAware extends ViewAware<AbstractStoryCardView> {

    @Override
    public void obtainAttributes(Context context, AbstractStoryCardView view, AttributeSet attrs){
        // The base handling runs before the four card-specific checks.
        super.obtainAttributes(context, view, attrs);

        int primaryColor = getAttrResId(context, attrs, R.attr.primaryColor);
        // A zero id means the attribute is absent, so no Attr is created for it. Each of the four
        // checks is independent of the others.
        if(primaryColor != 0){
            addAttr(new PrimaryColorAttr(primaryColor));
        }

        int primaryTextColor = getAttrResId(context, attrs, R.attr.primaryTextColor);
        if(primaryTextColor != 0){
            addAttr(new PrimaryTextColorAttr(primaryTextColor));
        }

        int numberValueColor = getAttrResId(context, attrs, R.attr.numberValueColor);
        if(numberValueColor != 0){
            addAttr(new NumberValueColorAttr(numberValueColor));
        }

        int contentBackgroundColor = getAttrResId(context, attrs, R.attr.contentBackgroundColor);
        if(contentBackgroundColor != 0){
            addAttr(new ContentBackgroundColorAttr(contentBackgroundColor));
        }
    }

    /**
     * Resolves its id to a color for the given skin and sets the card's content background color.
     */
    static class ContentBackgroundColorAttr extends Attr<AbstractStoryCardView> {

        public ContentBackgroundColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(AbstractStoryCardView view, Skin skin, int attrResId) {
            int contentBackgroundColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setContentBackgroundColor(contentBackgroundColor);
        }
    }

    /**
     * Resolves its id to a color for the given skin and sets the color of the card's numeric
     * values.
     */
    static class NumberValueColorAttr extends Attr<AbstractStoryCardView> {

        public NumberValueColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(AbstractStoryCardView view, Skin skin, int attrResId) {
            int numberValueColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setNumberValueColor(numberValueColor);
        }
    }

    /**
     * Resolves its id to a color for the given skin and sets the card's primary text color.
     */
    static class PrimaryTextColorAttr extends Attr<AbstractStoryCardView> {

        public PrimaryTextColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(AbstractStoryCardView view, Skin skin, int attrResId) {
            int primaryTextColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setPrimaryTextColor(primaryTextColor);
        }
    }

    /**
     * Unlike the other entries, this one queries the skin itself and handles a miss locally rather
     * than going through ResourcesUtils.
     */
    static class PrimaryColorAttr extends Attr<AbstractStoryCardView> {

        public PrimaryColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(AbstractStoryCardView view, Skin skin, int attrResId) {
            int primaryColor;
            try {
                // If the skin defines a color for this id, that color wins.
                primaryColor = skin.getColor(attrResId);
            } catch (ColorNotFoundException e) {
                // If the skin has no color for this id, the color comes from the view's own
                // Resources instead, so the card still receives a color. If the id is missing
                // there too, Resources throws and setPrimaryColor is not reached.
                primaryColor = view.getResources().getColor(attrResId);
            }
            view.setPrimaryColor(primaryColor);
        }
    }
}
