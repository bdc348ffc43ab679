/*
 * Runs a network sync for one device. It checks that the device's serial number is listed on the
 * server, fetches all fitness resources for a three-day window, and hands them to HomeDataLoader.
 * onStart registers on the main bus before the first request. Once a StoreSyncingData event
 * arrives, the pedometer's sync times are updated locally and on the server and the session ends
 * with 0. Server errors or an unknown serial end the session early. Every end path in this class
 * goes through callSyncEnd, which unregisters from the bus before stopping.
 */
package com.obladex.prometheus.communite;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.DevicesRequest;
import com.obladex.prometheus.api.request.device.PedometerRequest;
import com.obladex.prometheus.api.request.fitness.AllResourcesRequest;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.event.StoreSyncingData;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.service.PedometerService;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncVaporCommunicator extends Communicator<State, SyncVaporCommunicator.SyncVaporSession> {
	private static final String TAG = SyncVaporCommunicator.class.getSimpleName();
	
	public SyncVaporCommunicator(Context context) {
		super(context);
	}

	@Override
	protected SyncVaporSession createSession(Object... params) {
		// The mode is always NETWORK_SYNC; the device is attached later, in onStart.
		return new SyncVaporSession(CommunicateMode.NETWORK_SYNC);
	}

	@Override
	protected boolean onStart(Object... params) {

		// Precondition: the first argument must be a Device, because the serial number is read
		// from currentDevice right after this.
		if (params.length != 0 && params[0] instanceof Device) {
			mCurrentSession.setDevice((Device) params[0]);
		}
		MLog.d(TAG, "vapor serialNumber : " + mCurrentSession.currentDevice.getSerialNumber());
		CommunicateManager.getInstance().notifySyncStart(mCurrentSession.currentDevice.getSerialNumber());
		// Registers before any request goes out, so the StoreSyncingData event that finishes the
		// sync reaches handleStoreSyncingData.
		PrometheusBus.main.register(this);
		scanDeviceFromServer(mCurrentSession.currentDevice.getSerialNumber());
		return true;
	}

	@Override
	protected void onStop(int errorCode) {
		super.onStop(errorCode);
		CommunicateManager.getInstance().notifySyncEnd(mCurrentSession.currentDevice.getSerialNumber(), errorCode);
	}

	private void callSyncEnd(int errorCode) {
		// Unregistering first means no further bus events reach this instance once the session is
		// stopping.
		PrometheusBus.main.unregister(this);
		stop(errorCode);
	}

	private void updateLastSyncTime(Pedometer synchronizingPedometer, RequestListener<PedometerRequest> requestListener) {
		long now = DateUtil.getCurrentTimeInSeconds();
		synchronizingPedometer.setLastSyncedTime(now);
		// Both fields get the same second. The server is then sent only these two values and
		// serverId, not the whole pedometer.
		synchronizingPedometer.setLastSuccessfulSyncedTime(now);
		PedometerService.getInstance().saveOrUpdateDevice(synchronizingPedometer);

		Map<String, Object> changedValue = new HashMap<>();
		changedValue.put("serverId", synchronizingPedometer.getServerId());
		changedValue.put("lastSyncedTime", synchronizingPedometer.getLastSyncedTime());
		changedValue.put("lastSuccessfulSyncedTime", synchronizingPedometer.getLastSuccessfulSyncedTime());
		PedometerService.getInstance().updateDeviceToServer(requestListener, changedValue);
	}

	/**
	 * The result is only logged; the session has already ended with 0 by the time it arrives.
	 */
	RequestListener<PedometerRequest> pedometerRequestRequestListener = new RequestListener<PedometerRequest>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MLog.e(TAG, "Update pedometer failed - " + error.getMessage());
			}

			@Override
			public void onResponse(PedometerRequest response) {
				MLog.e(TAG, "Update pedometer success");
			}

	};

	// Returns the date range from two days ago up to today
	public String[] getToday() {
		long lastSyncTime = mCurrentSession.currentDevice.getLastSuccessfulSyncedTime();
		long now = System.currentTimeMillis() / 1000;
		String[] startEndDay = new String[2];
		Calendar cDay = Calendar.getInstance();
		String sEndDay = DateUtil.dateFormat(cDay);
		// Calendar.add rolls across month and year boundaries. For example, if today is day 10,
		// the start is day 8, so the window covers three calendar days including today.
		cDay.add(Calendar.DAY_OF_MONTH, -2);
		String sStartDay = DateUtil.dateFormat(cDay);
		startEndDay[0] = sStartDay;
		startEndDay[1] = sEndDay;
		MLog.d(TAG, "load data from today: start " + sStartDay + " end " + sEndDay);
		return startEndDay;
	}

	/**
	 * Starts the pedometer update and ends the session with 0 at once, without waiting for the
	 * server reply.
	 */
	@Subscribe
	public void handleStoreSyncingData(StoreSyncingData event) {
		MLog.e(TAG, "handleStoreData");
		updateLastSyncTime(mCurrentSession.currentDevice.getPedometer(), pedometerRequestRequestListener);
		callSyncEnd(0);
	}

	static class SyncVaporSession extends Session<State> {
		public Device currentDevice;
		SyncVaporSession(CommunicateMode mode) {
			super(mode);
		}

		public void setDevice(Device device) {
			currentDevice = device;
		}
	}

	private void scanDeviceFromServer(final String sn) {
		APIClient.DeviceApi.listAllDevices(new RequestListener<DevicesRequest>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callSyncEnd(602);
			}

			@Override
			public void onResponse(DevicesRequest response) {
				boolean isFound = false;
				List<Pedometer> listPedometer = response.devices;
				for (Pedometer device : listPedometer) {
					// Exact string match on the serial number; the loop stops at the first match.
					if (device.getSerialNumberString().equals(sn)) {
						isFound = true;
						break;
					}
				}
				if (isFound) {
					getAllResources();
				} else {
					// The serial number is not in the server's device list, so the session ends
					// with 16 and no resources are fetched.
					callSyncEnd(16);
				}
			}
		});
	}


	private void getAllResources() {
		String[] dates = getToday();
		// dates[0] is the start day and dates[1] is the end day.
		APIClient.FitnessApi.batchGetAllResource(dates[0], dates[1], new RequestListener<AllResourcesRequest>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				MLog.e(TAG, "Get all resource" + error.getMessage());
				callSyncEnd(602);
			}

			@Override
			public void onResponse(AllResourcesRequest response) {
				MLog.e(TAG, "Get all data success");
				// Success does not end the session here; it ends when handleStoreSyncingData
				// receives a StoreSyncingData event.
				HomeDataLoader.getInstance().storeSyncingData(response);
			}

		});
	}
}
