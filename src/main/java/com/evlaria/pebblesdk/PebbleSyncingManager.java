/*
 * Common contract for both sync transports: set the handler, start with a timeout, and stop.
 */
package com.evlaria.pebblesdk;

public abstract class PebbleSyncingManager {
	public abstract void registerDataReceiver(ISyncHandler handler);
	public abstract void startSyncing(long timeout);
	public abstract void stopSyncing();
}
