/*
 * Registers skin-driven colors for goal setting cards. If the range bar color attribute or the
 * content color attribute is present in the layout, each gets its own Attr. When a skin is
 * applied, each Attr resolves its color through the Skin and passes it to the card's
 * refreshBarColor or refreshColor.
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
import com.obladex.prometheus.common.widget.AbsGoalSettingCard;

@BindView(AbsGoalSettingCard.class)
public class AbsGoalSettingCardAware extends ViewAware<AbsGoalSettingCard> {

    @Override
    public void obtainAttributes(Context context, AbsGoalSettingCard view, AttributeSet attrs) {
        super.obtainAttributes(context, view, attrs);
        int resId = getAttrResId(context, attrs, R.attr.rangeBarColor);
        // getAttrResId returns 0 when rangeBarColor is not set, so only cards that declare it get
        // bar recoloring.
        if (resId != 0) {
            addAttr(new barColorAttr(resId));
        }
        resId = getAttrResId(context, attrs, R.attr.contentColor);
        if (resId != 0) {
            addAttr(new contentColorAttr(resId));
        }
    }

    static class contentColorAttr extends Attr<AbsGoalSettingCard> {

        public contentColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(AbsGoalSettingCard view, Skin skin, int attrResId) {
            // The color id is resolved through the active skin, so a skin that remaps the id
            // supplies its own value here.
            int color = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.refreshColor(color);
        }
    }


    static class barColorAttr extends Attr<AbsGoalSettingCard> {

        public barColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(AbsGoalSettingCard view, Skin skin, int attrResId) {
            // This resolves the color the same way as contentColorAttr but sends it to the bar
            // instead of the content.
            int color = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.refreshBarColor(color);
        }
    }


}
