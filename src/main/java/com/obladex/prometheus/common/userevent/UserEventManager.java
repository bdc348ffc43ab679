/*
 * Abstract analytics front end. Subclasses supply the backend setters and the two logEvent
 * overloads, and this class builds common events on top of them. sharedInstance lazily creates one
 * UserEventManagerSet wrapping a FirebaseAnalyticEventUserManager. initialize runs the backend
 * setup, pushes the signed-in user's age, gender and email, and logs the start event once per
 * instance. The final helpers turn results, issues and sync outcomes into parameter maps and route
 * them through logEvent(String, HashMap).
 */
package com.obladex.prometheus.common.userevent;

import android.content.Context;
import android.text.TextUtils;

import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.ProfileService;

import java.util.HashMap;

public abstract class UserEventManager {
    public static final String TAG = UserEventManager.class.getSimpleName();

    private static volatile UserEventManager sInstance;

    /**
     * Lazily creates the single instance on the first call, under the class lock.
     */
    public synchronized static UserEventManager sharedInstance() {
        if (sInstance == null) {
            synchronized (UserEventManager.class) {
                if (sInstance == null) {
                    sInstance = new UserEventManagerSet(new FirebaseAnalyticEventUserManager());
                }
            }
        }
        return sInstance;
    }

    protected abstract void onInitialize(Context application);

    /**
     * Per-instance flag: repeated initialize calls log StartApp once, but setUserInfo still runs
     * each time.
     */
    private boolean mIsAppStarted = false;

    public final void initialize(Context application) {
        // Runs first, because the setters and logEvent in subclasses depend on what it sets up.
        onInitialize(application);
        setUserInfo();
        MLog.d(TAG, "Start session");

        if (!mIsAppStarted) {
            logEvent(UserEventManagerConstants.kUserEventStartApp);
            mIsAppStarted = true;
        }
    }

    private void setUserInfo() {
        Profile profile = ProfileService.getInstance().getCurrentProfile(false);
        User user = User.getCurrentUser();
        if (profile != null && user != null) {
            // Properties are set only when both objects exist and the user has a non-empty
            // authorization.
            if (!TextUtils.isEmpty(user.getAuthorization())) {
                setAge(profile.getAge());
                // Gender 0 maps to 'm'; any other value maps to 'f'.
                setGender((byte) (profile.getGender() == 0 ? 'm' : 'f'));
                if (!TextUtils.isEmpty(user.getEmail())) {
                    // The email becomes the user ID only when it is non-empty.
                    setUserID(user.getEmail());
                }
            }
        }
    }

    public abstract void setAge(int age);

    public abstract void setGender(byte gender);

    public abstract void setUserID(String userID);

    public abstract void logEvent(String event);

    public abstract void logEvent(String event, HashMap<String, String> params);

    /**
     * Empty hooks that subclasses may override.
     */
    public void onActivityResume() {

    }

    public void onActivityPause() {

    }

    public final void trackIssue(String type, String text) {
        HashMap<String, String> params = new HashMap<>();
        params.put("issueType", type);
        params.put("issueDetails", text);
        logEvent("trackIssue", params);
    }

    public final void logEvent(String event, String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        // A null or empty key logs nothing at all, not even the bare event; a null value is still
        // put.
        if (!TextUtils.isEmpty(key)) {
            params.put(key, value);
            logEvent(event, params);
        }
    }

    /**
     * For example, logSuccessEvent("x") logs event x with result=success.
     */
    public final void logSuccessEvent(String event) {
        logEvent(event, "result",
                UserEventManagerConstants.kUserEventResultSuccess);
    }

    public final void logFailedEvent(String event) {
        logEvent(event, "result",
                UserEventManagerConstants.kUserEventResultFailure);
    }

    public final void logSyncSuccessEvent(
            CommunicateMode mode, int error) {
        logSyncEvent(mode, error, true);
    }

    public final void logSyncFailedEvent(
            CommunicateMode mode, int error) {
        logSyncEvent(mode, error, false);
    }

    public final void logSyncEvent(
            CommunicateMode mode, int error, boolean success) {
        String event;
        // LINK selects LinkShine, and every other mode selects ManualSync; a null mode throws in
        // the switch.
        switch (mode) {
            case LINK:
                event = UserEventManagerConstants.kUserEventLinkShine;
                break;
            default:
                event = UserEventManagerConstants.kUserEventManualSync;
                break;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("result", success ? UserEventManagerConstants.kUserEventResultSuccess
                : UserEventManagerConstants.kUserEventResultFailure);
        // The error argument is sent under the key "duration", as its decimal string.
        params.put("duration", String.valueOf(error));
        logEvent(event, params);
    }

    public final void logManualSyncEvent(int type) {
        // For example, type 3 logs "ManualSyncOfDeviceType3".
        logEvent(UserEventManagerConstants.kUserEventManualSync
                + "OfDeviceType" + Integer.toString(type));
    }
}
