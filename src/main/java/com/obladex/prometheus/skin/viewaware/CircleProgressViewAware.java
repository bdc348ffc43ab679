/*
 * Hooks CircleProgressView into skinning through five optional attributes: a progress drawable,
 * activity and sleep background drawables, and activity and sleep colors. obtainAttributes
 * registers an Attr for each attribute the layout sets. When a skin is applied, each Attr resolves
 * its resource through the Skin. The colors go straight to the view's setters. The three drawables
 * must resolve to bitmaps, and each bitmap is passed to the view together with the attribute's
 * resource id.
 */
package com.obladex.prometheus.skin.viewaware;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.skinaware.viewaware.Attr;
import com.elvishew.okskin.skinaware.viewaware.ViewAware;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.CircleProgressView;

@BindView(CircleProgressView.class)
public class CircleProgressViewAware extends ViewAware<CircleProgressView> {

    @Override
    public void obtainAttributes(Context context, CircleProgressView view, AttributeSet attrs) {
        super.obtainAttributes(context, view, attrs);
        // Each getAttrResId result is checked for 0 on its own, so any subset of the five
        // attributes can be present.
        int resId = getAttrResId(context, attrs, R.attr.progressDrawable);
        if (resId != 0) {
            addAttr(new ProgressDrawableAttr(resId));
        }
        resId = getAttrResId(context, attrs, R.attr.progressActivityBackgroundDrawable);
        if (resId != 0) {
            addAttr(new ActivityBackgroundDrawableAttr(resId));
        }
        resId = getAttrResId(context, attrs, R.attr.progressSleepBackgroundDrawable);
        if (resId != 0) {
            addAttr(new SleepBackgroundDrawableAttr(resId));
        }
        resId = getAttrResId(context, attrs, R.attr.activityColor);
        if (resId != 0) {
            addAttr(new ActivityColorAttr(resId));
        }

        resId = getAttrResId(context, attrs, R.attr.sleepColor);
        if (resId != 0) {
            addAttr(new SleepColorAttr(resId));
        }
    }

    static class SleepColorAttr extends Attr<CircleProgressView> {
        public SleepColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(CircleProgressView view, Skin skin, int attrResId) {
            // This sets only the sleep color from the skin; the activity color comes from
            // ActivityColorAttr.
            int color = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setSleepColor(color);
        }
    }

    static class ActivityColorAttr extends Attr<CircleProgressView> {
        public ActivityColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(CircleProgressView view, Skin skin, int attrResId) {
            // This sets only the activity color; if the layout omits activityColor, this Attr is
            // never registered and the view keeps its own value.
            int color = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setActivityColor(color);
        }
    }

    static class SleepBackgroundDrawableAttr extends Attr<CircleProgressView> {
        public SleepBackgroundDrawableAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(CircleProgressView view, Skin skin, int attrResId) {
            // The drawable from the skin must be a BitmapDrawable, for example a PNG resource. A
            // vector, shape or other non-bitmap drawable makes the cast on the next line throw
            // ClassCastException.
            Drawable drawable = ResourcesUtils.getDrawable(view.getContext(), skin, attrResId);
            view.setSleepBackgroundDrawable(attrResId, ((BitmapDrawable)drawable).getBitmap());
        }
    }

    static class ActivityBackgroundDrawableAttr extends Attr<CircleProgressView> {
        public ActivityBackgroundDrawableAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(CircleProgressView view, Skin skin, int attrResId) {
            // The same BitmapDrawable requirement as the sleep background applies here.
            Drawable drawable = ResourcesUtils.getDrawable(view.getContext(), skin, attrResId);
            view.setActivityBackgroundDrawable(attrResId, ((BitmapDrawable)drawable).getBitmap());
        }
    }

    static class ProgressDrawableAttr extends Attr<CircleProgressView> {

        public ProgressDrawableAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(CircleProgressView view, Skin skin, int attrResId) {
            // The progress drawable resolved from the skin must also be bitmap-backed, or the cast
            // below throws.
            Drawable drawable = ResourcesUtils.getDrawable(view.getContext(), skin, attrResId);
            view.setProgressDrawable(attrResId, ((BitmapDrawable)drawable).getBitmap());
        }
    }
}
