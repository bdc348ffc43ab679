/*
 * Base for the steps of a run, with a 20-second default timeout, entry and exit hooks and a retry
 * counter. retryOrFatal calls onRetry until the count exceeds getMaxRetries, then calls onFatal.
 */
package com.obladex.prometheus.communite;

import com.obladex.prometheus.common.utils.MLog;

public abstract class State {
    private static final String TAG = State.class.getSimpleName();
    private int mRetries;

    public int getTimeout() {
        return 20 * 1000;
    }

    public boolean onEnter() {
        return true;
    }

    public boolean isInterruptable() {
        return false;
    }

    public void onExit() {

    }

    public abstract boolean handleTimeout();

    public boolean handleDelay() {
        logUnexpectedCallback();
        return false;
    }

    protected void onRetry() {

    }

    protected void onFatal(int failureCode) {

    }

    protected int getMaxRetries() {
        return 0;
    }

    protected void retryOrFatal(int failureCode) {
        // The count lives in the state object and is never reset; with the default limit of 0, the
        // first failure is fatal.
        mRetries++;
        if (mRetries > getMaxRetries()) {
            onFatal(failureCode);
        } else {
            onRetry();
        }
    }

    protected final void logUnexpectedCallback() {
        StackTraceElement buf[] = new Throwable().getStackTrace();
        MLog.i(TAG, this + " State " + " not expected to " + buf[1]);
    }

    public String toString() {
        String name = this.getClass().getSimpleName();

        // UpdatingProfileState becomes UpdatingProfile, then UPDATING_PROFILE: an underscore goes
        // before each later character that equals its upper case and is not a digit.
        int index = name.lastIndexOf("State");
        if (index > 1) {
            name = name.substring(0, index);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(name.substring(0, 1).toUpperCase());
        for (int i = 1; i < name.length(); i++) {
            String item = name.substring(i, i+1);
            if (item.equals(item.toUpperCase())
                    && !Character.isDigit(item.charAt(0))) {
                sb.append("_");
            }
            sb.append(item.toUpperCase());
        }
        return sb.toString();
    }
}
