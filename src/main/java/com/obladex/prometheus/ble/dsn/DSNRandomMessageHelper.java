/*
 * Supplies one status line at a time, picked at random from a fixed list of progress-style
 * messages. Each call to getRandomMessage is independent, so the same message can come back twice
 * in a row.
 */
package com.obladex.prometheus.ble.dsn;

import java.util.Random;

public class DSNRandomMessageHelper {
	/**
	 * Public and not final, so callers can replace or edit the array. getRandomMessage reads its
	 * length on every call, so any non-empty array works, but an empty one makes nextInt throw
	 * IllegalArgumentException.
	 */
	public static String[] dsnMessages = {
		"Concatenating  light-emitting diodes...", "Adjusting sleep parameters...", 
		"Applying tracking algorithms...", "Assigning accelerometry metrics...", 
		"Balancing point coefficients...", "Reticulating progress indicator...", "Renewing timezone lease...", "Initializing accelerometer...",
		"Compiling animations...", "Buffing aluminum...", "Optimizing power consumption...", "Calculating movement trajectories...", 
		"Instilling healthy habits...", "Calculating basal metabolic rate...",  "Homogenizing fitness goals...", "Binding caloric values...",
		"Delineating sleep dynamics...", "Amplifying motivational tendencies...", "Increasing variance output...", "Defining deep sleep threshold...",   
		"Simulating goal execution...", "Waterproofing internal subsystems...", "Establishing empathetic relationship...", "Verifying account eligibility...", 
		"Integrating aspiration...", "Sequencing pedometer inputs...", "Partitioning activity storage...",  "Individualizing milestones...",
		"Analyzing particle tracers...", "Anti-aliasing intensity graphs...", "Rasterizing torque vectors...", "Interpreting use cases...", 
		"Fabricating verbal jargon...", "Recycling hexadecimals...", "Abstracting loading procedures...",  "Activating deviance threshold...",
		"Mapping vertex nodes...", "Indexing network arrays...", "Connecting backend infrastructure...", "Ensuring transplanar symmetry...",
		"Populating user database...", "Generating dynamic sensitivity...", "Cycling velodrome instances...", "Assessing perambulation techniques..."
	};
	
	private static Random randomHelper = new Random();
	
	public static String getRandomMessage() {
		// nextInt(n) returns 0 to n-1, so with the 44 messages the index lies in 0..43 and never
		// runs past the end.
		int random = randomHelper.nextInt(dsnMessages.length);
		return dsnMessages[random];
	}

}
