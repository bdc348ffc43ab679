/*
 * Fades views by animating their transition alpha: onAppear animates toward 1 and onDisappear
 * toward 0, each starting from the value captured in captureStartValues when there is one.
 * createAnimator builds the ObjectAnimator and attaches a listener that may use a hardware layer
 * while running, plus a one-shot transition listener that resets alpha when the whole transition
 * ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Visibility transition that fades views in when they appear and out when they
 * disappear.
 */
public class FadeTransition extends VisibilityTransition {
    /**
     * Key under which the captured transition alpha is stored.
     */
    private static final String PROPNAME_TRANSITION_ALPHA = "android:fade:transitionAlpha";

    /**
     * Constructs a Fade object with the behavior specified by the passed in mode.
     *
     * @param fadingMode The behavior of this transition.
     */
    public FadeTransition(int fadingMode) {
        setMode(fadingMode);
    }

    public final Animator createAnimator(final View view, float startAlpha, float endAlpha) {
        // Equal start and end alpha yield no animator, so nothing is animated for this view.
        if (startAlpha == endAlpha) {
            return null;
        }
        // A single-value ObjectAnimator starts from the property's current value, so the start
        // alpha must be set here first.
        ViewUtils.setTransitionAlpha(view, startAlpha);
        final ObjectAnimator anim = ObjectAnimator.ofFloat(view, ViewUtils.TRANSITION_ALPHA, endAlpha);
        final FadeAnimatorListener listener = new FadeAnimatorListener(view);
        anim.addListener(listener);
        // Added for each animator created; on transition end it restores full alpha, drops the
        // saved non-transition alpha and unregisters itself so listeners do not pile up on the
        // transition.
        addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(BaseTransition transition) {
                ViewUtils.setTransitionAlpha(view, 1);
                ViewUtils.clearNonTransitionAlpha(view);
                transition.removeListener(this);
            }
        });
        return anim;
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view,
                      TransitionValues startValues, TransitionValues endValues) {
        // Paired with clearNonTransitionAlpha in the transition-end listener.
        ViewUtils.saveNonTransitionAlpha(view);
        final float startAlpha = getStartAlpha(startValues, 1);
        final float endAlpha = 0;
        return createAnimator(view, startAlpha, endAlpha);
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        super.captureStartValues(transitionValues);

        // Recorded so getStartAlpha can resume from a partly faded alpha instead of the 0 or 1
        // fallback.
        transitionValues.values.put(PROPNAME_TRANSITION_ALPHA,
                ViewUtils.getTransitionAlpha(transitionValues.view));
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues,
                      TransitionValues endValues) {
        final float startAlpha = getStartAlpha(startValues, 0);
        final float endAlpha = 1;
        // A captured alpha of 1 would equal the end, so the fade restarts from 0: captured 1
        // animates 0 to 1, captured 0.4 animates 0.4 to 1, and no capture animates 0 to 1.
        return createAnimator(view, (startAlpha != endAlpha) ? startAlpha : 0, endAlpha);
    }

    public static float getStartAlpha(TransitionValues startValues, float fallbackAlpha) {
        float startAlpha = fallbackAlpha;
        if (startValues != null) {
            Float startAlphaFloat = (Float) startValues.values.get(PROPNAME_TRANSITION_ALPHA);
            if (startAlphaFloat != null) {
                startAlpha = startAlphaFloat;
            }
        }
        return startAlpha;
    }

    /**
     * Puts the view on a hardware layer for the animation only if it reports overlapping rendering
     * and has no layer, and at the end resets the layer only when it made that change, leaving a
     * layer set elsewhere untouched.
     */
    public static class FadeAnimatorListener  extends AnimatorListenerAdapter {
        public final View view;
        public boolean layerChanged = false;

        public FadeAnimatorListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            ViewUtils.setTransitionAlpha(view, 1);
            if (layerChanged) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }

        @Override
        public void onAnimationStart(Animator animator) {
            if (ViewHelper.hasOverlappingRendering(view)
                    && view.getLayerType() == View.LAYER_TYPE_NONE) {
                layerChanged = true;
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
    }
}
