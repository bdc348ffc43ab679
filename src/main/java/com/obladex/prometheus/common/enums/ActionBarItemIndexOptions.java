package com.obladex.prometheus.common.enums;

public class ActionBarItemIndexOptions {
    private ActionBarItemIndexOptions() {}
	/**
	 * Values must stay distinct; DEBUG is 4 here but 3 in EvlariaActionBarItemIndexOptions.
	 */
	public static final int MANUAL = 0;
	public static final int SYNC = 1;
	public static final int MENU = 2;
	public static final int CHOOSE_DATE = 3;
	public static final int DEBUG = 4;
	public static final int CHANGE_GRAPH = 5;

}
