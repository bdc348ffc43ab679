/*
 * Animates a TextView's text size in proportion to the change in its width during a transition on
 * Lollipop or later. Each capture records the view's size as a rect at origin 0,0. createAnimator
 * returns null unless both captures exist and differ. It then scales the text size by the ratio of
 * the two widths and animates it through textSizeProperty in pixels.
 */
package com.obladex.prometheus.common.transition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.transition.TransitionValues;
import android.util.AttributeSet;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NameTransition extends PropertyTransition {
    public static final String[] transitionProperties = new String[]{"android:clipBounds:bounds"};
    /**
     * getTextSize returns pixels, so set writes back with COMPLEX_UNIT_PX to keep the animated
     * values in the same unit.
     */
    public static final Property<TextView,Float> textSizeProperty =
            new Property<TextView, Float>(Float.class, "textSize") {
                @Override
                public Float get(TextView object) {
                    return object.getTextSize();
                }

                @Override
                public void set(TextView object, Float value) {
                    object.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
                }
            };

    public NameTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only TextView instances get an entry; any other view makes createAnimator return null.
     */
    public final void captureBounds(TransitionValues values, boolean isStart) {
        View v = values.view;
        if(v instanceof TextView) {
            TextView myself = (TextView)v;
            Rect bounds = new Rect(0, 0, myself.getWidth(), myself.getHeight());
            values.values.put("android:clipBounds:bounds", bounds);
        }
    }

    @Override
    public void captureEndValues(TransitionValues values) {
        captureBounds(values, false);
    }

    @Override
    public void captureStartValues(TransitionValues values) {
        captureBounds(values, true);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        if(startValues == null || endValues == null) return null;

        Rect startClip = (Rect)startValues.values.get("android:clipBounds:bounds");
        Rect endClip = (Rect)endValues.values.get("android:clipBounds:bounds");

        if(startClip == null || endClip == null || startClip.equals(endClip)) {
            return null;
        }

        TextView view = (TextView)endValues.view;
        if(getMode() == MODE_IN) {
            //Scale the text to the start bounds and animate it back to its own size.
            float endTextSize = view.getTextSize();
            // The width ratio times the final size, computed in float because of the 1.0f factor.
            // For example, a start width of 100, an end width of 200 and an end size of 40px give
            // a start size of 20px.
            float startTextSize = startClip.width() * 1.0f / endClip.width() * endTextSize;
            // Applied before the animator runs so the text is not drawn at full size first.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, startTextSize);
            return ObjectAnimator.ofFloat(view, textSizeProperty, startTextSize, endTextSize);
        } else {
            float startTextSize = view.getTextSize();
            // Mirrors the entering case. For example, a start size of 40px, a start width of 200
            // and an end width of 100 give an end size of 20px.
            float endTextSize = endClip.width() * 1.0f / startClip.width() * startTextSize;
            return ObjectAnimator.ofFloat(view, textSizeProperty, startTextSize, endTextSize);
        }
    }

    @Override
    public String[] getTransitionProperties() {
        return transitionProperties;
    }
}
