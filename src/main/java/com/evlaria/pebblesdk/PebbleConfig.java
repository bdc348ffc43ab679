/*
 * Sends setting and query messages to the watch app and decodes its replies for a
 * PebbleConfigHandler. Each setter sends one value, clamped to unsigned 16 bits, under its own
 * key, and uses that key as the transaction id. A reply is acked, then checked first for a packed
 * steps/points value and then for a version string; the first one found goes to the handler.
 * Registration goes through static state, so only one instance's receivers are registered at a
 * time in the process. The handler must be set before any reply arrives.
 */
package com.evlaria.pebblesdk;

import android.content.Context;

import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;

import java.util.UUID;

public class PebbleConfig {
	public static final int KEY_SET_POINTS_GOAL = 0;
	public static final int KEY_SET_POINTS = 1;
	public static final int KEY_GET_STEPS_AND_POINTS = 2;
	public static final int KEY_SET_STEPS = 3;
	public static final int KEY_SET_SLEEP_GOAL = 4;
	public static final int KEY_GET_VERSION = 5;
	/**
	 * This is the reply key for the version string. Its value equals KEY_SET_POINTS, but that key
	 * is only sent and this one is only read.
	 */
	public static final int KEY_GET_WATCHAPP_VERSION = 1;
	public static final int KEY_GET_STEPS_POINTS = 6;

	/**
	 * Divisor that splits the packed reply: points sit in the high 16 bits and steps in the low
	 * 16.
	 */
	public static final long TWO_POW_SIXTEEN = 65536;

	public static boolean isRegistered = false;

	/**
	 * Records which instance's receivers are registered, so unregisterBroadcast can remove them
	 * even when called on another instance.
	 */
	private static PebbleConfig sRegisteredConfig = null;

	public final Context mContext;
	public final UUID mUuid;

	public PebbleConfigHandler mPebbleConfigHandler;

	public final PebbleKit.PebbleAckReceiver mPebbleAckReceiver;
	public final PebbleKit.PebbleDataReceiver mPebbleDataReceiver;

	public PebbleConfig(Context context, UUID uuid) {
		this.mContext = context;
		this.mUuid = uuid;

		mPebbleAckReceiver = new PebbleKit.PebbleAckReceiver(this.mUuid) {
			@Override
			public void receiveAck(Context arg0, int transactionId) {

			}
		};

		mPebbleDataReceiver = new PebbleKit.PebbleDataReceiver(this.mUuid) {

			@Override
			public void receiveData(Context arg0, int transactionId, PebbleDictionary data) {
				PebbleKit.sendAckToPebble(mContext, transactionId);

				Long stepsAndPoints = data.getInteger(KEY_GET_STEPS_AND_POINTS);

				if ((stepsAndPoints != null)) {
					// Example: 3 * 65536 + 1200 = 197808 decodes to points 3 and steps 1200.
					int points = (int) (stepsAndPoints / TWO_POW_SIXTEEN);
					int steps = (int) (stepsAndPoints % TWO_POW_SIXTEEN);
					mPebbleConfigHandler.onStepsAndPointsEventListener(points, steps);
					return;
				}

				// This is only reached when the reply carries no steps/points value, so one reply
				// triggers at most one callback.
				String versionName = data.getString(KEY_GET_WATCHAPP_VERSION);
				if ((versionName != null)) {
					mPebbleConfigHandler.onVersionEventListener(versionName);
					return;
				}
			}
		};

	}

	public void registerBroadcast() {
		// While any instance is registered, a later call from this or another instance does
		// nothing.
		if (isRegistered == false) {
			isRegistered = true;
			sRegisteredConfig = this;
			PebbleKit.registerReceivedDataHandler(mContext, mPebbleDataReceiver);
			PebbleKit.registerReceivedAckHandler(mContext, mPebbleAckReceiver);
		}
	}

	public void registerDataRecevier(PebbleConfigHandler handler) {
		this.mPebbleConfigHandler = handler;
	}

	public void sendGetStepsAndPointsRequest() {
		final PebbleDictionary data = new PebbleDictionary();
		// The value sent is 0. The key alone tells the watch which query this is.
		data.addUint16(KEY_GET_STEPS_POINTS, (short) 0);
		PebbleKit.sendDataToPebbleWithTransactionId(mContext, mUuid, data, KEY_GET_STEPS_POINTS);
	}

	public void sendGetVersionRequest() {
		final PebbleDictionary data = new PebbleDictionary();
		data.addUint16(KEY_GET_VERSION, (short) 0);
		PebbleKit.sendDataToPebbleWithTransactionId(mContext, mUuid, data, KEY_GET_VERSION);
	}

	public void setPoints(int points) {
		final PebbleDictionary data = new PebbleDictionary();
		data.addUint16(KEY_SET_POINTS, intToShort(points));
		PebbleKit.sendDataToPebbleWithTransactionId(mContext, mUuid, data, KEY_SET_POINTS);
	}

	public void setPointsGoal(int pointsGoal) {
		final PebbleDictionary data = new PebbleDictionary();
		data.addUint16(KEY_SET_POINTS_GOAL, intToShort(pointsGoal));
		PebbleKit.sendDataToPebbleWithTransactionId(mContext, mUuid, data, KEY_SET_POINTS_GOAL);
	}

	public void setSleepGoal(int sleepGoal) {
		final PebbleDictionary data = new PebbleDictionary();
		data.addUint16(KEY_SET_SLEEP_GOAL, intToShort(sleepGoal));
		PebbleKit.sendDataToPebbleWithTransactionId(mContext, mUuid, data, KEY_SET_SLEEP_GOAL);
	}

	public void setSteps(int steps) {
		final PebbleDictionary data = new PebbleDictionary();
		data.addUint16(KEY_SET_STEPS, intToShort(steps));
		PebbleKit.sendDataToPebbleWithTransactionId(mContext, mUuid, data, KEY_SET_STEPS);
	}

	public void unregisterBroadcast() {
		if (isRegistered == true) {
			// The receivers unregistered are the recorded instance's, not necessarily this one's.
			sRegisteredConfig.mContext.unregisterReceiver(sRegisteredConfig.mPebbleAckReceiver);
			sRegisteredConfig.mContext.unregisterReceiver(sRegisteredConfig.mPebbleDataReceiver);
			sRegisteredConfig = null;
			isRegistered = false;
		}
	}

	// Clamps to the unsigned 16-bit range
	public static short intToShort(int num) {
		// For example, -5 becomes 0 and 1000 stays 1000. 70000 is capped to 65535, whose short
		// cast is -1, carrying the same 16 bits as 65535.
		return (num < 0) ? 0 : (short) ((num > Character.MAX_VALUE) ? Character.MAX_VALUE : num);
	}

}
