/*
 * Recolors the value text of circle progress content views for each skin. Two attributes are
 * checked, one for activity values and one for sleep values. Each one that is set registers an
 * Attr, whose applySkin resolves the color through the Skin and passes it to the matching setter
 * on the view. The two are independent, so a layout may declare either, both or neither.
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
import com.obladex.prometheus.common.widget.CircleProgressContentTextView;

@BindView(CircleProgressContentTextView.class)
public class CircleProgressContentTextViewAware extends ViewAware<CircleProgressContentTextView> {

    @Override
    public void obtainAttributes(Context context, CircleProgressContentTextView view, AttributeSet attrs) {
        super.obtainAttributes(context, view, attrs);
        int resId = getAttrResId(context, attrs, R.attr.circleProgressContentActivityColor);
        if (resId != 0) {
            addAttr(new ActivityValueColorAttr(resId));
        }
        resId = getAttrResId(context, attrs, R.attr.circleProgressContentSleepColor);
        if (resId != 0) {
            addAttr(new SleepValueColorAttr(resId));
        }
    }

    static class SleepValueColorAttr extends Attr<CircleProgressContentTextView> {
        public SleepValueColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(CircleProgressContentTextView view, Skin skin, int attrResId) {
            // Only the sleep value color is changed here; the activity value color is handled by
            // ActivityValueColorAttr.
            int color = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setSleepValueColor(color);
        }
    }


    static class ActivityValueColorAttr extends Attr<CircleProgressContentTextView> {

        public ActivityValueColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(CircleProgressContentTextView view, Skin skin, int attrResId) {
            // Only the activity value color is changed here; the sleep value color is handled by
            // SleepValueColorAttr.
            int color = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setActivityValueColor(color);
        }
    }
}
