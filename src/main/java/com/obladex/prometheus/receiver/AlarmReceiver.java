/*
 * Handles three kinds of alarm broadcast. A TIMER_TASK intent built by createTimerTaskIntent
 * carries a device serial number and a delay, and starts streaming if that device is valid,
 * current and not busy. Any other intent is checked for background-sync and midnight keys in its
 * extras. The sync key starts TaskService. The midnight key refreshes network state, schedules the
 * next midnight alarm and posts an AddNewDayEvent on the main bus.
 */
package com.obladex.prometheus.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obladex.prometheus.ble.BackgroundJobsHelper;
import com.obladex.prometheus.ble.TaskService;
import com.obladex.prometheus.common.event.AddNewDayEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.ble.StreamingManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.DeviceManager;
import unnamed.Logger;
import unnamed.NetworkUtils;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Each key also serves as its own expected value: an extra counts only when its string equals
	 * the key itself.
	 */
	public static String backgroundSyncKey = "com.obladex.prometheus.backgroundsync";
	public static String midnightAlarmKey = "com.obladex.prometheus.midnightalarm";

	/**
	 * Because of the fixed request code with FLAG_UPDATE_CURRENT, repeated calls return the same
	 * PendingIntent with its extras replaced, so only the latest serial number and delay are
	 * delivered.
	 */
	public static PendingIntent createTimerTaskIntent(final Context context, final String serialNumber, final int delay) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("com.obladex.prometheus.action.TIMER_TASK");
		intent.putExtra("com.obladex.prometheus.extra.DEVICE_SERIAL_NUMBER", serialNumber);
		intent.putExtra("com.obladex.prometheus.extra.DELAY", delay);
		return PendingIntent.getBroadcast(context, 1193046, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if ("com.obladex.prometheus.action.TIMER_TASK".equals(intent.getAction())) {
			String serialNumber = intent.getStringExtra("com.obladex.prometheus.extra.DEVICE_SERIAL_NUMBER");
			// A missing delay extra defaults to 0.
			int delay = intent.getIntExtra("com.obladex.prometheus.extra.DELAY", 0);
			Logger.logDebug("SleepAlarmReceiver", "Time is up, start streaming: " + serialNumber);
			Device device = DeviceManager.getInstance().getDevice(serialNumber);
			// Streaming starts only for a device that DeviceManager knows and that is valid and
			// current; otherwise only an error is logged.
			if (null != device && device.isValid() && device.isCurrent()) {
				boolean isDeviceBusy = CommunicateManager.getInstance().isDeviceBusy(serialNumber);
				Logger.logWarning("SleepAlarmReceiver", "Should start streaming with isDeviceBusy : " + isDeviceBusy);
				if (!isDeviceBusy) {
					StreamingManager.getInstance().startStreaming(serialNumber, delay);
				}
			} else {
				Logger.logErrorMessage(
						"SleepAlarmReceiver",
						"No current device with SN " + serialNumber
								+ ", do not start streaming");
			}
			// Returning here keeps timer intents out of the extras checks below.
			return;
		}

		Bundle bundle = intent.getExtras();
		String backgroundSyncKeyReceived = bundle.getString(backgroundSyncKey);
		String midnightAlarmKeyReceived = bundle.getString(midnightAlarmKey);
		// The two checks are independent, so a single broadcast carrying both keys both starts the
		// sync service and runs the midnight work.
		if (backgroundSyncKey.equals(backgroundSyncKeyReceived)) {
			context.startService(new Intent(context, TaskService.class));
		}
		if (midnightAlarmKey.equals(midnightAlarmKeyReceived)) {
			Logger.logInfo("SleepAlarmReceiver", "Receive midnight event");
			NetworkUtils.refresh();
			// The midnight alarm fires once: the next one is set here.
			BackgroundJobsHelper.scheduleMidnightClockAlarm(context);
			AddNewDayEvent event = new AddNewDayEvent();
			// Any exception from the bus calls is caught and printed, so a bus failure does not
			// escape onReceive.
			try {
				PrometheusBus.main.register(this);
				PrometheusBus.main.post(event);
				PrometheusBus.main.unregister(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
