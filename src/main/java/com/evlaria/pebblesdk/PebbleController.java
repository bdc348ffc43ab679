/*
 * Process-wide entry point. getInstance builds one controller holding a PebbleConfig and a syncing
 * manager chosen by syncMethod. Later calls return that same instance whatever arguments they
 * pass. Config queries and startSync return false without sending until the matching handler is
 * registered, while setters and stopSync go straight through. The registration flags are static
 * and unregisterReceivers does not clear them.
 */
package com.evlaria.pebblesdk;

import android.app.Application;
import android.content.Context;

import com.getpebble.android.kit.PebbleKit;

import java.util.UUID;

public class PebbleController {
	public interface IConnectedListener {
		void onConnected(String result);
	}

	public static final int	SYNC_CONFIG_APP_MESSAGE	= 0;
	public static final int	SYNC_CONFIG_DATA_LOGGING	= 1;

	public static PebbleController							mPebbleController;
	public static Object									lockObject		= new Object();

	public PebbleConfig mPebbleConfig;
	public PebbleSyncingManager mPebbleSyncingManager;
	public Context											mContext;

	public static boolean									registeredSyncingCallback = false;
	public static boolean									registeredConfigCallback = false;

	public static PebbleController getInstance(Context context,int syncMethod, UUID uuid) {
		// A non-Application context always gets null, even when an instance already exists.
		if (!(context instanceof Application)) return null;
		synchronized (lockObject) {
			if (mPebbleController == null) {
				mPebbleController = new PebbleController(context,syncMethod, uuid);
			}
		}
		return mPebbleController;
	}

	public PebbleController(Context context,int syncMethod, UUID uuid) {
		// An unknown syncMethod yields null here, and any later call that reaches
		// mPebbleSyncingManager would then throw NullPointerException.
		mPebbleSyncingManager = PebbleSyncingFactory.getSyncingManager(syncMethod, context, uuid);
		mPebbleConfig = new PebbleConfig(context, uuid);
		mContext = context;
	}

	public boolean isWatchConnected() {
		return PebbleKit.isWatchConnected(mContext);
	}

	public void registerConfigReceiver(PebbleConfigHandler handler) {
		// A null handler is ignored and the flag keeps its earlier value.
		if (handler != null) {
			mPebbleConfig.registerDataRecevier(handler);
			mPebbleConfig.registerBroadcast();
			registeredConfigCallback = true;
		}
	}

	public void registerSyncingReceiver(ISyncHandler handler) {
		if (handler != null) {
			mPebbleSyncingManager.registerDataReceiver(handler);
			registeredSyncingCallback = true;
		}
	}

	public boolean requestStepsAndPoints() {
		if (registeredConfigCallback) {
			mPebbleConfig.sendGetStepsAndPointsRequest();
			return true;
		}
		return false;
	}

	public boolean requestVersion() {
		if (registeredConfigCallback) {
			mPebbleConfig.sendGetVersionRequest();
			return true;
		}
		return false;
	}

	/**
	 * The activity goal is sent to the watch as the points goal.
	 */
	public void setActivityGoal(int goal) {
		mPebbleConfig.setPointsGoal(goal);
	}

	public void setPoints(int points) {

		mPebbleConfig.setPoints(points);
	}

	public void setSleepGoal(int sleepSteps) {

		mPebbleConfig.setSleepGoal(sleepSteps);
	}

	public void setSteps(int steps) {
		mPebbleConfig.setSteps(steps);
	}

	public boolean startSync(long timeout) {
		if (registeredSyncingCallback) {
			mPebbleSyncingManager.startSyncing(timeout);
			return true;
		}
		return false;
	}

	public void stopSync() {
		mPebbleSyncingManager.stopSyncing();
	}

	public void unregisterReceivers() {
		// Syncing is stopped before the config receivers are removed.
		mPebbleSyncingManager.stopSyncing();
		mPebbleConfig.unregisterBroadcast();
	}

}
