/*
 * Holds the data of one communication run: its mode, current state, start and end times, retry
 * count, failure codes and a running text log. enterState exits the previous state, if there is
 * one, before entering the next. It keeps the new state only if its onEnter returns true. At the
 * end, uploadLog copies the times, the success flag and the counters into a SyncLog and lets
 * subclasses add data through onBuildLog. It then saves the log locally and starts an upload.
 */
package com.obladex.prometheus.communite;

import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.SyncLog;
import com.obladex.prometheus.service.SyncDataUploader;

import java.util.ArrayList;
import java.util.List;

public class Session<T extends State> {

    private static final int SESSION_LOG_VERSION = 1;

    private CommunicateMode mCommunicateMode;
    private T mState;
    private String mTag;
    private Object[] mStartParams;
    private int mRetries;
    private int mStartTime;
    private int mEndTime;
    private boolean mInterruptable;
    /**
     * mFailureCode alone decides success in the uploaded log; mFailureCodes collects every code
     * added and is uploaded as failures.
     */
    private int mFailureCode;
    private List<Integer> mFailureCodes = new ArrayList<>();

    //next two used to generate log
    protected StringBuffer mSessionLogStr = new StringBuffer(1024);
    protected SyncLog mSessionLog = new SyncLog();


    public Session(CommunicateMode mode) {
        mCommunicateMode = mode;
        mTag = mode.name();
    }

    public CommunicateMode getCommunicateMode() {
        return mCommunicateMode;
    }

    public void setStartParams(Object... params) {
        mStartParams = params;
    }

    public Object[] getStartParams() {
        return mStartParams;
    }

    /**
     * The old state's onExit runs even when the new state refuses to enter; the session is then
     * left with no state and not interruptable.
     */
    public final boolean enterState(T state) {
        if (mState != null) {
            mState.onExit();
        }
        log(state.toString());
        boolean res = state.onEnter();
        if (res) {
            mState = state;
            mInterruptable = state.isInterruptable();
        } else {
            mState = null;
            mInterruptable = false;
        }
        return res;
    }

    public T getState() {
        return mState;
    }

    public void setStartTime(int startTime) {
        mStartTime = startTime;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public void setEndTime(int endTime) {
        mEndTime = endTime;
    }

    public int getEndTime() {
        return mEndTime;
    }

    public void addFailureCode(int code) {
        mFailureCodes.add(code);
    }

    public int getLastFailureCode() {
        // Returns 0 when no code was added; after adding 501 then 502 it returns 502.
        return mFailureCodes.isEmpty() ? 0:mFailureCodes.get(mFailureCodes.size() - 1);
    }

    public void setFailureCode(int code) {
        mFailureCode = code;
    }

    protected int getFailureCode() {
        return mFailureCode;
    }

    public boolean isInterruptable() {
        return mInterruptable;
    }

    public void setRetries(int retries) {
        mRetries = retries;
    }

    public int getRetries() {
        return mRetries;
    }

    public void log(String msg) {
        // Entries are stamped with seconds since the start time; if the current second is 12 past
        // the start, the prefix is [12].
        int current = (int) (System.currentTimeMillis() / 1000);
        String time = String.valueOf(current - getStartTime());
        msg = "[" + time + "] -- " + msg;
        // Each entry is inserted at the front, so the stored text reads newest first.
        mSessionLogStr.insert(0, msg + '\n');
        MLog.com(mCommunicateMode.name(), msg);
    }

    public final void uploadLog() {

        mSessionLog.setStartTime(getStartTime());
        mSessionLog.setEndTime(getEndTime());
        mSessionLog.setIsSuccessful(mFailureCode == 0 ? 1:0);
        mSessionLog.setFailureCode(mFailureCode);
        mSessionLog.addData("logVersion", SESSION_LOG_VERSION);
        mSessionLog.addData("syncMode", mCommunicateMode.getValue());
        mSessionLog.addData("retries", mRetries);
        mSessionLog.addData("failures", mFailureCodes);
        // Subclass hook runs after the common fields are set and before the text log is attached.
        onBuildLog();
        mSessionLog.setLog(mSessionLogStr.toString());
        mSessionLog.saveToLocal();
        SyncDataUploader.getInstance().startUploadSyncLogs();
    }

    protected void onBuildLog() {

    }
}
