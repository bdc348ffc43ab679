/*
 * Maps a sync method constant to a new syncing manager: 0 gives the AppMessage transport and 1
 * gives data logging.
 */
package com.evlaria.pebblesdk;

import android.content.Context;

import java.util.UUID;

public class PebbleSyncingFactory {
	public static final PebbleSyncingManager getSyncingManager(int syncingMethod, Context context, UUID uuid) {
		switch (syncingMethod) {
		case PebbleController.SYNC_CONFIG_APP_MESSAGE:
			return new PebbleAppMesssage(context, uuid);
			
		case PebbleController.SYNC_CONFIG_DATA_LOGGING:
			return new PebbleDataLogging(context, uuid);	
			
		// Any other value returns null, which PebbleController stores without a check.
		default:
			return null;
		}
	}
}
