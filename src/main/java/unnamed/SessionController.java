/*
 * Drives one session at a time through a chain of states and ends it with an error code, where 0
 * means success. start creates the session through createSession and then calls doStart.
 * Subclasses move between states with enterState, and each run ends in finish, which may schedule
 * a retry instead and otherwise clears the session through releaseSession. Timers use the shared
 * handler: message 0 calls onDelay and message 1 calls onTimeout. Overridable hooks default to
 * doing nothing, no retry and no log upload.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obladex.prometheus.communite.CommunicateMode;

public abstract class SessionController<ST extends SessionState, SS extends SyncSession<ST>> {
    public static final String TAG;
    public SS session;
    public Context context;
    public StatusCallback2 logger;
    public FinishCallback callback;
    /**
     * Only what values 0 and 1 are acted on, and other messages are dropped. Subclasses also post
     * work to this handler.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    SessionController.this.onDelay();
                    return;
                case 1:
                    SessionController.this.onTimeout();
                    return;
                default:
                    return;
            }
        }
    };

    static {
        TAG = "m72";
    }

    public SessionController(Context context) {
        this.context = context;
        this.logger = new ConfirmDialogHandler(context);
    }

    public Context getContext() {
        return this.context;
    }

    public interface FinishCallback {
        void onFinished(int i);
    }

    public abstract SS createSession(Object... args);

    public void onFinished(int error) {
    }

    public void onStarted(Object... args) {
    }

    public void onInterruptibleChanged(boolean interruptible) {
    }

    public boolean canRetry(int retries, int error) {
        return false;
    }

    /**
     * Returns false without touching any task when a timeout message arrives with no session set.
     */
    public boolean onTimeout() {
        if (this.session == null) {
            logNoSession("handleTimeout");
            return false;
        }
        logTimer("timeout");
        return this.session.getCurrentTask().onTimeout();
    }

    public boolean onDelay() {
        if (this.session == null) {
            logNoSession("handleDelay");
            return false;
        }
        return this.session.getCurrentTask().onDelay();
    }

    public final void logTimer(String format) {
        logMessage("[TIMER] " + format);
    }

    public void logNoSession(String format) {
        RemoteLogger.logDebug(TAG, "No running session to " + format);
    }

    public void scheduleDelay(int time) {
        this.handler.sendEmptyMessageDelayed(0, (long) time);
    }

    public void scheduleTimeout(int delay) {
        this.handler.sendEmptyMessageDelayed(1, (long) delay);
    }

    /**
     * Removes any pending timeout first, so this path leaves at most one timeout message pending.
     */
    public void restartTimeout(int delay) {
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, (long) delay);
    }

    public void cancelTimeout() {
        this.handler.removeMessages(1);
    }

    /**
     * Because shouldUploadLog defaults to false, messages go to the debug logger. Only when a
     * subclass enables upload and a session exists do they collect in the session's log, which
     * finish passes on through session.finish.
     */
    public final void logMessage(String message) {
        if (!shouldUploadLog() || this.session == null) {
            RemoteLogger.logDebug(TAG, message);
        } else {
            this.session.appendLog(message);
        }
    }

    public boolean shouldUploadLog() {
        return false;
    }

    public boolean isInState(ST state) {
        return this.session != null && this.session.getCurrentTask() == state;
    }

    public CommunicateMode getStateType() {
        if (this.session != null) {
            return this.session.getMode();
        }
        return null;
    }

    public SS getSession() {
        return this.session;
    }

    public boolean isRetryEnabled() {
        return false;
    }

    public void releaseSession(int errorCode) {
        this.session = null;
    }

    /**
     * A session must exist, since it is dereferenced. The old timeout is cancelled first so it
     * cannot fire against the new state, and a new one is scheduled only when startStep accepts
     * the state. isSucceeded is sampled before and after, and onInterruptibleChanged fires only on
     * a change: false then true calls it with true, while true both times calls nothing.
     */
    public final void enterState(ST state) {
        cancelTimeout();
        boolean userWaiting = this.session.isSucceeded();
        if (this.session.startStep(state)) {
            scheduleTimeout(state.getTimeout());
            boolean success = this.session.isSucceeded();
            if (userWaiting ^ success) {
                onInterruptibleChanged(success);
            }
        } else {
            logMessage("Enter state " + state + " failed");
        }
    }

    /**
     * Does nothing when no session is set, so a second call after release has no effect.
     */
    public final void finish(int error) {
        if (this.session != null) {
            boolean fromUser = true;
            SessionState current = this.session.getCurrentTask();
            if (current != null) {
                current.onExit();
            }
            cancelTimeout();
            // Codes 0 and 2, the code cancel passes, are never retried. Any other code is offered
            // to canRetry.
            if (error == 0 || error == 2) {
                fromUser = false;
            }
            int retries = this.session.getRetries();
            // Example: error 59, with canRetry returning true, moves retries from 0 to 1,
            // schedules the delay message and returns. The session stays in place so onDelay can
            // act on it.
            if (fromUser && canRetry(retries, error)) {
                retries++;
                this.session.setRetries(retries);
                logMessage("RETRY " + retries);
                scheduleDelay(this.session.getArgs());
                return;
            }
            this.session.setEndTime((int) (System.currentTimeMillis() / 1000));
            this.session.setErrorCode(error);
            boolean success = error == 0;
            // A failure is added only when it differs from the last one recorded, so a state that
            // already added this code does not count it twice.
            if (!success && this.session.getLastFailure() != error) {
                this.session.addFailure(error);
            }
            onFinished(error);
            if (success) {
                logMessage("SUCCESS");
            } else {
                logMessage("FAIL: " + error);
            }
            // The callback is cleared after one call, so it fires at most once per start.
            if (this.callback != null) {
                this.callback.onFinished(error);
                this.callback = null;
            }
            if (shouldUploadLog()) {
                this.session.finish();
            } else {
                RemoteLogger.logDebug(TAG, "Should not upload log for this communicator");
            }
            // Release comes last so that the log messages above can still reach the session.
            releaseSession(error);
        }
    }

    /**
     * If start returns false, the callback is told at once with code 602 and then dropped, so no
     * later finish calls it.
     */
    public final boolean start(FinishCallback finishCallback, final Object... args) {
        this.callback = finishCallback;
        boolean started = start(args);
        if (!started && finishCallback != null) {
            this.callback = null;
            finishCallback.onFinished(602);
        }
        return started;
    }

    /**
     * Throws if a session already exists. Otherwise the new session is stored before doStart runs,
     * so doStart and any states it enters can use it.
     */
    public final boolean start(final Object... args) {
        if (!hasSession()) {
            this.session = createSession(args);
            this.session.setStartTime((int) (System.currentTimeMillis() / 1000));
            this.session.setArgs(args);
            logMessage("MODE: " + this.session.getMode().name());
            logMessage("START");
            return doStart(args);
        }
        throw new IllegalStateException("Can not start a session while still busy!");
    }

    public abstract boolean doStart(Object... args);

    public boolean hasSession() {
        return this.session != null;
    }

    /**
     * Interruptible only while a current task exists and that task reports itself interruptible.
     */
    public boolean isInterruptible() {
        return this.session != null && this.session.getCurrentTask() != null
                && this.session.getCurrentTask().isInterruptible();
    }

    /**
     * Cancelling ends the session with code 2, which finish never retries.
     */
    public boolean cancel() {
        if (isInterruptible()) {
            logMessage("User cancel");
            finish(2);
            return true;
        }
        logMessage("Currently can not be interrupted");
        return false;
    }
}
