/*
 * Base for an analytics tracker whose shared instance is a DelayedTracker wrapping a
 * TrackerBackend, created on first use. Subclasses supply initialization, the profile setters,
 * action tracking and event sending. The final helpers turn issues, success results and single
 * key/value events into maps for sendEvent, and the alias methods simply forward to them. start is
 * the session entry point: it initializes, pushes the stored profile, logs, then tracks StartApp
 * at most once per instance.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.User;

import java.util.HashMap;

public abstract class AnalyticsTracker {
    public static final String TAG;
    /**
     * volatile so a thread that reads a non-null instance also sees it fully constructed.
     */
    public static volatile AnalyticsTracker instance;
    /**
     * Set by start after the first StartApp action, so later start calls on the same instance skip
     * that action.
     */
    public boolean started;

    /**
     * Every caller holds the class lock for the whole check, so at most one instance is ever
     * built; the inner block re-enters the same monitor.
     */
    public static AnalyticsTracker getInstance() {
        synchronized (AnalyticsTracker.class) {
            if (instance == null) {
                synchronized (AnalyticsTracker.class) {
                    if(instance == null) {
                        instance = new DelayedTracker(new TrackerBackend());
                    }
                }
            }

            return instance;
        }
    }

    /**
     * Sends nothing unless a profile is stored, a current user exists and that user has a
     * non-empty authorization; the email is forwarded only when it is non-empty.
     */
    public final void sendUserProfile() {
        Profile p = ProfileManager.getInstance().loadProfile(false);
        User u = User.getCurrentUser();
        if (p != null && u != null && !TextUtils.isEmpty(u.getAuthorization())) {
            this.setAge(p.getAge());
            // 'm' for gender 0, otherwise 'f'
            this.setGender((byte) (p.getGender() == 0 ? 109 : 102));
            if (!TextUtils.isEmpty(u.getEmail())) {
                this.setEmail(u.getEmail());
            }

        }
    }

    public abstract void initialize(Context context);

    public void onStart() {
    }

    public void onStop() {
    }

    public abstract void setAge(int age);

    public abstract void setGender(byte gender);

    public abstract void setEmail(String email);

    public abstract void trackAction(String action);

    public final void logSuccess(String eventName) {
        this.trackEvent(eventName, "result", "success");
    }

    public final void trackIssue(String issueType, String issueDetails) {
        HashMap<String, String> event = new HashMap<String, String>();
        event.put("issueType", issueType);
        event.put("issueDetails", issueDetails);
        this.sendEvent("trackIssue", event);
    }

    public final void trackEvent(String eventName, String eventKey, String optionName) {
        HashMap<String, String> event = new HashMap<String, String>();
        // A null or empty key drops the event entirely, so no empty map is ever sent from here.
        if (!TextUtils.isEmpty(eventKey)) {
            event.put(eventKey, optionName);
            this.sendEvent(eventName, event);
        }

    }

    public abstract void sendEvent(String eventName, HashMap<String, String> event);

    // The names other classes call these by.
    public final void reportIssue(String issueType, String issueDetails) {
        trackIssue(issueType, issueDetails);
    }

    public final void logEvent(String action) {
        trackAction(action);
    }

    public final void track(String action) {
        trackAction(action);
    }

    public final void logEventWithCategory(String eventName, String eventKey, String optionName) {
        trackEvent(eventName, eventKey, optionName);
    }

    public final void start(Context context) {
        // initialize must run before the profile setters are called, since those go to the
        // subclass's backend.
        this.initialize(context);
        this.sendUserProfile();
        RemoteLogger.logInfo(TAG, "Start session");
        if (!this.started) {
            this.trackAction("StartApp");
            this.started = true;
        }

    }

    static {
        TAG = "c52";
    }
}
