/*
 * Plays one animator per view state: entries are checked in the order they were added, and the
 * first whose spec matches the current state set wins. A change of winner cancels the running
 * animator and starts the new one, while an unchanged winner leaves everything as it is.
 * runningAnimator is cleared when its animation ends, is cancelled or is ended.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.StateSet;

import java.util.ArrayList;

public final class StateAnimatorController
{
    public final ArrayList<StateAnimatorEntry> states = new ArrayList<>();

    /**
     * The entry that won the last setState call, or null when no entry matched.
     */
    public StateAnimatorEntry currentEntry = null;

    public ValueAnimator runningAnimator = null;

    public final Animator.AnimatorListener animationEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation)
        {
            // Compared by identity so that an animator finishing after it was replaced does not
            // clear the newer one.
            if (runningAnimator == animation)
            {
                runningAnimator = null;
            }
        }
    };

    public void addState(int[] specs, ValueAnimator animator)
    {
        StateAnimatorEntry entry = new StateAnimatorEntry(specs, animator);
        animator.addListener(animationEndListener);
        states.add(entry);
    }

    public void endAnimation()
    {
        if (runningAnimator != null)
        {
            // end() jumps to the final value, unlike cancel(), which stops mid-way.
            runningAnimator.end();
            runningAnimator = null;
        }
    }

    public void setState(int[] stateSet)
    {
        StateAnimatorEntry match = null;
        int n = states.size();
        for (int i = 0; i < n; i++)
        {
            StateAnimatorEntry entry = states.get(i);
            if (StateSet.stateSetMatches(entry.stateSpec, stateSet))
            {
                match = entry;
                break;
            }
        }

        // For example, with a pressed entry added before an empty spec that matches any set,
        // pressing selects the first and releasing selects the second; repeating the same set
        // returns here without restarting.
        if (match == currentEntry)
        {
            return;
        }
        if (currentEntry != null)
        {
            cancelAnimation();
        }
        currentEntry = match;
        if (match != null)
        {
            startAnimation(match);
        }
    }

    public final void startAnimation(StateAnimatorEntry entry)
    {
        runningAnimator = entry.animator;
        runningAnimator.start();
    }

    public final void cancelAnimation()
    {
        if (runningAnimator != null)
        {
            runningAnimator.cancel();
            runningAnimator = null;
        }
    }

    public static class StateAnimatorEntry
    {
        public final int[] stateSpec;
        public final ValueAnimator animator;

        public StateAnimatorEntry(int[] stateSpec, ValueAnimator animator)
        {
            this.stateSpec = stateSpec;
            this.animator = animator;
        }
    }
}
