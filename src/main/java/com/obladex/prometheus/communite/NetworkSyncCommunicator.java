/*
 * Runs a network sync. It announces the start of the sync, subscribes to the main event bus and
 * starts a reload of home data, then waits for the global data-load-finished event. When that
 * event arrives, the device passed as the first start argument, if any, gets its last-sync times
 * set to now, both locally and on the server. The communicator then unregisters from the bus and
 * stops with code 0, whether or not that server update succeeded, and onStop announces the end of
 * the sync with the failure code.
 */
package com.obladex.prometheus.communite;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.PedometerRequest;
import com.obladex.prometheus.common.DataLoader;
import com.obladex.prometheus.common.event.GlobleDataLoadFinishedEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.PedometerService;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class NetworkSyncCommunicator extends Communicator<State, NetworkSyncCommunicator.NetworkSyncSession> {
    public NetworkSyncCommunicator(Context context) {
        super(context);
    }

    /**
     * Holds the device whose sync times are updated once loading ends; stays null when no device
     * is passed in.
     */
    static class NetworkSyncSession extends Session<State> {

        public Device currentDevice;
        NetworkSyncSession(CommunicateMode mode) {
            super(mode);
        }

        public void setDevice(Device device) {
            this.currentDevice = device;
        }
    }

    @Override
    protected NetworkSyncSession createSession(Object... args) {
        return new NetworkSyncSession(CommunicateMode.NETWORK_SYNC);
    }

    @Override
    protected boolean onStart(Object... startParams) {
        // Only a Device in the first position is used; any other or missing argument leaves
        // currentDevice null, and the sync then ends without a server update.
        if (startParams.length != 0 && startParams[0] instanceof Device) {
            mCurrentSession.setDevice((Device) startParams[0]);
        }

        CommunicateManager.getInstance().notifySyncStart(null);
        // Registered before the load is fired, so a finished event posted during fireLoadHomeData
        // still reaches this communicator.
        PrometheusBus.main.register(this);
        DataLoader.sharedInstance().fireLoadHomeData();
        return true;
    }

    @Override
    protected void onStop(int failureCode) {
        // The parent's stop handling runs before the end of the sync is announced.
        super.onStop(failureCode);
        CommunicateManager.getInstance().notifySyncEnd(null, failureCode);
    }

    //========================================================
    //           Event Emitted
    //========================================================

    @Subscribe
    public void handleGlobalDataLoadFinishedEvent(GlobleDataLoadFinishedEvent dataLoadFinishedEvent) {

        if (mCurrentSession.currentDevice != null) {
            // The success and error listeners both end the sync the same way, so a failed server
            // update never fails the sync.
            updateLastSyncTime(mCurrentSession.currentDevice.getPedometer(), new RequestListener<PedometerRequest>() {
                @Override
                public void onResponse(PedometerRequest pedometerRequest) {
                    callSyncEnd();
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    callSyncEnd();
                }
            });
        } else {
            callSyncEnd();
        }
    }

    private void callSyncEnd() {
        // Unregistering before stop keeps later load-finished events from reaching a communicator
        // whose run has ended.
        PrometheusBus.main.unregister(this);
        this.stop(0);
    }

    private void updateLastSyncTime(Pedometer pedometer, RequestListener<PedometerRequest> listener) {
        // One timestamp fills both time fields, and the pedometer is saved locally before the
        // request is sent, so the local copy changes even if the request fails.
        long now = DateUtil.getCurrentTimeInSeconds();
        pedometer.setLastSyncedTime(now);
        pedometer.setLastSuccessfulSyncedTime(now);
        PedometerService.getInstance().saveOrUpdateDevice(pedometer);

        Map<String, Object> values = new HashMap<>();
        values.put("serverId", pedometer.getServerId());
        values.put("lastSyncedTime", pedometer.getLastSyncedTime());
        values.put("lastSuccessfulSyncedTime", pedometer.getLastSuccessfulSyncedTime());
        PedometerService.getInstance().updateDeviceToServer(listener, values);
    }
}
