/*
 * Animates properties of one view, batching property calls into a single ValueAnimator2. Each call
 * records a start value and delta in pendingProperties and posts animationStarter to the view,
 * replacing any earlier post, so calls made before it runs share one animator. startAnimation
 * moves the batch into an ActiveAnimation keyed by that animator in activeAnimators. On every
 * update, AnimationCallbacks sets each property to start plus fraction times delta through
 * viewWrapper, and it removes the entry when the animator ends. Animating a property that a
 * running animator already owns first takes it away from that animator.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ViewPropertyAnimatorCompat extends ViewPropertyAnimatorBase {

    /**
     * Weak, so the animator does not keep the view alive; once the reference is cleared, nothing
     * is posted or invalidated.
     */
    public final WeakReference<View> viewRef;

    public long duration;
    public Interpolator interpolator;
    /**
     * Duration, delay and interpolator are passed to the animator only when their flag is set;
     * otherwise the animator's own defaults stay.
     */
    public boolean hasDuration = false;
    public long startDelay = 0L;
    public boolean hasStartDelay = false;
    public boolean hasInterpolator = false;

    public final ViewTransformAnimation viewWrapper;

    /**
     * Receives forwarded lifecycle events and is cleared once the last active animation ends.
     */
    public Animator2.AnimatorListener listener = null;

    // Keeps track of pending animations. Allows properties to be batched until they
    // get to the runnable
    public ArrayList<PropertyUpdate> pendingProperties = new ArrayList<>();
    public AnimationCallbacks animatorListener = new AnimationCallbacks();

    // Starts the batched animation; it is posted to the view so that properties
    // changed in the meantime run in a single animator.
    public Runnable animationStarter = new Runnable() {
        @Override
        public void run() {
            startAnimation();
        }
    };

    /**
     * Maps each running animator to the properties it still drives; entries are removed in
     * onAnimationEnd.
     */
    public HashMap<Animator2, ActiveAnimation> activeAnimators = new HashMap<>();

    public ViewPropertyAnimatorCompat(View view) {
        viewRef = new WeakReference<>(view);
        viewWrapper = ViewTransformAnimation.getOrCreate(view);
    }

    /**
     * Ids are single bits, from 1 for translationX up to 512 for alpha, so several can be OR-ed
     * into one mask. An unknown id is ignored here and reads as 0 in getPropertyValue.
     */
    public final void setPropertyValue(int propertyId, float value) {
        switch (propertyId) {
            case 1:
                viewWrapper.setTranslationX(value);
                break;
            case 2:
                viewWrapper.setTranslationY(value);
                break;
            case 4:
                viewWrapper.setScaleX(value);
                break;
            case 8:
                viewWrapper.setScaleY(value);
                break;
            case 16:
                viewWrapper.setRotation(value);
                break;
            case 32:
                viewWrapper.setRotationX(value);
                break;
            case 64:
                viewWrapper.setRotationY(value);
                break;
            case 128:
                viewWrapper.setX(value);
                break;
            case 256:
                viewWrapper.setY(value);
                break;
            case 512:
                viewWrapper.setAlpha(value);
                break;
        }
    }

    @Override
    public ViewPropertyAnimatorBase setDuration(long duration) {
        // Only negative durations are rejected; 0 is accepted.
        if (duration < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " +
                    duration);
        }
        hasDuration = true;
        this.duration = duration;
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase setInterpolator(Interpolator interpolator) {
        hasInterpolator = true;
        this.interpolator = interpolator;
        return this;
    }

    @Override
    public ViewPropertyAnimatorBase setAlpha(float value) {
        animateProperty(512, value);
        return this;
    }

    public final void startAnimation() {
        ValueAnimator2 animator = ValueAnimator2.ofFloat(new float[]{1.0f});
        // The copy becomes the ActiveAnimation's list and the pending list is emptied, so calls
        // made after this point start a new batch.
        ArrayList<PropertyUpdate> propertiesCopy = (ArrayList<PropertyUpdate>) pendingProperties.clone();
        pendingProperties.clear();
        int propertyMask = 0;
        int propertyCount = propertiesCopy.size();

        int i = 0;
        // ORs the ids into one mask; for example, translationX (1) and alpha (512) give 513.
        while (i < propertyCount) {
            propertyMask |= propertiesCopy.get(i).propertyId;
            ++i;
        }

        activeAnimators.put(animator, new ActiveAnimation(propertyMask, propertiesCopy));

        animator.addUpdateListener(animatorListener);
        animator.addListener(animatorListener);

        if (hasStartDelay) {
            animator.setStartDelay(startDelay);
        }
        if (hasDuration) {
            animator.setDuration(duration);
        }
        if (hasInterpolator) {
            animator.setInterpolator(interpolator);
        }
        animator.start();
    }

    /**
     * Converts a target into a delta from the current value. Alpha at 0.2 animated to 1.0 stores
     * start 0.2 and delta 0.8, so at fraction 0.5 the alpha is 0.6.
     */
    public final void animateProperty(int propertyId, float value) {
        float curValue = getPropertyValue(propertyId);
        animatePropertyFromTo(propertyId, curValue, value - curValue);
    }

    public final void animatePropertyFromTo(int propertyId, float startValue, float moveBy) {
        // Removes propertyId from each running animation visited, stopping at the first one this
        // leaves with an empty mask. That animator is cancelled after the loop, so the key set is
        // no longer being iterated when cancel runs.
        if (activeAnimators.size() > 0) {
            Animator2 runningAnimatorBasedOnTheNewProperties = null;
            for (Animator2 runningAnimatorBasedOnTheNewProperties2 : activeAnimators.keySet()) {
                ActiveAnimation active = activeAnimators.get(runningAnimatorBasedOnTheNewProperties2);
                if (active.removeProperty(propertyId)
                        && active.propertyMask == 0) {
                    runningAnimatorBasedOnTheNewProperties = runningAnimatorBasedOnTheNewProperties2;
                    break;
                }
            }
            if (runningAnimatorBasedOnTheNewProperties != null) {
                runningAnimatorBasedOnTheNewProperties.cancel();
            }
        }

        PropertyUpdate newProperty = new PropertyUpdate(propertyId, startValue, moveBy);
        pendingProperties.add(newProperty);

        View v = viewRef.get();
        if (v != null) {
            // Removing and then posting keeps a single pending start. It runs on a later pass of
            // the view's message queue and picks up every property added before it.
            v.removeCallbacks(animationStarter);
            v.post(animationStarter);
        }
    }

    public final float getPropertyValue(int propertyId) {
        float value = 0;
        switch (propertyId) {
            case 1:
                value = viewWrapper.getTranslationX();
                break;
            case 2:
                value = viewWrapper.getTranslationY();
                break;
            case 4:
                value = viewWrapper.getScaleX();
                break;
            case 8:
                value = viewWrapper.getScaleY();
                break;
            case 16:
                value = viewWrapper.getRotation();
                break;
            case 32:
                value = viewWrapper.getRotationX();
                break;
            case 64:
                value = viewWrapper.getRotationY();
                break;
            case 128:
                value = viewWrapper.getX();
                break;
            case 256:
                value = viewWrapper.getY();
                break;
            case 512:
                value = viewWrapper.getAlpha();
                break;
        }

        return value;
    }

    /**
     * deltaValue is the distance to move, not the end value.
     */
    public static class PropertyUpdate {
        public int propertyId;
        public float startValue, deltaValue;

        public PropertyUpdate(int propertyId, float startValue, float deltaValue) {
            this.propertyId = propertyId;
            this.startValue = startValue;
            this.deltaValue = deltaValue;
        }
    }

    public static class ActiveAnimation {
        public int propertyMask;
        public ArrayList<PropertyUpdate> properties;

        public ActiveAnimation(int propertyMask, ArrayList<PropertyUpdate> properties) {
            this.propertyMask = propertyMask;
            this.properties = properties;
        }

        /**
         * The mask test skips the list scan when the id is absent. On a match, the first update
         * with that id is dropped and its bit cleared, and only then is true returned.
         */
        public boolean removeProperty(int propertyId) {
            if ((propertyMask & propertyId) != 0 && properties != null) {
                int count = properties.size();
                for (int i = 0; i < count; ++i) {
                    PropertyUpdate updateForProperty = properties.get(i);
                    if (updateForProperty.propertyId == propertyId) {
                        properties.remove(i);
                        propertyMask &= ~propertyId;
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public class AnimationCallbacks
            implements Animator2.AnimatorListener,
            ValueAnimator2.AnimatorUpdateListener {

        @Override
        public void onAnimationEnd(Animator2 animation) {

            // The outside listener hears the end before the entry is removed.
            if (listener != null) {
                listener.onAnimationEnd(animation);
            }

            activeAnimators.remove(animation);
            if (activeAnimators.isEmpty()) {
                listener = null;
            }
        }

        @Override
        public void onAnimationStart(Animator2 animation) {
            if (listener != null) {
                listener.onAnimationStart(animation);
            }
        }

        @Override
        public void onAnimationCancel(Animator2 animation) {
            if (listener != null) {
                listener.onAnimationCancel(animation);
            }
        }

        @Override
        public void onAnimationRepeat(Animator2 animation) {
            if (listener != null) {
                listener.onAnimationRepeat(animation);
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator2 valueAnimator) {
            float fraction = valueAnimator.getAnimatedFraction();

            // 0x1ff is 511 and covers ids 1 through 256, so an animation that drives only alpha
            // (512) skips the first invalidate below.
            ActiveAnimation active = activeAnimators.get(valueAnimator);
            // Any transform property changed: redraw the view
            if ((active.propertyMask & 0x1ff) != 0) {
                View view = viewRef.get();
                if (view != null) {
                    view.invalidate();
                }
            }

            ArrayList<PropertyUpdate> updatesDuringAnimation = active.properties;
            if (updatesDuringAnimation != null) {
                int count = updatesDuringAnimation.size();
                for (int i = 0; i < count; ++i) {
                    PropertyUpdate update = updatesDuringAnimation.get(i);
                    float newValue = update.startValue + (fraction * update.deltaValue);
                    setPropertyValue(update.propertyId, newValue);
                }
            }

            View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

}
