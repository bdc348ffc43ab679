/*
 * Lets the skin framework recolor an EvlariaDetailNumberCard. At inflation, obtainAttributes
 * checks seven optional attributes one after another. It registers an Attr only for those with a
 * nonzero resource id, so a layout can skin any subset of them. Each Attr stores just its id, and
 * when a skin is applied it resolves a color for that id from the skin. Each Attr then hands the
 * color to its own setter on the card, and no two Attrs share a setter.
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
import com.obladex.prometheus.common.widget.EvlariaDetailNumberCard;

/**
 * Binds to EvlariaDetailNumberCard and tracks seven independent colors: three sleep colors, two tab
 * background colors and two tab text colors. Each is optional.
 */
@BindView(EvlariaDetailNumberCard.class)
public class EvlariaDetailNumberCardAware extends ViewAware<EvlariaDetailNumberCard> {
    @Override
    public void obtainAttributes(Context context, EvlariaDetailNumberCard view, AttributeSet attrs) {
        // super runs first so the base ViewAware is initialized before attrs are added. For
        // example, a layout that sets only lightSleepColor and detailNumberCardNormalTxtColor
        // registers exactly two Attrs. Skin changes then never touch the other five colors.
        super.obtainAttributes(context, view, attrs);
        int awakeSleepColorResId = getAttrResId(context, attrs, R.attr.awakeSleepColor);
        if (awakeSleepColorResId != 0) {
            addAttr(new AwakeSleepColorAttr(awakeSleepColorResId));
        }
        int lightSleepColorResId = getAttrResId(context, attrs, R.attr.lightSleepColor);
        if (lightSleepColorResId != 0) {
            addAttr(new LightSleepColorAttr(lightSleepColorResId));
        }
        int restfulSleepColorResId = getAttrResId(context, attrs, R.attr.restfulSleepColor);
        if (restfulSleepColorResId != 0) {
            addAttr(new RestfulSleepColorAttr(restfulSleepColorResId));
        }

        // The two tab background attributes are checked separately, so a theme can supply one
        // without the other.
        int cardActivityTabBackgroundColorResId = getAttrResId(context, attrs, R.attr.detailNumberCardActivityBackgroundColor);
        if (cardActivityTabBackgroundColorResId != 0) {
            addAttr(new CardTabActivityBackgroundColorAttr(cardActivityTabBackgroundColorResId));
        }
        int cardNormalBackgroundColorResId = getAttrResId(context, attrs, R.attr.detailNumberCardNormalBackgroundColor);
        if (cardNormalBackgroundColorResId != 0) {
            addAttr(new CardTabDefaultBackgroundColorAttr(cardNormalBackgroundColorResId));
        }

        // The tab text attributes are read in the same way. The Normal attribute is paired with
        // the Default setter, as with the backgrounds.
        int activityTxtColorResId = getAttrResId(context, attrs, R.attr.detailNumberCardActivityTxtColor);
        if (activityTxtColorResId != 0) {
            addAttr(new ActivityTabTxtColorAttr(activityTxtColorResId));
        }
        int normalTxtColorResId = getAttrResId(context, attrs, R.attr.detailNumberCardNormalTxtColor);
        if (normalTxtColorResId != 0) {
            addAttr(new DefaultTabTxtColorAttr(normalTxtColorResId));
        }
    }

    /**
     * Created from detailNumberCardNormalTxtColor. The color resolved from the skin is applied
     * through setDefaultTabTxtColor.
     */
    static class DefaultTabTxtColorAttr extends Attr<EvlariaDetailNumberCard> {
        public DefaultTabTxtColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaDetailNumberCard view, Skin skin, int attrResId) {
            int normalTabTxtColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setDefaultTabTxtColor(normalTabTxtColor);
        }
    }

    /**
     * Created from detailNumberCardActivityTxtColor. The resolved color goes to
     * setActivityTabTxtColor.
     */
    static class ActivityTabTxtColorAttr extends Attr<EvlariaDetailNumberCard> {
        public ActivityTabTxtColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaDetailNumberCard view, Skin skin, int attrResId) {
            int activityTabTxtColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setActivityTabTxtColor(activityTabTxtColor);
        }
    }

    /**
     * Created from detailNumberCardNormalBackgroundColor. The resolved color goes to
     * setCardDefaultTabBackgroundColor.
     */
    static class CardTabDefaultBackgroundColorAttr extends Attr<EvlariaDetailNumberCard> {
        public CardTabDefaultBackgroundColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaDetailNumberCard view, Skin skin, int attrResId) {
            int cardDefaultTabBackgroundColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setCardDefaultTabBackgroundColor(cardDefaultTabBackgroundColor);
        }
    }

    /**
     * Created from detailNumberCardActivityBackgroundColor. The resolved color goes to
     * setCardActivityTabBackgroundColor.
     */
    static class CardTabActivityBackgroundColorAttr extends Attr<EvlariaDetailNumberCard> {
        public CardTabActivityBackgroundColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaDetailNumberCard view, Skin skin, int attrResId) {
            int cardActivityTabBackgroundColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setCardActivityTabBackgroundColor(cardActivityTabBackgroundColor);
        }
    }

    /**
     * Created from restfulSleepColor. The resolved color goes to setRestfulSleepColor.
     */
    static class RestfulSleepColorAttr extends Attr<EvlariaDetailNumberCard> {

        public RestfulSleepColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaDetailNumberCard view, Skin skin, int attrResId) {
            int restfulSleepColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setRestfulSleepColor(restfulSleepColor);
        }
    }

    /**
     * Created from lightSleepColor. The resolved color goes to setLightSleepColor.
     */
    static class LightSleepColorAttr extends Attr<EvlariaDetailNumberCard> {
        public LightSleepColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaDetailNumberCard view, Skin skin, int attrResId) {
            int lightSleepColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setLightSleepColor(lightSleepColor);
        }
    }

    /**
     * Created from awakeSleepColor. The resolved color goes to setAwakeSleepColor.
     */
    static class AwakeSleepColorAttr extends Attr<EvlariaDetailNumberCard> {
        public AwakeSleepColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(EvlariaDetailNumberCard view, Skin skin, int attrResId) {
            int awakeSleepColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setAwakeSleepColor(awakeSleepColor);
        }
    }

}
