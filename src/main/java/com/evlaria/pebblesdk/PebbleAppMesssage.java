/*
 * Syncs activity data from a watch app over AppMessage. startSyncing sends an operation request,
 * arms a timeout timer and enters the SYNCING state. Each incoming dictionary is acked, then
 * parsed in order on one background thread. A status of -2 ends the sync as finished, -1 ends it
 * as failed, and a positive status carries a chunk decoded into Activity records for the
 * registered ISyncHandler. Any message while syncing clears isTimeOut, so the timer reports a
 * timeout only when nothing arrived. registerDataReceiver must come before messages or the timer
 * fire, because the handler is called without a null check.
 */
package com.evlaria.pebblesdk;

import android.content.Context;

import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PebbleAppMesssage extends PebbleSyncingManager {

	public class SyncTimeoutTask extends TimerTask {
		@Override
		public void run() {
			// isTimeOut is set by startSyncing and cleared by processMessage, so this fires the
			// callback only if no message arrived while syncing.
			if (isTimeOut) {
				// 2: sync timed out
				mSyncHandler.onSyncCompleted(2, "");
			}
		}
	}

	public static final int APP_MESSAGE_DATA_KEY = 4;
	public static final int APP_MESSAGE_STATUS_KEY = 7;

	public final Context mContext;

	/**
	 * -2 is both a status value from the watch and the mSyncState left after a finished sync.
	 */
	public static final int NOT_FOUND_OR_DONE = -2;

	public PebbleKit.PebbleAckReceiver mPebbleAckReceiver;
	public PebbleKit.PebbleDataReceiver mPebbleDataReceiver;

	public ISyncHandler mSyncHandler;
	public static final int OPERATION_KEY = 6;
	public static final int START_SYNCING = 0;
	public static final int SYNCING = 1;

	public static final int SYNC_FAILED = -1;

	public static final int DONT_HAVE_SYNC = 0;

	/**
	 * This is -2 or -1 after a sync ends, so processMessage ignores later messages until
	 * startSyncing sets SYNCING again.
	 */
	public int mSyncState = DONT_HAVE_SYNC;

	public final UUID mUuid;

	public PebbleAppMesssage(Context context, UUID uuid) {
		this.mContext = context;
		this.mUuid = uuid;

		mPebbleAckReceiver = new PebbleKit.PebbleAckReceiver(this.mUuid) {
			@Override
			public void receiveAck(Context arg0, int transactionId) {
				processRecievedACK(transactionId);
			}
		};

		mPebbleDataReceiver = new PebbleKit.PebbleDataReceiver(this.mUuid) {
			@Override
			public void receiveData(final Context arg0, final int transactionId, final PebbleDictionary data) {
				// The ack goes back on the receiver thread before any parsing; messages are
				// then parsed in arrival order on a single background thread, so handler
				// callbacks never run on the receiver thread.
				PebbleKit.sendAckToPebble(mContext, transactionId);

				mMessageExecutor.execute(new Runnable() {
					public void run() {
						processMessage(data);
					}
				});
			}
		};

		PebbleKit.registerReceivedDataHandler(context, mPebbleDataReceiver);
		PebbleKit.registerReceivedAckHandler(context, mPebbleAckReceiver);
	}

	/**
	 * Sums steps, points and variances over all records for the log text. An empty list gives
	 * three zeros.
	 */
	private String getDataLog(ArrayList<Activity> data) {
		int totalSteps = 0;
		int totalPoints = 0;
		int totalVariances = 0;
		for (Activity activity : data) {
			totalSteps += activity.getSteps();
			totalPoints += activity.getPoints();
			totalVariances += activity.getVariances();
		}

		return "\n    Steps: " + totalSteps + "\n    Points: " + totalPoints + "\n    Variances: " + totalVariances + "\n    -----------------";
	}

	private void parsingData(byte[] data, int status) {
		// A four-byte payload is decoded as a number, but the result is not used and the handler
		// is not called.
		if (data.length == 4) {
			SyncDataUtil.getUnsignedInt32FromFourBytes(data);
		} else {
			ArrayList<Activity> activities = SyncDataUtil.getData(data);
			// The status is reported as the number of files left. The timestamp shown is read from
			// the same payload by getUnsignedInt32FromFourBytes.
			mSyncHandler.onDataReceived(activities, "Status: " + status + " file(s) left.\n" + "    Timestamp: " + SyncDataUtil.getUnsignedInt32FromFourBytes(data)
					+ getDataLog(activities), "Status: " + status + "\nHex data: " + SyncDataUtil.bytesToString(data) + "\n--------------");
		}
	}

	private void processMessage(PebbleDictionary data) {
		// Messages outside SYNCING are dropped, including any that follow a -2 or -1 status.
		if (mSyncState == SYNCING) {
			isTimeOut = false;
			final int status = data.getInteger(APP_MESSAGE_STATUS_KEY).intValue();

			if (status == NOT_FOUND_OR_DONE) {
				mSyncState = NOT_FOUND_OR_DONE;
				// 0: sync finished successfully
				mSyncHandler.onSyncCompleted(0, "Status: " + status + "\n--------------");
			} else if (status == SYNC_FAILED) {
				mSyncState = SYNC_FAILED;
				// 1: sync failed
				mSyncHandler.onSyncCompleted(1, "Status: " + status + "\n--------------");
			} else if (status > 0) {
				parsingData(data.getBytes(APP_MESSAGE_DATA_KEY), status);
			}
		}
	}

	@Override
	public void registerDataReceiver(ISyncHandler handler) {
		mSyncHandler = handler;
	}

	@Override
	public void startSyncing(long timeout) {
		PebbleDictionary dict = new PebbleDictionary();
		dict.addInt32(OPERATION_KEY, START_SYNCING);
		// The transaction id reuses START_SYNCING, so it is 0.
		PebbleKit.sendDataToPebbleWithTransactionId(mContext, mUuid, dict, START_SYNCING);
		mSyncState = SYNCING;

		isTimeOut = true;
		// The previous timer is cancelled so that only the latest sync can report a timeout. The
		// delay is in milliseconds, as Timer.schedule takes it.
		if (mTimeoutTimer != null) {
			mTimeoutTimer.cancel();
		}
		mTimeoutTimer = new Timer();
		mTimeoutTimer.schedule(new SyncTimeoutTask(), timeout);
	}

	@Override
	public void stopSyncing() {
		// The receivers are nulled so a repeated call does not unregister twice. They are not
		// registered again, so this instance cannot receive after it is stopped.
		if (mPebbleDataReceiver != null) {
			mContext.unregisterReceiver(mPebbleDataReceiver);
			mPebbleDataReceiver = null;
			mMessageExecutor.shutdown();
		}

		if (mPebbleAckReceiver != null) {
			mContext.unregisterReceiver(mPebbleAckReceiver);
			mPebbleAckReceiver = null;
		}
	}

	public boolean isTimeOut = true;

	private Timer mTimeoutTimer;

	/**
	 * With a single thread, chunks reach the handler in the order the watch sent them.
	 */
	private final ExecutorService mMessageExecutor = Executors.newSingleThreadExecutor();

	private void processRecievedACK(int transactionId) {
	}

}
