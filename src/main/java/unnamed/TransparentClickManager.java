/*
 * Process-wide registry that pairs click observers, each tied to one View and callback, with
 * TransparentClickView instances that have transparent clicking turned on. Every enabled view
 * holds registrations for all current observers: enabling a view registers the full list, adding
 * an observer registers it with every enabled view, and removals undo both sides. clearForActivity
 * drops everything whose context is the given activity.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.obladex.prometheus.common.widget.TransparentClickView;

import java.util.ArrayList;
import java.util.List;

public class TransparentClickManager {
    public static TransparentClickManager instance;
    public List<TransparentClickView> transparentViews = new ArrayList<TransparentClickView>();
    public List<ViewClickObserver> observers = new ArrayList<ViewClickObserver>();

    /**
     * Created lazily on the first call.
     */
    public static TransparentClickManager getInstance() {
        if (instance == null) {
            instance = new TransparentClickManager();
        }
        return instance;
    }

    public void disableTransparentClick(TransparentClickView ptreview) {
        ptreview.setTransparentClickEnabled(false);
        ptreview.unregisterClickObservers();
        if (this.transparentViews.contains(ptreview)) {
            this.transparentViews.remove(ptreview);
        }
    }

    public void enableTransparentClick(TransparentClickView ptreview) {
        ptreview.setTransparentClickEnabled(true);
        // Clearing first means the view ends with exactly the current observer list, even when
        // enabled twice.
        ptreview.unregisterClickObservers();
        ptreview.registerClickObservers(observers);
        if (!this.transparentViews.contains(ptreview)) {
            this.transparentViews.add(ptreview);
        }
    }

    public void removeObserver(View view) {
        ViewClickObserver observer = findObserver(view);
        if (observer != null) {
            observers.remove(observer);
        }
        for (TransparentClickView ptreview : transparentViews) {
            ptreview.unregisterClickObserver(observer);
        }
    }

    public void clearForActivity(Activity activity) {
        List<ViewClickObserver> viewClickObservers;
        List<TransparentClickView> transparentClickViews;

        viewClickObservers = new ArrayList<ViewClickObserver>();
        // Matches are collected first and removed afterwards, since removing from a list while
        // iterating it with for-each would throw ConcurrentModificationException.
        for (ViewClickObserver observer : observers) {
            View view = observer.view;
            // Matching uses reference equality of the view's context with the activity.
            if (view.getContext() == activity) {
                viewClickObservers.add(observer);
            }
        }
        for (ViewClickObserver observer : viewClickObservers) {
            observers.remove(observer);
            for (TransparentClickView ptreview2 : transparentViews) {
                ptreview2.unregisterClickObserver(observer);
            }
        }

        transparentClickViews = new ArrayList<TransparentClickView>();
        for (TransparentClickView ptreview : transparentViews) {
            if (ptreview.getContext() == activity) {
                transparentClickViews.add(ptreview);
            }
        }
        for (TransparentClickView ptreview : transparentClickViews) {
            ptreview.unregisterClickObservers();
            transparentViews.remove(ptreview);
        }
    }

    public void addObserver(View view, ClickCallback callback) {
        ViewClickObserver observer = findObserver(view);
        // An existing observer for the same view is reused, so a second call with a different
        // callback keeps the first callback.
        if (observer == null) {
            observer = new ViewClickObserver(view, callback);
            observers.add(observer);
        }
        for (TransparentClickView ptreview : transparentViews) {
            ptreview.registerClickObserver(observer);
        }
    }

    /**
     * Lookup is by view identity, not equals; returns null when no observer wraps the view.
     */
    public final ViewClickObserver findObserver(View view) {
        for (ViewClickObserver observer : observers) {
            if (observer.view == view) {
                return observer;
            }
        }
        return null;
    }

    public class ViewClickObserver implements TransparentClickView.ClickObserver {
        public View view;
        public ClickCallback callback;
        /**
         * Reused by every getObserveArea call instead of allocating a new array.
         */
        public int[] location = new int[2];


        public ViewClickObserver(View view, ClickCallback callback) {
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void getObserveArea(Rect outRect) {
            // A view that is not shown reports the rectangle (0, 0, 0, 0) instead of its position.
            if (!view.isShown()) {
                outRect.set(0, 0, 0, 0);
            } else {
                view.getLocationInWindow(location);
                // A view at window position (10, 20) sized 100 by 50 yields left 10, top 20, right
                // 110, bottom 70.
                outRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            }
        }

        @Override
        public void onClick(int x, int y) {
            // Forwards the coordinates unchanged together with the observed view.
            callback.onViewClick(view, x, y);
        }

        @Override
        public String toString() {
            return "ViewClickObserver[view=" + view;
        }
    }

    public interface ClickCallback {
        void onViewClick(View view, int x, int y);
    }
}
