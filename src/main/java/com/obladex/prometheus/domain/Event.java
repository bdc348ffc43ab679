/*
 * Holds the outcome of an operation: a success flag plus an integer error type, where failures use
 * negative codes and zero means no error.
 */
package com.obladex.prometheus.domain;

public class Event {
    public final static int ERROR_TYPE_NO_CHANGE = -1;
    public final static int ERROR_TYPE_NETWORK_ERROR = -2;
    public final static int ERROR_TYPE_NO_ERROR = 0;
    public final static int ERROR_TYPE_NOT_FOUND_ON_SERVER = -3;

    private boolean mSuccess;
    private int mErrorType;

    /**
     * Both values are stored as given, and nothing checks that the flag and the code agree.
     */
    public Event(boolean success, int type) {
        mSuccess = success;
        mErrorType = type;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public int getErrorType() {
        return mErrorType;
    }
}
