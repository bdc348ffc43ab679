/*
 * Gives the app one shared BTLESession through a lazily created singleton. The session is made
 * once in the private constructor, and getActiveSession returns that same instance each time.
 */
package com.obladex.prometheus.ble;

public class BTLESessionManager {

	private static BTLESessionManager sharedManager = null;

	private BTLESession activeSession = null;

	private BTLESessionManager() {
		activeSession = new BTLESession();
	}

	public static BTLESessionManager sharedManager() {
		if (sharedManager == null) {
			synchronized (BTLESessionManager.class) {
				if (sharedManager == null) {
					sharedManager = new BTLESessionManager();
				}
			}
		}
		return sharedManager;
	}

	public BTLESession getActiveSession() {
		synchronized (BTLESessionManager.class) {
			return activeSession;
		}
	}
}
