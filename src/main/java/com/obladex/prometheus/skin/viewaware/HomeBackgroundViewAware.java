/*
 * Lets the skin framework restyle the three backgrounds of a HomeBackgroundView. At inflation,
 * obtainAttributes registers an Attr for each of activityBackgroundDrawable, sleepBackgroundColor
 * and weightBackgroundColor that has a nonzero resource id. When a skin is applied, each Attr
 * resolves its resource against that skin and sends it to the view. The activity background is
 * handled as a Drawable, while the sleep and weight backgrounds are plain int colors.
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
import com.obladex.prometheus.common.widget.HomeBackgroundView;

@BindView(HomeBackgroundView.class)
public class HomeBackgroundViewAware extends ViewAware<HomeBackgroundView> {
    @Override
    public void obtainAttributes(Context context, HomeBackgroundView view, AttributeSet attrs) {
        // Each of the three attributes is checked on its own. A resource id of 0 means no Attr is
        // added, so skin changes never touch that background.
        super.obtainAttributes(context, view, attrs);
        int activityBackgroundResId = getAttrResId(context, attrs, R.attr.activityBackgroundDrawable);
        if (activityBackgroundResId != 0) {
            addAttr(new ActivityBackgroundAttr(activityBackgroundResId));
        }
        int sleepBackgroundColorResId = getAttrResId(context, attrs, R.attr.sleepBackgroundColor);
        if (sleepBackgroundColorResId != 0) {
            addAttr(new SleepBackgroundAttr(sleepBackgroundColorResId));
        }
        int weightBackgroundColorResId = getAttrResId(context, attrs, R.attr.weightBackgroundColor);
        if (weightBackgroundColorResId != 0) {
            addAttr(new WeightBackgroundAttr(weightBackgroundColorResId));
        }
    }

    /**
     * Unlike the other two Attrs, this one resolves a Drawable through ResourcesUtils.getDrawable
     * rather than an int color. Its attribute is therefore read as a drawable resource.
     */
    static class ActivityBackgroundAttr extends Attr<HomeBackgroundView> {
        public ActivityBackgroundAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(HomeBackgroundView view, Skin skin, int attrResId) {
            Drawable activityBackgroundDrawable = ResourcesUtils.getDrawable(view.getContext(), skin, attrResId);
            view.setActivityBackgroundDrawable(activityBackgroundDrawable);
        }
    }

    /**
     * Resolves the sleepBackgroundColor id as a color from the skin and applies it with
     * setSleepBackgroundColor.
     */
    static class SleepBackgroundAttr extends Attr<HomeBackgroundView> {
        public SleepBackgroundAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(HomeBackgroundView view, Skin skin, int attrResId) {
            int sleepBackgroundColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setSleepBackgroundColor(sleepBackgroundColor);
        }
    }

    /**
     * Resolves the weightBackgroundColor id as a color from the skin and applies it with
     * setWeightBackgroundColor.
     */
    static class WeightBackgroundAttr extends Attr<HomeBackgroundView> {
        public WeightBackgroundAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(HomeBackgroundView view, Skin skin, int attrResId) {
            int weightBackgroundColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setWeightBackgroundColor(weightBackgroundColor);
        }
    }
}
