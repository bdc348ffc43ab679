/*
 * Holds one status string and pushes each update to registered StatusObserver instances; getStatus
 * returns the last value set.
 */
package com.obladex.prometheus.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a global status message and notifies registered observers when it changes.
 */
public class GlobalStatusManager {
    private String mStatus;
    private List<StatusObserver> mObservers;

    public GlobalStatusManager() {
        // An empty string instead of null, so getStatus never returns null, neither before the
        // first update nor after updateStatus(null).
        mStatus = EMPTY_STATUS;
        mObservers = new ArrayList<>();
    }

    /**
     * getInstance returns the shared holder instance, but the constructor is public, so other
     * instances can exist with their own status and observers.
     */
    public static GlobalStatusManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public void updateStatus(String status) {
        if (status == null) {
            status = EMPTY_STATUS;
        }
        mStatus = status;
        // Iterating a copy lets an observer add or remove observers inside onStatusChanged without
        // breaking the loop; observers are called even when the status is unchanged.
        for (StatusObserver observer : new ArrayList<>(mObservers)) {
            observer.onStatusChanged(status);
        }
    }

    public String getStatus() {
        return mStatus;
    }

    public void addStatusObserver(StatusObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeStatusObserver(StatusObserver observer) {
        if (mObservers.contains(observer)) {
            mObservers.remove(observer);
        }
    }

    public static interface StatusObserver {
        void onStatusChanged(String status);
    }

    private static class SingletonHolder {
        private static GlobalStatusManager sInstance = new GlobalStatusManager();
    }

    private static final String EMPTY_STATUS = "";
}
