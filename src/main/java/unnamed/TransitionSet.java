/*
 * Groups child Transitions so they act as one, playing them either all at once or one after
 * another. Settings applied to the set, such as duration, interpolator, propagation, path motion,
 * epicenter callback, targets and pause state, are pushed to every current child, and
 * addTransition hands the recorded ones to children added later. runAnimators starts the children,
 * and a shared ChildCounter listener turns the first child start into the set's start and the last
 * child end into the set's end. All children create animators up front; in sequential mode the set
 * only holds back running each child until the previous one ends.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TransitionSet extends Transition {

    /**
     * Number of children that have not yet ended in the current run; initChildCount sets it and
     * ChildCounter counts it down to zero.
     */
    public int mCurrentListeners;
    /**
     * True plays children together, false plays them in list order; changed only through
     * setOrdering.
     */
    public boolean mPlayTogether = true;
    /**
     * Guards ChildCounter so start() fires once per run no matter how many children start.
     */
    public boolean mStarted = false;
    public ArrayList<Transition> mTransitions = new ArrayList<Transition>();
    /**
     * Bit set of settings the set has received, read by addTransition to pass them on to new
     * children.
     */
    public int mChangeFlags = 0;

    /**
     * Sets the play order of this set's child transitions.
     *
     * @param ordering 0 to play this set's child transitions together,
     *                 1 to play the child transitions in sequence.
     * @return This transitionSet object.
     */
    public TransitionSet setOrdering(int ordering) {
        // Only 0 and 1 are accepted; any other value throws and leaves the ordering unchanged.
        switch (ordering) {
            case 1:
                mPlayTogether = false;
                break;
            case 0:
                mPlayTogether = true;
                break;
            default:
                throw new AndroidRuntimeException("Invalid parameter for TransitionSet " +
                        "ordering: " + ordering);
        }
        return this;
    }

    /**
     * Start delays are not caused by running transitions in a sequence.
     * Therefore, we want the duration of the sequence to be the result of
     * the contained animations, plus any startDelay set on the TransitionSet.
     */
    @Override
    public void createAnimators(ViewGroup sceneRoot, TransitionValuesMaps startRegistry,
            TransitionValuesMaps endRegistry, ArrayList<TransitionValues> startValues,
            ArrayList<TransitionValues> endValues) {
        final long startDelay = getStartDelay();
        final int numTransitions = mTransitions.size();
        for (int i = 0; i < numTransitions; ++i) {
            Transition child = mTransitions.get(i);
            // Don't set the startDelay for sequential animations, except for first
            if (startDelay > 0 && (mPlayTogether || i == 0)) {
                final long childStartDelay = child.getStartDelay();
                // A positive child delay is added to the set's own, so a set delay of 100 and a
                // child delay of 50 give 150, while a child with no delay gets 100; in sequential
                // mode only the first child is shifted because the others wait for their
                // predecessor anyway.
                if (childStartDelay > 0) {
                    child.setStartDelay(startDelay + childStartDelay);
                } else {
                    child.setStartDelay(startDelay);
                }
            }
            // Every child builds its animators here whatever the ordering; sequencing is applied
            // later in runAnimators.
            child.createAnimators(sceneRoot, startRegistry, endRegistry, startValues, endValues);
        }
    }

    /**
     * Adds child transition to this set. The behavior depends on the
     * ordering set on this TransitionSet.
     *
     * @param transition A non-null child transition to be added to this set.
     * @return This transitionSet object.
     */
    public TransitionSet addTransition(Transition transition) {
        mTransitions.add(transition);
        // mParent links the child back to this set.
        transition.mParent = this;
        // Only a non-negative duration is passed down, so a set without one leaves the child's own
        // duration in place.
        if (mDuration >= 0) {
            transition.setDuration(mDuration);
        }
        // mChangeFlags bits: 1 interpolator, 2 propagation, 4 path motion, 8 epicenter callback
        if ((mChangeFlags & 1) != 0) {
            transition.setInterpolator(getInterpolator());
        }
        if ((mChangeFlags & 2) != 0) {
            transition.setPropagation(getPropagation());
        }
        if ((mChangeFlags & 4) != 0) {
            transition.setPathMotion(getPathMotion());
        }
        if ((mChangeFlags & 8) != 0) {
            transition.setEpicenterCallback(getEpicenterCallback());
        }
        return this;
    }

    @Override
    public TransitionSet setStartDelay(long startDelay) {
        super.setStartDelay(startDelay);
        return this;
    }

    /**
     * Returns the <code>n</code>th child Transition of this TransitionSet.
     *
     * @param index The index of the child Transition to retrieve.
     * @return The child Transition at the passed-in index, or null if the index is
     * outside the bounds of the set of child transitions.
     * @see #getTransitionCount()
     */
    public Transition getTransitionAt(int index) {
        if (index < 0 || index >= mTransitions.size()) {
            return null;
        }
        return mTransitions.get(index);
    }

    /**
     * Returns the number of child Transitions in this TransitionSet.
     *
     * @return The number of child Transitions in this TransitionSet.
     * @see #getTransitionAt(int)
     */
    public int getTransitionCount() {
        return mTransitions.size();
    }

    /**
     * Setting a non-negative duration on a TransitionSet causes all of
     * the child transitions (current and future) to inherit this duration.
     */
    @Override
    public TransitionSet setDuration(long duration) {
        super.setDuration(duration);
        // mDuration is read after super.setDuration, so children receive the duration only when
        // the stored value is non-negative, and children added later get the same value through
        // addTransition.
        if (mDuration >= 0) {
            int numTransitions = mTransitions.size();
            for (int i = 0; i < numTransitions; ++i) {
                mTransitions.get(i).setDuration(duration);
            }
        }
        return this;
    }

    @Override
    public TransitionSet setInterpolator(TimeInterpolator interpolator) {
        // The flag is set first so children added afterwards also receive this interpolator; the
        // set's own value is stored after the children are updated.
        mChangeFlags |= 1;
        if (mTransitions != null) {
            int numTransitions = mTransitions.size();
            for (int i = 0; i < numTransitions; ++i) {
                mTransitions.get(i).setInterpolator(interpolator);
            }
        }
        super.setInterpolator(interpolator);
        return this;
    }

    @Override
    public void capturePropagationValues(TransitionValues transitionValues) {
        super.capturePropagationValues(transitionValues);
        // Each child adds its own propagation data into the same TransitionValues after the set
        // has added its own.
        int numTransitions = mTransitions.size();
        for (int i = 0; i < numTransitions; ++i) {
            mTransitions.get(i).capturePropagationValues(transitionValues);
        }
    }

    @Override
    public void setEpicenterCallback(EpicenterCallback callback) {
        super.setEpicenterCallback(callback);
        // Bit 8 makes addTransition pass this callback to later children too.
        mChangeFlags |= 8;
        int numTransitions = mTransitions.size();
        for (int i = 0; i < numTransitions; ++i) {
            mTransitions.get(i).setEpicenterCallback(callback);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPropagation(TransitionPropagation propagation) {
        super.setPropagation(propagation);
        mChangeFlags |= 2;
        int numTransitions = mTransitions.size();
        for (int i = 0; i < numTransitions; ++i) {
            mTransitions.get(i).setPropagation(propagation);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPathMotion(PathMotion motion) {
        super.setPathMotion(motion);
        mChangeFlags |= 4;
        for (int i = 0; i < mTransitions.size(); ++i) {
            mTransitions.get(i).setPathMotion(motion);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        // Children are consulted only when the set itself targets the view; each child that also
        // targets it captures into the shared TransitionValues and is added to
        // mTargetedTransitions.
        if (isValidTarget(transitionValues.view)) {
            for (Transition childTransition : mTransitions) {
                if (childTransition.isValidTarget(transitionValues.view)) {
                    childTransition.captureEndValues(transitionValues);
                    transitionValues.mTargetedTransitions.add(childTransition);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        // Same filtering as captureEndValues, applied to start values.
        if (isValidTarget(transitionValues.view)) {
            for (Transition childTransition : mTransitions) {
                if (childTransition.isValidTarget(transitionValues.view)) {
                    childTransition.captureStartValues(transitionValues);
                    transitionValues.mTargetedTransitions.add(childTransition);
                }
            }
        }
    }

    public final void initChildCount() {
        // One listener instance is shared by all children, so the count set below is the total
        // number of child ends the set waits for.
        TransitionListener listener = new ChildCounter(this);
        for (Transition child : mTransitions) {
            child.addListener(listener);
        }
        this.mCurrentListeners = mTransitions.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void runAnimators() {
        // With no children the set starts and ends at once, so its listeners still see both
        // events.
        if (mTransitions.isEmpty()) {
            start();
            end();
        } else {
            initChildCount();
            if (!mPlayTogether) {
                // Each child from the second on is chained to its predecessor: with A, B and C,
                // the end of A runs B and the end of B runs C; each listener removes itself after
                // firing so it runs once.
                for (int i = 1; i < mTransitions.size(); ++i) {
                    final Transition previousTransition = mTransitions.get(i - 1);
                    final Transition nextTransition = mTransitions.get(i);
                    previousTransition.addListener(new TransitionListenerAdapter() {
                        @Override
                        public void onTransitionEnd(Transition transition) {
                            nextTransition.runAnimators();
                            transition.removeListener(this);
                        }
                    });
                }
                Transition firstTransition = mTransitions.get(0);
                // Only the first child is started directly; the chain built above runs the rest.
                if (firstTransition != null) {
                    firstTransition.runAnimators();
                }
            } else {
                // Every child is started in list order without waiting on the others.
                for (Transition child : mTransitions) {
                    child.runAnimators();
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString(String indent) {
        String result = super.toString(indent);
        for (int i = 0; i < mTransitions.size(); ++i) {
            // Each child is listed on its own line, indented two spaces deeper than the set.
            result += "\n" + mTransitions.get(i).toString(indent + "  ");
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transition clone() {
        TransitionSet clone = (TransitionSet) super.clone();
        // A fresh list keeps the clone from sharing the original's list; each child is cloned and
        // added through addTransition, which points its mParent at the clone and reapplies the
        // inherited settings.
        clone.mTransitions = new ArrayList<Transition>();
        int numTransitions = mTransitions.size();
        for (int i = 0; i < numTransitions; ++i) {
            clone.addTransition(mTransitions.get(i).clone());
        }
        return clone;
    }

    @Override
    public TransitionSet addTarget(View target) {
        // Children receive the target before the set itself; removeTarget follows the same order.
        for (int i = 0; i < mTransitions.size(); ++i) {
            mTransitions.get(i).addTarget(target);
        }
        super.addTarget(target);
        return this;
    }

    @Override
    public TransitionSet removeTarget(View target) {
        for (int i = 0; i < mTransitions.size(); ++i) {
            mTransitions.get(i).removeTarget(target);
        }
        super.removeTarget(target);
        return this;
    }

    /**
     * Overridden only to return TransitionSet so calls can be chained.
     */
    @Override
    public TransitionSet addListener(TransitionListener listener) {
        super.addListener(listener);
        return this;
    }

    @Override
    public TransitionSet removeListener(TransitionListener listener) {
        super.removeListener(listener);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void pause(View sceneRoot) {
        // The set pauses first, then each child with the same scene root; resume follows the same
        // order.
        super.pause(sceneRoot);
        int numTransitions = mTransitions.size();
        for (int i = 0; i < numTransitions; ++i) {
            mTransitions.get(i).pause(sceneRoot);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resume(View sceneRoot) {
        super.resume(sceneRoot);
        int numTransitions = mTransitions.size();
        for (int i = 0; i < numTransitions; ++i) {
            mTransitions.get(i).resume(sceneRoot);
        }
    }

    /**
     * Turns child events into set events for one run; runAnimators installs it through
     * initChildCount.
     */
    public static class ChildCounter extends TransitionListenerAdapter {

        public TransitionSet mTransitionSet;

        public ChildCounter(TransitionSet transitionSet) {
            mTransitionSet = transitionSet;
        }

        @Override
        public void onTransitionStart(Transition transition) {
            final TransitionSet set = mTransitionSet;
            // Only the first child to start triggers start(), and mStarted blocks the rest until
            // the run ends.
            if (!set.mStarted) {
                set.start();
                set.mStarted = true;
            }
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            final TransitionSet set = mTransitionSet;
            set.mCurrentListeners--;
            // With two children the count goes 2, 1, 0, and end() fires only on reaching zero,
            // after which mStarted is cleared for the next run.
            if (set.mCurrentListeners == 0) {
                set.mStarted = false;
                set.end();
            }
            // The listener removes itself from each finished child, so a later run needs
            // initChildCount to attach a new one, which runAnimators does.
            transition.removeListener(this);
        }
    }

}
