package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * The current scene of a root is stored as a view tag, so it stays with that view.
 */
public class Scene {
    public Runnable exitAction;

    /**
     * Runs the exit action if this scene is still the current scene of its root.
     */
    public void exit() {
        // sceneRoot must be set. After another scene becomes current, calling exit() on this one
        // does nothing.
        if (getCurrentScene(sceneRoot) == this && exitAction != null) {
            exitAction.run();
        }
    }

    /**
     * Layout or ViewGroup containing the scene.
     */
    public ViewGroup sceneRoot;

    /**
     * Stores the given scene as the current scene of the view.
     */
    public static void setCurrentScene(View view, Scene scene) {
        // A dedicated tag key leaves the view's other tags untouched.
        view.setTag(TransitionIds.transition_current_scene, scene);
    }

    /**
     * Gets the current scene stored on this view,
     * or <code>null</code> if there is no Scene associated with the View.
     */
    public static Scene getCurrentScene(View view) {
        return (Scene) view.getTag(TransitionIds.transition_current_scene);
    }
}
