// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.pebblesdk;

import java.util.ArrayList;

/**
 * Receives the activity data read from the watch and the end of a sync (status 0 done, 1 failed,
 * 2 timed out).
 */
public interface ISyncHandler {
	void onDataReceived(ArrayList<Activity> activities, String dataLog, String hexLog);

	void onSyncCompleted(int status, String log);
}
