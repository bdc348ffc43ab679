/*
 * Leaderboard view codes: 0 today, 1 yesterday and 2 world.
 */
package com.obladex.prometheus.common.enums;

public class SocialLeaderBoardViewMode {

	public final static int TODAY = 0;
	public final static int YESTERDAY = 1;
	public final static int WORLD = 2;
}
