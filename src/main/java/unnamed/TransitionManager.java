/*
 * Runs a transition on a view group around its next layout. beginDelayedTransition marks the root
 * as pending, pauses transitions already running there, and captures start values. It then hooks a
 * listener that waits for the next pre-draw pass to capture end values and play. If the root is
 * detached first, that listener undoes the setup instead. The running transitions are tracked per
 * thread in a weakly held map keyed by scene root.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TransitionManager {

    /**
     * Held weakly so that an unused map can be collected; getRunningTransitions builds a new one
     * whenever the reference is empty.
     */
    public static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> runningTransitions
            = new ThreadLocal<>();

    /**
     * Holds roots with a transition waiting for their next pre-draw; a root listed here ignores
     * further beginDelayedTransition calls.
     */
    public static ArrayList<ViewGroup> pendingGroups = new ArrayList<ViewGroup>();

    public static Transition DEFAULT_TRANSITION = new SeedList();

    /**
     * Returns a map of ViewGroup->Transition current running transition
     * which are associated with that ViewGroup.
     */
    public static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
        // The local name shadows the static field, which is why the field is qualified with the
        // class name below.
        WeakReference<ArrayMap<ViewGroup,ArrayList<Transition>>> runningTransitions =
                TransitionManager.runningTransitions.get();
        if (runningTransitions != null) {
            ArrayMap<ViewGroup, ArrayList<Transition>> existing = runningTransitions.get();
            if (existing != null) {
                return existing;
            }
        }
        // A new map is created on first use or after the old one was collected, so it starts with
        // no running transitions.
        ArrayMap<ViewGroup, ArrayList<Transition>> transitions =
                new ArrayMap<ViewGroup, ArrayList<Transition>>();
        runningTransitions = new WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>(transitions);
        TransitionManager.runningTransitions.set(runningTransitions);
        return transitions;
    }

    public static class GroupTransitionListener implements ViewTreeObserver.OnPreDrawListener,
            View.OnAttachStateChangeListener {
        public Transition transition;
        public ViewGroup sceneRoot;

        public GroupTransitionListener(Transition transition, ViewGroup sceneRoot) {
            this.transition = transition;
            this.sceneRoot = sceneRoot;
        }

        public final void removeListeners() {
            sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            sceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {
            // Listeners come off first so this runs once per begun transition.
            removeListeners();
            // If the root is no longer pending, a detach already cleaned up. Drawing proceeds with
            // nothing played.
            if (!pendingGroups.remove(sceneRoot)) {
                return true;
            }
            // Add to running list, handle end to remove it
            final ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions = getRunningTransitions();
            ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);
            ArrayList<Transition> previousRunningTransitions = null;
            if (currentTransitions == null) {
                currentTransitions = new ArrayList<Transition>();
                runningTransitions.put(sceneRoot, currentTransitions);
            } else if (currentTransitions.size() > 0) {
                // The snapshot is taken before the new transition is added, so only transitions
                // paused during setup are resumed below.
                previousRunningTransitions = new ArrayList<Transition>(currentTransitions);
            }
            currentTransitions.add(transition);
            // The end listener reads the map captured at pre-draw time and removes the finished
            // transition from the root's list.
            transition.addListener(new TransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);
                    currentTransitions.remove(transition);
                }
            });
            // False marks these as end values, pairing with the start values captured during
            // setup.
            transition.captureValues(sceneRoot, false);
            if (previousRunningTransitions != null) {
                for (Transition runningTransition : previousRunningTransitions) {
                    runningTransition.resume(sceneRoot);
                }
            }
            transition.playTransition(sceneRoot);
            // Returning true lets the current frame draw.
            return true;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Detaching cancels the pending start. It resumes what setup paused and drops captured
            // values, so nothing stays paused or pending.
            removeListeners();

            pendingGroups.remove(sceneRoot);
            final ArrayList<Transition> currentTransitions =
                    getRunningTransitions().get(sceneRoot);
            if (currentTransitions != null && currentTransitions.size() > 0) {
                for (Transition t : currentTransitions) {
                    t.resume(sceneRoot);
                }
            }

            transition.clearValues(true);
        }
    }

    /**
     * Starts a copy of the given transition, or of the default one when null, on the
     * scene root once it is next drawn, unless one is already pending there.
     *
     * @param sceneRoot The root of the hierarchy to animate
     * @param transition The transition to be played
     */
    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        // A root that has not been laid out yet is skipped, as is one that already has a pending
        // transition.
        if (!pendingGroups.contains(sceneRoot) && ViewCompat.isLaidOut(sceneRoot)) {
            pendingGroups.add(sceneRoot);
            if (transition == null) {
                transition = DEFAULT_TRANSITION;
            }
            // The clone is configured and played, so the caller's instance and DEFAULT_TRANSITION
            // themselves are never altered.
            transition = transition.clone();
            // Capture current values
            sceneChangeSetup(sceneRoot, transition);

            // Clearing the current scene means a later scene lookup on this root finds none.
            Scene.setCurrentScene(sceneRoot, null);
            // Add listener to detect layout, and to handle running transition
            setupListener(sceneRoot, transition);
        }
    }

    /**
     * Running transitions on the root are paused before start values are captured, so the capture
     * sees their current state. Leaving the previous scene ends it before the new transition
     * plays.
     */
    public static void sceneChangeSetup(ViewGroup sceneRoot, Transition transition) {

        // Capture current values
        final ArrayList<Transition> runningTransitions = getRunningTransitions().get(sceneRoot);
        if (runningTransitions != null && runningTransitions.size() > 0) {
            for (Transition runningTransition : runningTransitions) {
                runningTransition.pause(sceneRoot);
            }
        }

        if (transition != null) {
            // True marks these as start values.
            transition.captureValues(sceneRoot, true);
        }

        Scene previousScene = Scene.getCurrentScene(sceneRoot);
        if (previousScene != null) {
            previousScene.exit();
        }
    }

    /**
     * Both listeners are attached, so either the next pre-draw or a detach ends the wait. Each
     * removes both listeners.
     */
    public static void setupListener(ViewGroup sceneRoot, Transition transition) {
        if (transition == null || sceneRoot == null) {
            return;
        }
        GroupTransitionListener listener = new GroupTransitionListener(transition, sceneRoot);
        sceneRoot.addOnAttachStateChangeListener(listener);
        sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
    }

}
