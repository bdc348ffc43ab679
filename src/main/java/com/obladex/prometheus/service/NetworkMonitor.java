/*
 * Singleton that caches whether the network is available and tells registered listeners when that
 * changes. The cached value is seeded in the constructor and refreshed only when
 * notifyNetworkChanged is called from outside. Listeners hear only transitions: a call that finds
 * the same state as before notifies nobody.
 */
package com.obladex.prometheus.service;

import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor {
    private static final String TAG = NetworkMonitor.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile NetworkMonitor sInstance;
    private List<OnNetworkChangeListener> mListeners = new ArrayList<>();

    private boolean mIsNetworkAvailable = false;

    private NetworkMonitor() {
        mIsNetworkAvailable = PrometheusUtils.isNetworkAvailable();
    }

    public static NetworkMonitor getInstance() {
        if (sInstance == null) {
            synchronized (NetworkMonitor.class) {
                if (sInstance == null) {
                    sInstance = new NetworkMonitor();
                }
            }
        }
        return sInstance;
    }

    public boolean isNetworkAvailable() {
        return mIsNetworkAvailable;
    }

    /**
     * Example: cached true, new check false, so onNetworkUnavailable fires and the cache becomes
     * false; a second call with false again fires nothing. Listeners run before the cache is
     * updated, so a listener calling isNetworkAvailable still sees the old value.
     */
    public void notifyNetworkChanged() {
        boolean newValue = PrometheusUtils.isNetworkAvailable();
        if (mIsNetworkAvailable) {
            if (!newValue) {
                notifyNetworkUnavailable();
            }
        } else {
            if (newValue) {
                notifyNetworkAvailable();
            }
        }
        mIsNetworkAvailable = newValue;
    }

    /**
     * contains uses equals, so registering the same listener twice keeps one entry and one
     * callback per change.
     */
    public void registerOnNetworkChangeListener(OnNetworkChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterOnNetworkChangeListener(OnNetworkChangeListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    private void notifyNetworkAvailable() {
        MLog.i(TAG, "notifyNetworkAvailable");
        for (OnNetworkChangeListener listener : mListeners) {
            listener.onNetworkAvailable();
        }
    }

    private void notifyNetworkUnavailable() {
        MLog.i(TAG, "notifyNetworkUnavailable");
        for (OnNetworkChangeListener listener : mListeners) {
            listener.onNetworkUnavailable();
        }
    }

    public interface OnNetworkChangeListener {
        void onNetworkAvailable();
        void onNetworkUnavailable();
    }
}
