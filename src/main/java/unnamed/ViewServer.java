/*
 * Tracks the view currently in focus along with a shared root view and popup view; the only
 * instance created here is the no-op subclass. Adding a popup registers it under the name "POPUP",
 * focuses it and records it. Removing it drops the current view and then, under the write lock,
 * restores the root as current and clears the popup.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class ViewServer implements Runnable {
    /**
     * rootView and popupView are static, so every instance shares them, while each instance has
     * its own currentView.
     */
    public static View rootView;
    public static View popupView;
    public View currentView;
    public final ReentrantReadWriteLock lock;

    /**
     * NoOpViewServer overrides each window method with an empty body, so on it only the popup
     * bookkeeping changes state.
     */
    public static ViewServer createDisabledServer() {
        return new NoOpViewServer();
    }

    public void addWindow(Activity activity) {
        throw null;
    }

    public void addNamedWindow(View view, String name) {
        throw null;
    }

    public void addPopupWindow(View view) {
        Logger.logDebug("ViewServer", "Add popup window");
        addNamedWindow(view, "POPUP");
        setFocusedView(view);
        popupView = view;
    }

    public void removeWindow(Activity activity) {
        throw null;
    }

    public void removeWindowView(View view) {
        throw null;
    }

    public void removePopupWindow() {
        // Does nothing when no popup is recorded.
        if (popupView != null) {
            Logger.logDebug("ViewServer", "Remove pop up");
            removeWindowView(currentView);
            // currentView is swapped and popupView cleared together under the write lock, and the
            // unlock in finally releases the lock even if the body throws.
            this.lock.writeLock().lock();
            try {
                currentView = rootView;
                popupView = null;
            } finally {
                this.lock.writeLock().unlock();
            }
            if (currentView != null) {
                Logger.logDebug("ViewServer", "Current view after remove pop up=" + currentView.getClass());
            }
        }
    }

    public void setFocusedWindow(Activity activity) {
        throw null;
    }

    public void setFocusedView(View view) {
        throw null;
    }

    public static class NoOpViewServer extends ViewServer {
        private NoOpViewServer() {
        }

        @Override
        public void run() {
        }

        @Override
        public void addWindow(Activity activity) {
        }

        @Override
        public void addNamedWindow(View view, String name) {
        }

        @Override
        public void removeWindow(Activity activity) {
        }

        @Override
        public void removeWindowView(View root) {
        }

        @Override
        public void setFocusedWindow(Activity activity) {
        }

        @Override
        public void setFocusedView(View view) {
        }
    }

    private ViewServer() {
        new ArrayList<>();
        new HashMap<>();
        new ReentrantReadWriteLock();
        this.lock = new ReentrantReadWriteLock();
        Logger.logDebug("ViewServer", "Server started!");
    }
}
