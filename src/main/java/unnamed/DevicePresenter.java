/*
 * Holds the state of one device-linking run and relays its events to the screens that listen to
 * it. link resets the run state and hands device and the shared linkCallback to SyncManager. That
 * callback records found candidates, progress and completion into these fields, then forwards each
 * event to a copy of the registered listeners. setDevice must be called before link, or link
 * throws. Subclasses supply the context, navigation and status hooks that the callback and the
 * screens rely on.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class DevicePresenter {

    /**
     * Every hook has an empty default, so a subscriber overrides only the events it cares about.
     */
    public static abstract class LinkListener {
        public void onStart() {
        }

        public void onProgress(float percentage) {
        }

        public void onError(int code) {
        }

        public void onStatus(int status) {
        }

        public void onSessionAdded(LinkFlow.DeviceCandidate deviceSession) {
        }

        public void onFinished() {
        }

        public void onStop() {
        }

        public void onReadyChanged(boolean ready) {
        }
    }

    /**
     * Candidates reported during the current run; link clears the list, and onSessionAdded appends
     * to it.
     */
    public List<LinkFlow.DeviceCandidate> sessions = new ArrayList<LinkFlow.DeviceCandidate>();
    public List<LinkListener> listeners = new ArrayList<LinkListener>();
    /**
     * The candidate chosen through setSession; link sets it back to null when a new run starts.
     */
    public LinkFlow.DeviceCandidate session;
    public DeviceProfile device;
    /**
     * Becomes true when a status of 0 arrives; link does not reset it, so it stays true across
     * later runs.
     */
    public boolean complete;
    /**
     * Whole percent from 0 to 100: link resets it to 0, onProgress scales it from a fraction, and
     * onFinished forces it to 100.
     */
    public int progress;


    /**
     * This one instance is what SyncManager calls back. Each handler loops over a copy of
     * listeners, so a listener may add or remove listeners during dispatch without a
     * ConcurrentModificationException.
     */
    public LinkFlow.FlowListener linkCallback = new LinkFlow.FlowListener() {
        @Override
        public void onSessionAdded(LinkFlow.DeviceCandidate deviceSession) {
            // The candidate is stored before any listener is told, so getSessions already contains
            // it inside a listener's onSessionAdded.
            sessions.add(deviceSession);
            List<LinkListener> list = new ArrayList<LinkListener>(listeners);
            for (LinkListener listener : list) {
                listener.onSessionAdded(deviceSession);
            }
        }

        @Override
        public void onError(int code) {
            List<LinkListener> list = new ArrayList<LinkListener>(listeners);
            for (LinkListener listener : list) {
                listener.onError(code);
            }
        }

        @Override
        public void onStop() {
            List<LinkListener> list = new ArrayList<LinkListener>(listeners);
            for (LinkListener listener : list) {
                listener.onStop();
            }
        }

        @Override
        public void onStart() {
            List<LinkListener> list = new ArrayList<LinkListener>(listeners);
            for (LinkListener listener : list) {
                listener.onStart();
            }
        }

        @Override
        public void onFinished() {
            // Set before listeners run, so getProgress reads 100 inside their onFinished.
            progress = 100;
            List<LinkListener> list = new ArrayList<LinkListener>(listeners);
            for (LinkListener listener : list) {
                listener.onFinished();
            }
        }

        @Override
        public void onProgress(float percentage) {
            // The fraction is truncated to a whole percent: 0.456 gives (int) 45.6, which is 45.
            progress = (int) (100 * percentage);
            List<LinkListener> list = new ArrayList<LinkListener>(listeners);
            for (LinkListener listener : list) {
                listener.onProgress(percentage);
            }
        }

        @Override
        public void onReadyChanged(boolean ready) {
            List<LinkListener> list = new ArrayList<LinkListener>(listeners);
            for (LinkListener listener : list) {
                listener.onReadyChanged(ready);
            }
        }

        @Override
        public void onStatus(int status) {
            // status 0 marks the link as complete
            if (status == 0) {
                complete = true;
            } else {
                // Only non-zero statuses reach the subclass hook, and they reach it before the
                // listeners; listeners then receive every status, including 0.
                onLinkStatus(status);
            }
            List<LinkListener> list = new ArrayList<LinkListener>(listeners);
            for (LinkListener listener : list) {
                listener.onStatus(status);
            }
        }
    };

    public DeviceProfile getDevice() {
        return device;
    }

    public LinkFlow.FlowListener getLinkCallback() {
        return linkCallback;
    }

    public int getProgress() {
        return progress;
    }

    public List<LinkFlow.DeviceCandidate> getSessions() {
        return sessions;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isDeviceMissing() {
        return getDevice() == null;
    }

    /**
     * True only when the profile's device status is 0 and the pedometer repository reports no
     * server ids; the device field plays no part.
     */
    public boolean isDeviceReady() {
        return ProfileManager.getInstance()
                .getProfile().getDeviceStatus() == 0 &&
                PedometerRepository.getInstance().hasNoServerIds();
    }


    /**
     * Clears the previous run's choice, candidate list and progress before starting, so the
     * callbacks fill them fresh.
     */
    public void link() {
        session = null;
        sessions.clear();
        progress = 0;
        if (device != null) {
            SyncManager.getInstance().startTask(device, linkCallback);
        } else {
            // Precondition: setDevice must have been called with a non-null profile.
            throw new IllegalStateException("Please setDevice before linking");
        }
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeListener(LinkListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void setDevice(DeviceProfile bleDeviceSession) {
        this.device = bleDeviceSession;
    }

    public void setSession(LinkFlow.DeviceCandidate session) {
        this.session = session;
    }

    public LinkFlow.DeviceCandidate getSession() {
        return session;
    }

    /**
     * A duplicate is ignored, so a listener added twice is still notified only once per event.
     */
    public void addListener(LinkListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public abstract Context getContext();

    /**
     * Called by linkCallback for each status other than 0, before the listeners see that status.
     */
    public abstract void onLinkStatus(int status);

    public abstract void launchIntent(Intent intent, int requestCode);

    public abstract void setActionBar(SocialLoginRequest header);

    public abstract void showStep(BaseFragment fragment, Bundle args, boolean addToBackStack);

    public abstract void setMenuItems(List<DeviceSettings2> itemProperties);

    public abstract void handleCommand(ProgressStyle itemProps);

    public abstract void onLinkFinished();
}
