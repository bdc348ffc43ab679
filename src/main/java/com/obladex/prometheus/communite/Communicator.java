/*
 * Runs one device-communication session at a time as a state machine. start() creates the session,
 * stamps it and hands off to onStart(), and gotoState() moves it between states while arming a
 * per-state timeout. A Handler delivers delay and timeout messages to the current state. stop()
 * either retries through onRetry() or finishes: it records the result, calls back once and clears
 * mCurrentSession in onPostStop(), and that field is what isBusy() tests.
 */
package com.obladex.prometheus.communite;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.obladex.prometheus.common.utils.MLog;

public abstract class Communicator<ST extends State, SS extends Session<ST>> {

    private static final String TAG = Communicator.class.getSimpleName();

    // Not 0: posted Runnables carry what 0, so removeMessages(0) would drop them too.
    private static final int MSG_DELAY = 2;
    /**
     * stopTimer() and restartTimer() remove only this code, so a pending delay survives a state
     * change and lives until the final stop.
     */
    private static final int MSG_TIMEOUT = 1;

    /**
     * Built with no Looper argument, so it binds to the constructing thread's Looper. That thread
     * must have one, and every callback below runs on it. Other what values are ignored, and the
     * boolean results of handleDelay()/handleTimeout() are dropped.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DELAY:
                    handleDelay();
                    break;
                case MSG_TIMEOUT:
                    handleTimeout();
                    break;
            }
        }
    };

    /**
     * Set by start() and cleared only by onPostStop(); isBusy() and the null checks throughout
     * depend on it.
     */
    protected SS mCurrentSession;
    protected UserInput mUserInput;

    private Context mContext;
    /**
     * Stored by start(callback, ...) and set to null after its single onResult call, so each
     * session reports at most once.
     */
    private CommunicationResultCallback mResultCallback;

    /**
     * start() dereferences the result at once, so it must not return null.
     */
    protected abstract SS createSession(Object... args);

    /**
     * A false return leaves mCurrentSession set, so isBusy() stays true until stop() runs.
     */
    protected abstract boolean onStart(Object... args);

    public Communicator(Context context) {
        this.mContext = context;
        mUserInput = new DialogUserInput(context);
    }

    public Context getContext() {
        return mContext;
    }

    public SS getCurrentSession() {
        return mCurrentSession;
    }

    @Nullable
    public CommunicateMode getCurrentCommunicateMode() {
        return (mCurrentSession != null) ? mCurrentSession.getCommunicateMode() : null;
    }

    /**
     * Needs a current session. The old timeout is removed first so it cannot fire against the new
     * state. The XOR notifies only on a flip, e.g. true before and false after calls
     * onInterruptableStateChanged(false).
     */
    public final void gotoState(ST state) {
        stopTimer();
        boolean originalInterruptable = mCurrentSession.isInterruptable();
        boolean success = mCurrentSession.enterState(state);
        if (success) {
            startTimer(state.getTimeout());

            boolean currentInterruptable = mCurrentSession.isInterruptable();
            if (originalInterruptable ^ currentInterruptable) {
                onInterruptableStateChanged(currentInterruptable);
            }
        } else {
            log("Enter state " + state + " failed");
        }
    }

    /**
     * On a false start the stored callback is dropped and told UNKNOWN_ERROR directly; with a null
     * callback nothing is reported.
     */
    public final boolean start(@Nullable CommunicationResultCallback callback, Object... args) {
        if (isBusy()) {
            throw new IllegalStateException("Can not start a session while still busy!");
        }
        mResultCallback = callback;
        boolean result = start(args);
        if (!result && callback != null) {
            mResultCallback = null;
            callback.onResult(FailureCode.UNKNOWN_ERROR);
        }
        return result;
    }

    /**
     * Start time is whole seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000. The
     * params are saved so a retry can reuse them.
     */
    public final boolean start(Object... args) {
        if (isBusy()) {
            throw new IllegalStateException("Can not start a session while still busy!");
        }

        this.mCurrentSession = createSession(args);
        mCurrentSession.setStartTime((int) (System.currentTimeMillis() / 1000));
        mCurrentSession.setStartParams(args);
        log("MODE: " + mCurrentSession.getCommunicateMode().name());

        log("START");
        return onStart(args);
    }

    protected void onInterruptableStateChanged(boolean currentInterruptable) {

    }

    /**
     * Only an interruptable current state allows this; USER_CANCELED then takes stop() straight to
     * the final branch, since it never retries.
     */
    public boolean interrupt() {
        boolean result = true;
        if (!isInterruptable()) {
            result = false;
            log("Currently can not be interrupted");
        } else {
            log("User cancel");
            stop(FailureCode.USER_CANCELED);
        }
        return result;
    }

    protected boolean isInterruptable() {
        return mCurrentSession != null &&
                mCurrentSession.getState() != null &&
                mCurrentSession.getState().isInterruptable();
    }

    /**
     * Gets the params saved by start(). By now the state's onExit() has run and the timeout is
     * cleared, so an override must drive the session on itself.
     */
    protected void onRetry(Object... args) {

    }

    /**
     * retries is the count before this attempt. With a rule of retries < 2, failures call it with
     * 0, then 1, then 2, and the third ends the session.
     */
    protected boolean canRetry(int retries, int errorCode) {
        return false;
    }

    protected boolean needCheckingFw() {
        return false;
    }

    /**
     * Returns at once with no session, so a call after onPostStop() does nothing.
     */
    public final void stop(int failureCode) {
        if (mCurrentSession == null) {
            return;
        }
        State currentState = mCurrentSession.getState();
        if (currentState != null) {
            currentState.onExit();
        }
        stopTimer();
        boolean canRetry = ((failureCode != FailureCode.SUCCESS) && (failureCode != FailureCode.USER_CANCELED));
        int retries = mCurrentSession.getRetries();
        if (canRetry && canRetry(retries, failureCode)) {
            retries++;
            mCurrentSession.setRetries(retries);
            log("RETRY " + retries);
            onRetry(mCurrentSession.getStartParams());
        } else {
            // Cleared only here and not on retry, so a delay queued before a retry still reaches
            // the retried session.
            mHandler.removeMessages(MSG_DELAY);
            mCurrentSession.setEndTime((int) (System.currentTimeMillis() / 1000));
            mCurrentSession.setFailureCode(failureCode);

            boolean isSuccess = (failureCode == FailureCode.SUCCESS);
            // Only a code differing from the last recorded one is appended. Failures 31, 31, 39
            // leave history 31, 39.
            if (!isSuccess) {
                int lastFailureCode = mCurrentSession.getLastFailureCode();
                if (lastFailureCode != failureCode) {
                    mCurrentSession.addFailureCode(failureCode);
                }
            }

            // Runs before the callback, logging and onPostStop(), while mCurrentSession is still
            // set.
            onStop(failureCode);
            boolean success = (failureCode == FailureCode.SUCCESS);
            if (success) {
                log("SUCCESS");
            } else {
                log("FAIL: " + failureCode);
            }

            if (mResultCallback != null) {
                mResultCallback.onResult(failureCode);
                mResultCallback = null;
            }

            if (shouldUploadLog()) {
                mCurrentSession.uploadLog();
            } else {
                MLog.i(TAG, "Should not upload log for this communicator");
            }
            // Must run last. An override that skips super leaves mCurrentSession set and isBusy()
            // true.
            onPostStop(failureCode);
        }
    }

    protected void onStop(int failureCode) {

    }

    protected void onPostStop(int failureCode) {
        mCurrentSession = null;
    }

    public boolean isBusy() {
        return mCurrentSession != null;
    }

    public boolean isCurrentState(ST targetState) {
        return ((mCurrentSession != null) &&
                (mCurrentSession.getState() == targetState));
    }

    /**
     * Each call queues a separate one-shot message, and each is passed to the then-current state's
     * handleDelay().
     */
    protected void delay(int delayInMillis) {
        mHandler.sendEmptyMessageDelayed(MSG_DELAY, delayInMillis);
    }

    /**
     * Assumes a non-null state whenever a session exists.
     */
    protected boolean handleDelay() {
        boolean result = true;
        if (mCurrentSession == null) {
            logNoCurrentSession("handleDelay");
            result = false;
        } else {
            result = mCurrentSession.getState().handleDelay();
        }
        return result;
    }

    protected void startTimer(int timeoutInMillis) {
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutInMillis);
    }

    /**
     * Drops any pending timeout before reposting, so only the latest deadline fires.
     */
    protected void restartTimer(int timeoutInMillis) {
        mHandler.removeMessages(MSG_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutInMillis);
    }

    protected void stopTimer() {
        mHandler.removeMessages(MSG_TIMEOUT);
    }

    protected boolean handleTimeout() {
        boolean result = true;
        if (mCurrentSession == null) {
            logNoCurrentSession("handleTimeout");
            result = false;
        } else {
            logTimerMessage("timeout");
            result = mCurrentSession.getState().handleTimeout();
        }
        return result;
    }

    protected void logNoCurrentSession(String handle) {
        MLog.i(TAG, "No running session to " + handle);
    }

    private void logTimerMessage(String message) {
        log("[TIMER] " + message);
    }

    /**
     * Goes into the session's log only while shouldUploadLog() is true and a session exists;
     * otherwise it goes to MLog, as does anything logged after onPostStop().
     */
    protected final void log(String log) {
        if (shouldUploadLog() && mCurrentSession != null) {
            mCurrentSession.log(log);
        } else {
            MLog.i(TAG, log);
        }
    }

    /**
     * Also decides whether stop() calls uploadLog().
     */
    protected boolean shouldUploadLog() {
        return false;
    }

    /**
     * Receives a FailureCode value, where 0 is SUCCESS.
     */
    public interface CommunicationResultCallback {
        void onResult(int failureCode);
    }
}
