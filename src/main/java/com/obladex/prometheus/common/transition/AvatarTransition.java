/*
 * Animates the border of a BorderedAvatarView during a transition on Lollipop or later. Each start
 * and end capture records the view's size as a rect at origin 0,0. createAnimator compares the two
 * captures and builds an ObjectAnimator on borderSizeProperty only when the size changed. When
 * entering, the border grows from zero; otherwise it shrinks to zero.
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
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.common.widget.BorderedAvatarView;


@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AvatarTransition extends PropertyTransition {
    /**
     * getTransitionProperties reports this key list, and the same key is used to store and read
     * the captured rect.
     */
    public static final String[] transitionProperties = new String[]{"android:clipBounds:bounds"};

    /**
     * Lets ObjectAnimator read and write the avatar's border size as a float.
     */
    public static final Property<BorderedAvatarView, Float> borderSizeProperty =
            new Property<BorderedAvatarView, Float>(Float.class, "borderSize") {
                @Override
                public Float get(BorderedAvatarView object) {
                    return object.getBorderSize();
                }

                @Override
                public void set(BorderedAvatarView object, Float value) {
                    object.setBorderSize(value);
                }
            };

    public AvatarTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores only width and height, so two captures differ exactly when the view was resized.
     * Views that are not a BorderedAvatarView get no entry, which makes createAnimator return null
     * for them.
     */
    public final void captureBounds(TransitionValues values, boolean isStart) {
        View view = values.view;
        if(view instanceof BorderedAvatarView) {
            BorderedAvatarView avatar = (BorderedAvatarView)view;
            Rect bounds = new Rect(0, 0, avatar.getWidth(), avatar.getHeight());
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
        if(startValues == null || endValues == null) {
            return null;
        }

        Rect startClip = (Rect)startValues.values.get("android:clipBounds:bounds");
        Rect endClip = (Rect)endValues.values.get("android:clipBounds:bounds");

        // A missing capture or an unchanged size leaves nothing to animate.
        if(startClip == null || endClip == null || startClip.equals(endClip)) {
            return null;
        }

        BorderedAvatarView view = (BorderedAvatarView)endValues.view;
        
        if(getMode() == MODE_IN) {
            //Start without a border and grow it back to its full size.
            float endBorder = view.getBorderSize();
            // Set to zero before the animator starts so that the first frame does not show the
            // full border.
            view.setBorderSize(0);
            return ObjectAnimator.ofFloat(view, borderSizeProperty, 0, endBorder);
        } else {
            float endBorder = view.getBorderSize();
            return ObjectAnimator.ofFloat(view, borderSizeProperty, endBorder, 0);
        }
    }

    @Override
    public String[] getTransitionProperties() {
        return transitionProperties;
    }
}
