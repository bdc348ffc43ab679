/*
 * Lets the skin framework recolor the three selected colors of a HomeTabView. obtainAttributes
 * reads homeTabActivitySelectedColor, homeTabSleepSelectedColor and homeTabWeightSelectedColor
 * from the layout. It registers an Attr only for each one with a nonzero resource id. On every
 * skin application, each registered Attr resolves its color against that skin and calls the
 * matching selected-color setter. Colors whose attribute was omitted are left as they are.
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
import com.obladex.prometheus.common.widget.HomeTabView;

@BindView(HomeTabView.class)
public class HomeTabViewAware extends ViewAware<HomeTabView> {

    @Override
    public void obtainAttributes(Context context, HomeTabView view, AttributeSet attrs) {
        // Calls super first, then checks the three attributes independently. For example, a layout
        // that sets only homeTabSleepSelectedColor ends up with one Attr, and skin changes never
        // touch the activity or weight colors.
        super.obtainAttributes(context, view, attrs);
        int homeTabActivitySelectedColorResId = getAttrResId(context, attrs, R.attr.homeTabActivitySelectedColor);
        if (homeTabActivitySelectedColorResId != 0) {
            addAttr(new HomeTabActivitySelectedColorAttr(homeTabActivitySelectedColorResId));
        }
        int homeTabSleepSelectedColorResId = getAttrResId(context, attrs, R.attr.homeTabSleepSelectedColor);
        if (homeTabSleepSelectedColorResId != 0) {
            addAttr(new HomeTabSleepSelectedColorAttr(homeTabSleepSelectedColorResId));
        }
        int homeTabWeightSelectedColorResId = getAttrResId(context, attrs, R.attr.homeTabWeightSelectedColor);
        if (homeTabWeightSelectedColorResId != 0) {
            addAttr(new HomeTabWeightSelectedColorAttr(homeTabWeightSelectedColorResId));
        }
    }

    /**
     * Stores the homeTabActivitySelectedColor id and, on each skin, applies its resolved color
     * with setHomeTabActivitySelectedColor.
     */
    static class HomeTabActivitySelectedColorAttr extends Attr<HomeTabView> {
        public HomeTabActivitySelectedColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(HomeTabView view, Skin skin, int attrResId) {
            int homeTabActivitySelectedColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setHomeTabActivitySelectedColor(homeTabActivitySelectedColor);
        }
    }

    /**
     * Stores the homeTabSleepSelectedColor id and, on each skin, applies its resolved color with
     * setHomeTabSleepSelectedColor.
     */
    static class HomeTabSleepSelectedColorAttr extends Attr<HomeTabView> {
        public HomeTabSleepSelectedColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(HomeTabView view, Skin skin, int attrResId) {
            int homeTabSleepSelectedColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setHomeTabSleepSelectedColor(homeTabSleepSelectedColor);
        }
    }

    /**
     * Stores the homeTabWeightSelectedColor id and, on each skin, applies its resolved color with
     * setHomeTabWeightSelectedColor.
     */
    static class HomeTabWeightSelectedColorAttr extends Attr<HomeTabView> {
        public HomeTabWeightSelectedColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(HomeTabView view, Skin skin, int attrResId) {
            int homeTabWeightSelectedColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setHomeTabWeightSelectedColor(homeTabWeightSelectedColor);
        }
    }


}
