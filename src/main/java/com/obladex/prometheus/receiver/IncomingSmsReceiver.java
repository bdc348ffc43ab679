/*
 * Extracts the sender of an incoming SMS from the broadcast's "pdus" extra and forwards it to
 * DeviceNotificationManager.
 */
package com.obladex.prometheus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import unnamed.Logger;
import com.obladex.prometheus.service.DeviceNotificationManager;

public class IncomingSmsReceiver extends BroadcastReceiver {

	public static final String TAG = IncomingSmsReceiver.class.getSimpleName();

	@Override
	public void onReceive(final Context context, final Intent intent) {
		Logger.logDebug(TAG, "Sms received: action=" + intent.getAction());

		Object[] rawPdus = (Object[]) intent.getSerializableExtra("pdus");
		if (null == rawPdus) {
			Logger.logDebug(TAG, "No pdus data");
			return;
		}

		String sender = null;
		// Walks the PDUs in order and stops at the first one that yields a non-empty sender. A
		// failing address lookup is printed, and the loop moves on to the next PDU.
		for (Object rawPdu : rawPdus) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) rawPdu);
			if (null != sms) {
				try {
					sender = sms.getDisplayOriginatingAddress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Logger.logDebug(TAG, "Phone number: " + sender);
				if (!TextUtils.isEmpty(sender)) {
					break;
				}
			}
		}

		// Nothing is forwarded when no PDU produced a sender.
		if (!TextUtils.isEmpty(sender)) {
			DeviceNotificationManager.getInstance(context).notifySmsReceived(sender);
		}
	}

}
