/*
 * Provides the list of real pedometer devices through a single shared instance that merges calls
 * made at the same time into one fetch. get answers from the list held in memory, or loads it from
 * PedometerService on the JobExecutor, or asks the server through APIClient. A server reply
 * replaces the list and is saved locally, and only then is it reported. Every result goes through
 * invokeCallback, which drains all waiting listeners on the handler's thread and then clears
 * mIsRunning, so listeners added during a fetch get the same outcome. cleanUp drops the cached
 * list so the next local get reloads it.
 */
package com.obladex.prometheus.domain.providers;

import android.os.Handler;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.device.DevicesRequest;
import com.obladex.prometheus.domain.GetListener;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.PedometerService;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceProvider extends AbsProvider {
    private static volatile DeviceProvider sInstance = null;

    /**
     * Created with no Looper argument, so it binds to the thread that first calls getInstance;
     * that thread must have a Looper, and every listener callback runs on it.
     */
    private Handler mHandler = new Handler();
    /**
     * True from the start of a fetch until invokeCallback has drained the queue; while it is true,
     * get only enqueues the listener.
     */
    private AtomicBoolean mIsRunning = new AtomicBoolean(false);
    private ConcurrentLinkedQueue<GetListener> mListeners = new ConcurrentLinkedQueue<>();
    private JobExecutor mJobExecutor;

    private List<Pedometer> mPedometers;

    private RequestListener<DevicesRequest> devicesListener = new RequestListener<DevicesRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Expects the Volley error to be a ShineRequestError; its meta message, when present,
            // becomes the failure text, otherwise listeners receive an empty string.
            ShineRequestError shineRequestError = (ShineRequestError) error;
            if (shineRequestError.metaMessage != null) {
                invokeCallback(false, shineRequestError.metaMessage.getMessage());
            } else {
                invokeCallback(false, "");
            }

        }

        @Override
        public void onResponse(DevicesRequest response) {
            // No callback here: updateLocal reports success only after the new list has been
            // saved.
            updateCache(response.devices);
            updateLocal();
        }
    };

    private DeviceProvider() {
        mJobExecutor = JobExecutor.getDefault();
    }

    public static DeviceProvider getInstance() {
        if (sInstance == null) {
            synchronized (DeviceProvider.class) {
                if (sInstance == null) {
                    sInstance = new DeviceProvider();
                }
            }
        }
        return sInstance;
    }

    public void get(boolean remote, GetListener<List<Pedometer>> listener) {
        if (mIsRunning.get()) {
            mListeners.offer(listener);
        } else {
            mIsRunning.set(true);
            mListeners.offer(listener);
            if (remote) {
                requestRemote();
            } else {
                // Only null means nothing is cached; an empty list counts as cached and is
                // returned as is.
                if (mPedometers != null) {
                    invokeCallback(true, null);
                } else {
                    mJobExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            loadFromLocal();
                            if (mPedometers != null) {
                                invokeCallback(true, null);
                            } else {
                                // A null result from the local store falls back to the server.
                                requestRemote();
                            }
                        }
                    });
                }

            }
        }
    }

    private void invokeCallback(final boolean result,final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                while (!mListeners.isEmpty()) {
                    GetListener<List<Pedometer>> listener = mListeners.poll();
                    if (result) {
                        listener.onSuccess(mPedometers);
                    } else {
                        listener.onFailed(msg);
                    }
                }
                // Reset only after the queue is empty, so the next get starts a new fetch.
                mIsRunning.set(false);
            }
        });
    }

    private void loadFromLocal() {
        mPedometers= PedometerService.getInstance().getAllRealDevices();
    }

    private void requestRemote() {
        APIClient.DeviceApi.listAllDevices(devicesListener);
    }

    private void updateLocal() {
        mJobExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor; the save finishes before success is posted, so listeners
                // are told only after the store has the new list.
                PedometerService.getInstance().saveDevicesFromServer(mPedometers);
                invokeCallback(true, null);
            }
        });
    }

    private void updateCache(List<Pedometer> pedometers) {
        mPedometers = pedometers;
    }
    @Override
    public void cleanUp() {
        mPedometers = null;
    }
}
