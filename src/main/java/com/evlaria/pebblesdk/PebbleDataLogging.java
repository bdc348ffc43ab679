/*
 * Syncs activity through Pebble data logging. startSyncing sends a sync request, registers a
 * data-log receiver, asks for the app's logs and arms a ReceivedDataTask. Chunks tagged 0x1234 set
 * the state to RECEIVING and are decoded on the Handler's thread into per-minute Activity records
 * for the ISyncHandler. The timer task acts as a quiet-period check: while data keeps arriving it
 * keeps rescheduling itself, and the sync completes only after a full three-second interval with
 * no chunk. If nothing arrives before the first timeout, it reports a timeout. State, context,
 * UUID and handler are static and shared by every instance.
 */
package com.evlaria.pebblesdk;

import android.content.Context;
import android.os.Handler;

import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class PebbleDataLogging extends PebbleSyncingManager {

	public class ReceivedDataTask extends TimerTask {
		public static final long TIMEOUT_MILLISECONDS = 3000; //3 secs
		private final int mGeneration = mSyncGeneration;
		@Override
		public void run() {
			// Each startSyncing increments the generation, so a task from an earlier sync exits
			// here.
			if (mGeneration != mSyncGeneration) {
				return;
			}
			switch(mSyncingState) {
				case SYNC_STATE_RECEIVING: {
					// A chunk arriving during the next three seconds sets RECEIVING again, which
					// restarts this wait on the next run.
					new Timer().schedule(new ReceivedDataTask(), TIMEOUT_MILLISECONDS); // Continue schedule timer to check if received data finished
					mSyncingState = SYNC_STATE_WAITING_FOR_TIMEOUT;
					break;
				}
				case SYNC_STATE_WAITING_FOR_TIMEOUT: { // 3 seconds later, client still doesn't receive data from watch
					// 0: sync finished successfully
					mSyncHandler.onSyncCompleted(0, "");
					stopSyncing();
					break;
				}
				
				case SYNC_STATE_STARTED: { // Time out because Pebble watch has not confirmed the sync operation
					// 2: sync timed out
					mSyncHandler.onSyncCompleted(2, "");
					stopSyncing();
					break;
				}
				
				// IDLE, after stopSyncing, needs no action.
				default:
					break;
			}
		}
	}
	public static final int SYNC_STATE_IDLE = 0;
	public static final int SYNC_STATE_STARTED = 1;
	public static final int SYNC_STATE_WAITING_FOR_TIMEOUT = 2; // Waiting for end receiving data from watch
	public static final int SYNC_STATE_RECEIVING = 3;
	public static int mSyncingState = SYNC_STATE_IDLE;
	/**
	 * Volatile because the timer thread reads this while startSyncing writes it on another thread.
	 */
	private static volatile int mSyncGeneration = 0;
	
	// Global configuration constant for syncing data
	public static final int SYNC_TRANSACTION_ID = 2;
	public static final int SYNC_OPERATION_KEY = 2;
	public static final int SYNC_OPERATION_VALUE = 1;
	public static Context mContext = null;
	public static UUID mUuid = null;
	
	public PebbleKit.PebbleDataLogReceiver mDataLogReceiver = null; // Receiver for receiving syncing data
	public PebbleKit.PebbleAckReceiver mPebbleAckReceiver; // Receiver for receiving ACK from watch when client send an request sync data
	
	public static ISyncHandler mSyncHandler;

	public PebbleDataLogging(Context context, UUID uuid) {
		mContext = context;
		mUuid = uuid;
		mSyncingState = SYNC_STATE_IDLE;
		
		mDataLogReceiver = new PebbleKit.PebbleDataLogReceiver(uuid) {
			@Override
			public void receiveData(Context context, UUID logUuid, Long timestamp, Long tag, final byte[] data) {

				// Chunks with any other tag are ignored and do not affect the state.
				if (tag.intValue() == PEBBLE_DATA_TAG) {
					mSyncingState = SYNC_STATE_RECEIVING;
					// A chunk delivered before startSyncing creates the Handler, or after
					// stopSyncing clears it, is dropped.
					if (mHandler != null) {
						mHandler.post(new Runnable() {
								@Override
								public void run() {
									processingData(data.clone());
								}
						});
					}
				}
			}
		};
		
		mPebbleAckReceiver = new PebbleKit.PebbleAckReceiver(uuid) {
			@Override
			public void receiveAck(Context context, int transactionId) {
				
			}
		};
	}

	/**
	 * Subtracts the default zone's raw offset, which excludes daylight saving, in seconds. For
	 * +3600000 ms: floor(3599999 / 1000.0) = 3599, plus 1 gives 3600. For a zero offset:
	 * floor(-0.001) = -1, plus 1 gives 0.
	 */
	private long convertToUnixTimeStamp(long time) {
		TimeZone tz = TimeZone.getDefault(); //Default to current VM timezone

		long offset = (long) Math.floor((tz.getRawOffset() - 1) / 1000.0);

		offset = offset + 1;

		return time - offset;
	}

	public static final int PEBBLE_DATA_TAG = 0x1234;
	/**
	 * The header holds the record length at bytes 4 to 7 and the timestamp at bytes 8 to 11.
	 * Records begin at byte 16.
	 */
	public static final int TIMESTAMP_START_INDEX = 8;
	public static final int LENGTH_START_INDEX = 4;
	public static final int SYNC_START_DATA_INDEX = 16;
	
	private void processingData(byte[] data) {
		ArrayList<Activity> arrActivity = new ArrayList<Activity>();
		int index = 0;

		// Chunks too short to hold the timestamp are dropped without calling the handler.
		if (data == null || data.length < TIMESTAMP_START_INDEX + 4) {
			return;
		}


		String hexData = "" + SyncDataUtil.bytesToString(data);

		long timeStamp = SyncDataUtil.getUnsignedInt32FromFourBytes(SyncDataUtil.copyBytes(data, TIMESTAMP_START_INDEX, 4));

		String msg = "\n TimeStamp: " + convertToUnixTimeStamp(timeStamp);

		long length = SyncDataUtil.getUnsignedInt32FromFourBytes(SyncDataUtil.copyBytes(data, LENGTH_START_INDEX, 4));

		timeStamp = convertToUnixTimeStamp(timeStamp);

		index = SYNC_START_DATA_INDEX;
		// Parsing stops at the smaller of the header length and the array size. Records advance by
		// 2 bytes, or by 6 bytes for the 0xDC form.
		long limit = Math.min(length, data.length);
		while (index < limit && index + 1 < data.length) {
			Activity activity;
			int value = SyncDataUtil.getUnsignerInt8FromByte(data[index]);
			// Odd first byte, packed two-byte record. For bytes 0x35, 0x0A: steps = 5 - 1 = 4,
			// points = 10 & 3 = 2, variances = ((3 << 6) + 10) >> 2 = 50.
			if (value % 2 == 1) {

				int nextValue = SyncDataUtil.getUnsignerInt8FromByte(data[index + 1]);
				int steps = (value & 0xf) - 1;
				int variances = ((value >> 4 )<<6) + nextValue;
				activity = new Activity(steps, nextValue & 3, variances >>2, timeStamp);
				arrActivity.add(activity);
				timeStamp = activity.getEndTimeStamp(); //Next time stamp will be start point
			} else if (value == 0xDC) {
				// This stops when the record's last byte, index + 5, would be past the array.
				if (index + 5 >= data.length) {
					break;
				}
				activity = new Activity(SyncDataUtil.getUnsignedInt16fromTwoBytes(SyncDataUtil.copyBytes(data, index + 2, 2)), SyncDataUtil.getUnsignedInt16fromTwoBytes(SyncDataUtil.copyBytes(data, index + 4, 2)), 0, timeStamp);
				arrActivity.add(activity);
				timeStamp = activity.getEndTimeStamp();
				index = index + 4;
			} else {
				// Even first byte other than 0xDC: that byte is steps and the next byte is points,
				// with zero variances.
				activity = new Activity(value/*steps*/, SyncDataUtil.getUnsignerInt8FromByte(data[index + 1])/*nextvalue*/, 0, timeStamp);
				arrActivity.add(activity);
				timeStamp = activity.getEndTimeStamp(); //Next time stamp will be start point
			}
			index = index + 2;
		}
		
		// The handler is called even when no record was decoded.
		pushDataToSyncHandler(arrActivity, msg, hexData);
	}
	
	private void pushDataToSyncHandler(ArrayList<Activity> arr, String timeInfo, String hexData) {
		int totalSteps = 0;
		int totalPoints = 0;
		int totalVariances = 0;
		for (Activity activity : arr) {
			totalSteps += activity.getSteps();
			totalPoints += activity.getPoints();
			totalVariances += activity.getVariances();
		}
		String dataLog = timeInfo 	+ "\n" +
						 "  Steps: " + totalSteps + "\n" +
						 "  Points: " + totalPoints + "\n" +
						 "  Variances: " + totalVariances + "\n" +
						 "  -------------";
		
		// Each record is one minute, so the record count is reported as minutes.
		mSyncHandler.onDataReceived(arr, "Received data(" + arr.size() + " min(s)):" + dataLog, "Hex data: " + hexData);
	}

	private void sendSyncingRequest() {
		PebbleDictionary dict = new PebbleDictionary();
		dict.addInt32(SYNC_OPERATION_KEY, SYNC_OPERATION_VALUE);
		PebbleKit.sendDataToPebbleWithTransactionId(mContext, mUuid, dict, SYNC_TRANSACTION_ID);
		// The ack receiver is registered on every start; stopSyncing unregisters it.
		PebbleKit.registerReceivedAckHandler(mContext, mPebbleAckReceiver);
	}
	
	public Handler mHandler = null;
	@Override
	public void registerDataReceiver(ISyncHandler handler) {
		mSyncHandler = handler;
	}
	
	@Override
	public void startSyncing(long timeout) {
		// A start while a sync is in progress is ignored.
		if (mSyncingState == SYNC_STATE_IDLE) {
			if (mHandler == null) {
				// new Handler() binds to the calling thread's Looper, so startSyncing must run on
				// a thread that has one.
				mHandler = new Handler();
			}
			sendSyncingRequest();
			PebbleKit.registerDataLogReceiver(mContext, mDataLogReceiver);
			PebbleKit.requestDataLogsForApp(mContext, mUuid);

	 		mSyncingState = SYNC_STATE_STARTED;
			// The generation is incremented before the task is created so that the task captures
			// the new value.
			mSyncGeneration++;
			// Only this first wait uses the caller's timeout; later waits use
			// TIMEOUT_MILLISECONDS.
			new Timer().schedule(new ReceivedDataTask(), timeout); // Schedule timer to check if received data finished
		}
	}

	@Override
	public void stopSyncing() {
		// Stopping only acts during an active sync, so a repeated call does not unregister twice.
		if ((mDataLogReceiver != null) && (mSyncingState != SYNC_STATE_IDLE)) {
			mContext.unregisterReceiver(mDataLogReceiver);
			mContext.unregisterReceiver(mPebbleAckReceiver);
			mSyncingState = SYNC_STATE_IDLE;
			if (mHandler != null) {
				mHandler = null;
			}
		}
	}

}
