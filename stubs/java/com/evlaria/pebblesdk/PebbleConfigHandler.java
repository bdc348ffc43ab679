// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.pebblesdk;

/**
 * Receives what the watch app reports: today's points and steps, and its version.
 */
public interface PebbleConfigHandler {
	void onStepsAndPointsEventListener(int points, int steps);

	void onVersionEventListener(String versionName);
}
